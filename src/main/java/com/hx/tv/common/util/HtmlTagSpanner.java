/*
 * Turns text marked up with square brackets into a Spanned. Brackets become angle brackets,
 * Html.fromHtml parses the result, image sources are read as drawable resource ids, and custom
 * t1–t4 tags become RoundedTagSpan chips. The tag handler stores the output length at an opening
 * tag in the static tagStart. At the closing tag, it swaps the text from that position to the end
 * for a spanned copy. Because tagStart is a single shared static, tags must not nest and calls
 * must not overlap.
 */
package com.hx.tv.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.hx.tv.common.R;

import app.tv.RoundedTagSpan;

import me.jessyan.autosize.utils.LogUtils;

import org.xml.sax.XMLReader;

public class HtmlTagSpanner {
    private static int tagStart = 0 ;

    public static int getTagStart() {
        return tagStart;
    }

    /**
     * Returns the value just stored, for use in expressions.
     */
    public static int setTagStart(int tagStart) {
        HtmlTagSpanner.tagStart = tagStart;
        return HtmlTagSpanner.tagStart;
    }

    /**
     * Tests t1 to t4 in order, so the first match wins: "[t2]x" gives 2, "t10" gives 1, and null
     * or empty input gives 0.
     */
    public static int parseTagIndex(String label){
        if( !TextUtils.isEmpty(label)){
                if( label.contains("t1")) return 1;
                else if( label.contains("t2")) return 2;
                else if( label.contains("t3")) return 3;
                else if( label.contains("t4")) return 4;
        }
        return 0 ;
    }

    public static Spanned toSpanned(Context context, String rawText, final int tagPadding){
        if (TextUtils.isEmpty(rawText)){
            // Returns null rather than an empty Spanned, so callers must handle null.
            return null;
        }
        GLog.error("string:"+rawText);
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The source attribute must be a numeric resource id; any other text makes
                // parseInt throw NumberFormatException.
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = context.getResources().getDrawable(id);
                // Bounds are set to the intrinsic size, because a drawable with empty bounds draws
                // nothing.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };

        Html.TagHandler tagHandler = new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if( "t1".equalsIgnoreCase(tag) || "t2".equalsIgnoreCase(tag) || "t3".equalsIgnoreCase(tag) || "t4".equalsIgnoreCase(tag)){ //如果是 t1~t4 标签
                    LogUtils.e(" 包含标签 ："+tag);
                    if( opening ){ // 解析标签的开始
                        LogUtils.e("标签的开始 ：output.length()"+output.length());
                        setTagStart(output.length());
                    }else{ //解析标签的结束
                        int length = output.length();
                        // The text from the recorded opening position to the current end is the
                        // tag's content.
                        String content = output.subSequence(getTagStart(), length).toString();
                        LogUtils.e("标签的结束 ：length"+length);
                        LogUtils.e("标签的结束 ：content"+content);
                        SpannableString replace = new SpannableString(content);
                        // t4 gets red-on-white with zero padding, while t1 to t3 use the caller's
                        // tagPadding.
                        if( "t4".equalsIgnoreCase(tag)){
                            replace.setSpan(new RoundedTagSpan(context, R.color.common_red_color, R.color.white_color, content,0), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else{
                            replace.setSpan(new RoundedTagSpan(context, R.color.scrollbar , R.color.black_one, content, tagPadding), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The replacement has the same characters, so the output length is
                        // unchanged and only the span is added.
                        output.replace(getTagStart(), length, replace);
                    }
                }
            }
        };
        // For example, "[t1]HD[/t1]" becomes "<t1>HD</t1>", which the tag handler then receives.
        rawText = rawText.replace("[","<");
        rawText = rawText.replace("]",">");
        return Html.fromHtml(rawText, imgGetter, tagHandler);
    }


}
