/*
 * Draws an inline tag within text, replacing the spanned characters: a rounded box holding an
 * optional icon and the tag text. The constructor converts fixed dp and sp sizes to pixels,
 * measures the text and fixes totalWidth, which getSize reports to the layout and draw uses for
 * the box. draw rebuilds its paints from the stored colour resource ids on each call.
 */
package app.tv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.hx.tv.common.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.annotation.NonNull;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * description: 带圆角的 span 标签
 */
@NBSInstrumented

public class RoundedTagSpan extends ReplacementSpan {
    private Context context;
    public int iconSize;
    public int iconMargin;
    /**
     * 左右内边距
     */
    public int textPadding;

    private int backgroundColorRes;
    private int textColorRes;
    private String text;
    /**
     * 背景高度
     */
    private float height;
    private float borderWidth;
    /**
     * 圆角半径
     */
    private float cornerRadius;
    private float textSize;
    private float paddingStart;
    private float totalWidth;

    private Paint backgroundPaint;
    private Paint textPaint;

    /**
     * Decoded only when a logo resource id is given. draw tests it for null to decide whether to
     * draw an icon.
     */
    public Bitmap icon;
    public Canvas iconCanvas;

    /**
     * A null or empty text returns with only the context set, so getSize then reports a width of 0
     * and draw draws nothing.
     */
    public RoundedTagSpan(Context context, int backgroundColorRes, int textColorRes, String text,int logoResId) {
        super();
        if(TextUtils.isEmpty(text)){
            this.context = context.getApplicationContext();
            return;
        }
        iconSize = AutoSizeUtils.dp2px(context, 14);
        iconMargin = AutoSizeUtils.dp2px(context, 4);
        paddingStart = AutoSizeUtils.dp2px(context, 10);
        textPadding = AutoSizeUtils.dp2px(context, 4);

        // Must run before measureTextWidth and initPaints, which read the context, text size,
        // height and colour ids it sets.
        initAttributes(context, backgroundColorRes, textColorRes, text);
        // A logo id of 0 means no icon. The icon then takes no width, but both icon margins still
        // count in totalWidth.
        if(logoResId==0){
            iconSize = 0;
        }
        // For example, where 1 dp is 1 px, with an icon and text measuring 16 px: measureTextWidth
        // gives 16 + 8 = 24, so totalWidth = 14 + 8 + 8 + 24 + 5 = 59.
        totalWidth = iconSize+2*iconMargin+2*textPadding+measureTextWidth(text)+5;
        initPaints();
        iconCanvas = new Canvas();
        // Guarded because a bitmap of size 0 cannot be created; without a logo, iconCanvas has no
        // bitmap.
        if(logoResId!=0) {
            iconCanvas.setBitmap(Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888));
            Resources res = context.getResources();
            icon = NBSBitmapFactoryInstrumentation.decodeResource(res, logoResId);
        }
    }

    /**
     * Returns the text's pixel width plus 4 dp on each side. Text of one character returns the box
     * height instead, so it gets the box height as its text width.
     */
    private float measureTextWidth(String text) {
        Rect bounds;
        if (text.length() > 1) {
            bounds = new Rect();
            Paint tp = new Paint();
            tp.setTextSize(textSize);
            tp.getTextBounds(text, 0, text.length(), bounds);
        } else {
            return height;
        }

        float textPaddingDimen = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        return bounds.width() + (textPaddingDimen * 2);
    }

    private void initAttributes(Context context, int backgroundColorRes,
                                int textColorRes, String text) {
        this.context = context.getApplicationContext();
        this.backgroundColorRes = backgroundColorRes;
        this.textColorRes = textColorRes;
        this.text = text;
        // 加载默认值
        height = AutoSizeUtils.dp2px(context, 22);
        borderWidth = AutoSizeUtils.dp2px(context, 2);
        cornerRadius = AutoSizeUtils.dp2px(context, 14);
        textSize = AutoSizeUtils.sp2px(context, 12);
    }

    private void initPaints() {
        // 初始化背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(backgroundColorRes));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColorRes));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only the width is reported; fm is left unchanged, so the line height comes from the
     * surrounding text. Continuing the example: 10 + 59 + 2 = 71 px.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // 计算 span 的宽度
        // 加上左内边距 + 标签宽度 + 边框宽度
        return (int) (paddingStart + totalWidth + borderWidth );
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        // This local shadows the field, so the gradient shader set below never sticks to the
        // shared backgroundPaint.
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(backgroundColorRes));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        // 计算圆角矩形位置
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textDescent = fm.descent;
        float textAscent = fm.ascent;
        // Centres the box on the font box. With ascent -30, descent 8 and height 22, originY is
        // (38 - 22) / 2 = 8 and textTop is y - 22.
        float originY = (textDescent - textAscent - height) / 2;
        float textTop = y + originY + textAscent;

        // 加入左内边距
        x += paddingStart;

        // Spans built with R.color.scrollbar get a diagonal gradient between two fixed colours,
        // from the box's top left to its bottom right, instead of the flat resource colour.
        if(backgroundColorRes == R.color.scrollbar) {
            // 底色为渐变色
            int startColor = Color.parseColor("#ffd5ba93");
            int endColor = Color.parseColor("#ffa8865b");
            LinearGradient mLinearGradient = new LinearGradient(x, textTop, x + totalWidth, textTop + height, startColor, endColor, Shader.TileMode.CLAMP);
            backgroundPaint.setShader(mLinearGradient);
        }


        // 主体圆角背景
        RectF rect = new RectF(x, textTop, x + totalWidth, textTop + height );
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint );

        if(icon!=null) {
            //绘制图标
            float iTop=(int)((height-iconSize)/2)+textTop;
            iconCanvas.drawRect(x + textPadding+iconMargin, iTop, iconSize, iconSize, this.backgroundPaint);
            canvas.drawBitmap(icon, x + textPadding+iconMargin, iTop,backgroundPaint);
        }


        Paint textPaintCopy = new TextPaint();
        textPaintCopy.setColor(context.getResources().getColor(textColorRes));
        textPaintCopy.setTextSize(textSize);
        textPaintCopy.setAntiAlias(true);
        textPaintCopy.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics actualFm = textPaintCopy.getFontMetrics();
        // 计算并绘制文本
        float textY = textTop + (height - (actualFm.bottom - actualFm.top)) / 2 - actualFm.top;
        //  绘制文字，文字起点要包含左内边距 paddingStart
        float textX = x + textPadding+2*iconMargin+iconSize;
        canvas.drawText(this.text, textX ,textY, textPaintCopy);

    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth 边框宽度，单位为 dp
     */
    public void setBorderWidth(int borderWidth) {
        // Converts dp to px with the display density, so 2 dp at density 2 gives 4 px. This
        // replaces the constructor's value and only widens getSize, since draw does not read
        // borderWidth.
        this.borderWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth,
                context.getResources().getDisplayMetrics());
    }
}
