/*
 * Static string helpers for an Android app: null and blank checks, joining lists with separators,
 * extracting text between markers, undoing Java escapes, URL encoding, formatting byte counts, and
 * estimating or measuring how wide text draws. The class keeps no mutable state, only the unit
 * constants below, so every helper is independent and the call order does not matter. Several
 * helpers gate on isBlank, which treats the literal text "null" (any case) as blank, so such input
 * yields their empty or default result. findCutIndex is the only instance method and needs an
 * object to call it.
 */
package app.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {

    public static final String EMPTY = "";
    /**
     * Binary units: each step up is 1024 times the previous, so BYTES_PER_MB is 1048576 and
     * BYTES_PER_GB is 1073741824.
     */
    private static final double BYTES_PER_KB = 1024.00d;
    public static final double BYTES_PER_MB = 1024.00d * BYTES_PER_KB;
    private static final double BYTES_PER_GB = 1024.00d * BYTES_PER_MB;


    /**
     * Only null and zero length count as empty here, so " " or "null" passes, unlike isBlank.
     */
    public static boolean isAnyEmpty(final String... css) {
        // 为null或者元素个数0
        if (css == null || css.length == 0) {
            return true;
        }
        // 为空
        for (final String cs : css) {
            if (cs == null || cs.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips every occurrence of append from source, adds rearPattern, then drops the final
     * character. For example, source "x.y", append ".", rearPattern "_" gives "xy_" and then "xy".
     * A source that isBlank rejects, including "null", yields "".
     */
    public static String replaceAndChop(final String source, final String append, final String rearPattern) {
        final StringBuffer chainNameBuffer = new StringBuffer();
        if (isNotBlank(source)) {
            chainNameBuffer.append(source.replace(append, ""));
            chainNameBuffer.append(rearPattern);
            chainNameBuffer.delete(chainNameBuffer.length() - 1, chainNameBuffer.length());
        }

        return chainNameBuffer.toString();
    }

    /**
     * Appends the separator after every element, then trims exactly one trailing character. That
     * removes the whole separator only when middlePattern is one character long: items a and b
     * with "," give "a,b".
     */
    public static String joinIterator(Iterator<String> iterator, String middlePattern) {
        StringBuffer dataBuffer = new StringBuffer();
        if (iterator != null) {
            while (iterator.hasNext()) {
                dataBuffer.append(iterator.next());
                dataBuffer.append(middlePattern);
            }
            if (dataBuffer.length() > 0) {
                dataBuffer.delete(dataBuffer.length() - 1, dataBuffer.length());
            }
        }

        return dataBuffer.toString();
    }

    /**
     * Same scheme as joinIterator: separator after each item, then one trailing character cut.
     * With an empty separator the last character of the last item is cut instead, so ["ab","cd"]
     * with "" gives "abc".
     */
    public static String joinList(List<String> recordsList, String middlePattern){
        StringBuffer dataBuffer = new StringBuffer();
        if (recordsList != null) {
            if (recordsList != null && recordsList.size() > 0) {
                for (String info : recordsList) {
                    dataBuffer.append(info);
                    dataBuffer.append(middlePattern);
                }
                dataBuffer.delete(dataBuffer.length() - 1, dataBuffer.length());
            }
        }

        return dataBuffer.toString();
    }



    /**
     * Each item first has every occurrence of front removed, then the items are joined as in
     * joinList. For example, ["p_a","p_b"] with front "p_" and "," gives "a,b".
     */
    public static String joinListRemoving(List<String> recordsList, String front , String middlePattern){
        StringBuffer dataBuffer = new StringBuffer();
        if (recordsList != null) {
            if (recordsList != null && recordsList.size() > 0) {
                for (String info : recordsList) {
                    String temp = info.replace(front, "");
                    dataBuffer.append(temp);
                    dataBuffer.append(middlePattern);
                }
                dataBuffer.delete(dataBuffer.length() - 1, dataBuffer.length());
            }
        }

        return dataBuffer.toString();
    }

    /**
     * useSearch true accepts a match anywhere in targetStr (find); false requires the whole string
     * to match (matches). The pattern is compiled again on every call.
     */
    public static boolean regexMatch(boolean useSearch, String regex, String targetStr) {
        Pattern pattern = Pattern.compile(regex);
        Matcher m =  pattern.matcher(targetStr);
        return (useSearch)
                ? m.find()
                : m.matches();
    }


    /**
     * Like joinListRemoving, but the trailing character is cut only when the list has two or more
     * items. So ["x"] with "," gives "x,", while ["x","y"] gives "x,y".
     */
    public static String joinListRemovingSafe(List<String> recordsList, String front , String middlePattern){
        StringBuffer dataBuffer = new StringBuffer();
        if (recordsList != null) {
            if (recordsList != null && recordsList.size() > 0) {
                for (String info : recordsList) {
                    String temp = info.replace(front, "");
                    dataBuffer.append(temp);
                    dataBuffer.append(middlePattern);
                }
                if(recordsList.size() > 1) {
                    dataBuffer.delete(dataBuffer.length() - 1, dataBuffer.length());
                }
            }
        }
        return dataBuffer.toString();
    }

    /**
     * 将某个字符的每一段连续出现替换成一个空格
     * @param source 原始字符串
     * @param collapseTarget 要压缩的字符
     * @return 压缩后的字符串
     */
    public static String collapseChar(String source, char collapseTarget){
        // Any input isBlank accepts, including the text "null", returns "" rather than being
        // collapsed.
        if(isBlank(source)){
            return "";
        }
        // count marks that the previous character was the target, so only the first target of a
        // run emits a space. For example, "a--b" with '-' gives "a b".
        int count = 0;
        char tempChar ;
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i<source.length();i++){
            tempChar = source.charAt(i);
            if (tempChar == collapseTarget) {
                if(count == 0){
                    sb.append(" ");
                    count++;
                }else{
                    sb.append("");
                }
            } else{
                sb.append(tempChar);
                count = 0;
            }
        }
        return sb.toString();
    }

    /**
     * The blank test runs on the trimmed text, but a non-blank input is returned untrimmed. "
     * null " trims to "null" and so also yields the default.
     */
    public static String defaultIfBlank(String inputString, String defauleString){
        String tempInputString = StringUtils2.trimToEmpty(inputString);
        if(StringUtils2.isBlank(tempInputString)){
            return defauleString;
        }else{
            return inputString;
        }
    }

    /**
     * Wraps each cleaned item in wrapChar with no separator between items: ["a","b"] with front ""
     * and "'" gives "'a''b'".
     */
    public static String wrapEachItem(List<String> toWrapList, String front, String wrapChar){
        StringBuffer dataBuffer = new StringBuffer();
        if (toWrapList != null) {
            if (toWrapList != null && toWrapList.size() > 0) {
                for (String info : toWrapList) {
                    String temp = info.replace(front, "");
                    dataBuffer.append(wrapChar);
                    dataBuffer.append(temp);
                    dataBuffer.append(wrapChar);
                }
            }
        }
        return dataBuffer.toString();
    }

    public static String substringBetween(String s, String head, String tail){
        return substringBetweenOrDefault(s, head, tail, "");
    }

    /**
     * A blank head makes the search start at index 0 with headLen 0. A blank or missing tail
     * returns everything after the head. For example, "a[b]c" with "[" and "]" gives "b", and
     * "a[bc" gives "bc". The default is returned only when the head is not found.
     */
    public static String substringBetweenOrDefault(String s, String head, String tail, String defaultStr){
        int headLen = head.length();
        int headIndex = isBlank(head) ? 0 : s.indexOf(head);
        if(headIndex > -1){
            // The tail search starts after the head, so a tail that also appears before the head
            // is ignored.
            int tailIndex = isBlank(tail) ? -1 : s.indexOf(tail, headIndex+headLen);
            if(tailIndex > -1){
                return s.substring(headIndex + head.length(), tailIndex);
            }else{
                return s.substring(headIndex + head.length());
            }
        }else {
            return defaultStr;
        }
    }

    /**
     * 去除空格
     * @param str
     * @return 字符串
     */
    public static String trimToEmpty(String str) {
        // String.trim removes leading and trailing characters at or below U+0020, which includes
        // tabs and line breaks, not only spaces.
        return str == null ? EMPTY : str.trim();
    }

    public static String trimSpaces(String input) {
        // After String.trim the text no longer starts or ends with a space, so the result equals
        // input.trim().
        String tmp = input.trim();
        while (tmp.startsWith(" ")) {
            tmp = tmp.substring(1, tmp.length()).trim();
        }
        while (tmp.endsWith(" ")) {
            tmp = tmp.substring(0, tmp.length() - 1).trim();
        }
        return tmp;
    }

    public static String trimSpacesCopy(String input) {
        // Same steps as trimSpaces, with the same result.
        String tmp = input.trim();
        while (tmp.startsWith(" ")) {
            tmp = tmp.substring(1, tmp.length()).trim();
        }
        while (tmp.endsWith(" ")) {
            tmp = tmp.substring(0, tmp.length() - 1).trim();
        }
        return tmp;
    }



    /**
     * Walks the text once. A backslash followed by u reads exactly four hex digits into one char.
     * t, r, n and f become their control characters, and any other escaped character is kept as
     * is, so a backslash before a quote yields the quote. A trailing backslash or fewer than four
     * digits makes charAt throw StringIndexOutOfBoundsException.
     */
    public static String unescapeJava(String str) {
        if (str == null) {
            return EMPTY;
        }
        int sz = str.length();
        StringBuffer unicode = new StringBuffer(sz);
        char ch;
        for (int i = 0; i < sz;) {
            ch = str.charAt(i++);
            if (ch == '\\') {
                ch = str.charAt(i++);
                if (ch == 'u') {
                    // handle unicode
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        ch = str.charAt(i++);
                        switch (ch) {
                            case '0' :
                            case '1' :
                            case '2' :
                            case '3' :
                            case '4' :
                            case '5' :
                            case '6' :
                            case '7' :
                            case '8' :
                            case '9' :
                                // Each hex digit shifts the value left by four bits. For digits 0,
                                // 0, e, 9 the value goes 0, 0, 14, then 14*16+9 = 233.
                                value = (value << 4) + ch - '0';
                                break;
                            case 'a' :
                            case 'b' :
                            case 'c' :
                            case 'd' :
                            case 'e' :
                            case 'f' :
                                value = (value << 4) + 10 + ch - 'a';
                                break;
                            case 'A' :
                            case 'B' :
                            case 'C' :
                            case 'D' :
                            case 'E' :
                            case 'F' :
                                value = (value << 4) + 10 + ch - 'A';
                                break;
                            default :
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    unicode.append((char) value);
                } else {
                    if (ch == 't') {
                        ch = '\t';
                    } else if (ch == 'r') {
                        ch = '\r';
                    } else if (ch == 'n') {
                        ch = '\n';
                    } else if (ch == 'f') {
                        ch = '\f';
                    } // else char in is ch
                    unicode.append(ch);
                }
            } else {
                unicode.append(ch);
            }
        }
        return unicode.toString();
    }


    /**
     * 计算文本绘制宽度
     * @param text
     * @param textSize
     * @return
     */
    public static float getTextWidth(String text, float textSize){
        // Blank input, including "null", measures as 0.
        float width = 0.0f;
        if(isBlank(text)){
            return width;
        }
        //paint存储文本样式
        TextPaint paint = new TextPaint();
        //设置字号
        paint.setTextSize(textSize);
        //计算出字号对应的宽度
        width = paint.measureText(text.trim());
        //再加上由字号决定的内边距
        width = width + (int) (textSize * 0.1);

        return width;
    }


    /**
     * @define: 将指定字符串设置为加粗
     * @param :String str
     * @return:SpannableString
     * @explain: 将指定字符串设置为加粗
     */
    public static SpannableString makeBold(String str){
        // The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted
        // at either end is not bolded.
        SpannableString spanStr = new SpannableString(str);
        //因为要加粗字体，所以需要再使用StyleSpan
        StyleSpan localStyleSpan = new StyleSpan(Typeface.BOLD);
        spanStr.setSpan(localStyleSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Only null or empty text gives a space; for other text the index is passed to charAt
     * unchecked.
     */
    public static char charAtOrSpace(String targetStr, int index){
        if(targetStr==null||targetStr.length()==0){
            return ' ';
        }else {
            return targetStr.charAt(index);
        }
    }

    /**
     * Null arguments and null elements are skipped, so concatAll("a", null, "b") gives "ab".
     */
    public static String concatAll(String... strs){
        StringBuffer stringBuffer = new StringBuffer();
        if(strs!=null){
            for (String s : strs){
                if(s!=null){
                    stringBuffer.append(s);
                }
            }
        }
        return stringBuffer.toString();
    }

    public static boolean containsSafe(String wholeStr, String partStr){
        if(wholeStr==null||partStr==null){
            return false;
        }else {
            return wholeStr.contains(partStr);
        }
    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+" and non-ASCII characters become UTF-8
     * percent escapes.
     */
    public static String urlEncode(String inputStr){
        try {
            inputStr = URLEncoder.encode(inputStr,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 忽略，返回原字符串
        }
        return inputStr;
    }

    /**
     * A null first argument is compared as "", so (null, "") is true, while ("", null) is false.
     */
    public static boolean equalsNullSafe(String str1, String str2){
        if(str1==str2){
            return true;
        }else {
            if(str1==null){str1="";}
            return str1.equals(str2);
        }
    }

    /**
     * Same null handling as equalsNullSafe, with a case-insensitive comparison.
     */
    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2){
        if(str1==str2){
            return true;
        }else {
            if(str1==null){str1="";}
            return str1.equalsIgnoreCase(str2);
        }
    }

    /**
     * Same logic and result as equalsNullSafe.
     */
    public static boolean isEqual(String str1, String str2){
        if(str1==str2){
            return true;
        }else {
            if(str1==null){str1="";}
            return str1.equals(str2);
        }
    }


    /**
     * 判断子串是否不属于父串
     * @param whole 父串
     * @param part 子串
     * @return 不属于返回false，属于返回true
     */
    public static boolean containsNonEmpty(String whole, String part){
        // An empty whole gives false even for an empty part; for non-empty text an empty part is
        // found at index 0.
        if(isEmptyObject(whole)){
            return false;
        }
        return whole.indexOf(part)>-1;
    }

    /**
     * 判断子串是否不属于父串(不区分大小写)
     * @param whole 父串
     * @param part 子串
     * @return 不属于返回false，属于返回true
     */
    public static boolean containsIgnoreCase(String whole, String part){
        if(isEmptyObject(whole)){
            return false;
        }
        // Both sides are lower-cased with the default locale before the search.
        return whole.toLowerCase().indexOf(part.toLowerCase())>-1;
    }

    /**
     * Unlike substringBetweenOrDefault, every argument must pass isNotBlank, and a tail missing
     * after the head gives "" rather than the rest of the text.
     */
    public static String substringBetweenSafe(String s, String head, String tail){
        int headLen = 0;
        int headIndex = 0;
        int tailIndex = 0;
        String result = "";
        try {
            if (!isNotBlank(s) || !isNotBlank(head) || !isNotBlank(tail)) {
                return result;
            }
            headLen = head.length();
            headIndex = isNotBlank(head) ? s.indexOf(head) : 0;
            if (headIndex > -1) {
                tailIndex = isNotBlank(tail) ? s.indexOf(tail, headIndex+headLen) : -1;
                if(tailIndex > -1){
                    return s.substring(headIndex + head.length(), tailIndex);
                }else{
                    return result;
                }
            }else {
                return result;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String formatFileSize(long fileSize) {
        // Byte counts below 1024, including negative ones, print as whole bytes. Larger sizes use
        // one decimal in the largest fitting unit, so 1536 gives "1.5KB". String.format uses the
        // default locale, so the decimal mark can be a comma.
        String fileSizeStr = "";
        if (fileSize < BYTES_PER_KB) {
            fileSizeStr = fileSize + "B";
        } else if (fileSize < BYTES_PER_MB) {
            fileSizeStr = String.format("%.1f", fileSize
                    / BYTES_PER_KB)
                    + "KB";
        } else if (fileSize < BYTES_PER_GB) {
            fileSizeStr = String.format("%.1f", fileSize
                    / BYTES_PER_MB)
                    + "MB";
        } else {
            fileSizeStr = String.format("%.1f", fileSize
                    / BYTES_PER_GB)
                    + "GB";
        }

        return fileSizeStr;
    }



    /**
     * Counts chars that take three bytes in the default charset. With UTF-8, the Android default,
     * that is each char from U+0800 up, which includes CJK text but also other scripts and
     * symbols.
     */
    public static int countChineseChars(String str){
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String temp = String.valueOf(str.charAt(i));
            if (temp.getBytes().length == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Exact complement of countChineseChars: every other char, so the two counts always add up to
     * str.length().
     */
    public static int countNonChineseChars(String str){
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String temp = String.valueOf(str.charAt(i));
            if (temp.getBytes().length != 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns half the input rounded up, as text, for non-negative input: 7 gives "4" and 6 gives
     * "3".
     */
    public static String halfRoundUp(int input){
        int result = input%2;
        if(result==0){
            return input/2+"";
        }else{
            return (input/2+1)+"";
        }
    }

    /**
     * 文本截断
     * @param width 控件的宽度
     * @param paint 控件的画笔
     * @param srcString 源文本
     * @return
     */
    public static String ellipsize(int width, Paint paint, String srcString){
        // Empty or null text gives "", and any exception during measuring returns null.
        try {
            if (srcString == null || srcString.length() == 0) {
                return "";
            }
            StringBuilder strBuffer = new StringBuilder();
            int textWidth = 0;
            final int text_length = srcString.length();
            char[] text = srcString.toCharArray();
            int index_truncate = 0;
            for (int i = 0; i <= text_length - 1; i++) {
                // Each char's width is truncated to int before it is added. Once the running total
                // exceeds width at char i, the first i chars are kept and "..." is added. For
                // example, with width 50 and 12 pixels per char, the total reaches 60 at i = 4,
                // giving four chars plus "...".
                textWidth += (int) paint.measureText(text, i, 1);
                if (width < textWidth) {
                    index_truncate = i + 0;
                    String tempString = new String(text, 0, index_truncate);
                    if (index_truncate <= text_length - 1) {
                        strBuffer.append(tempString + "...");
                    } else {
                        strBuffer.append(tempString);
                    }
                    return strBuffer.toString();
                }
            }
            // Reached only when the whole text fits, so the full text is returned unchanged.
            if (text_length > 0) {
                strBuffer.append(new String(text, 0, text_length - 0));
            }
            return strBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 计算长度：0-255 的字符记 1，其余记 2
     */
    public static int getByteLength(String str){
        if(TextUtils.isEmpty(str))
            return 0;
        int byteL = 0;
        for(int i = 0; i < str.length(); i++){
            // The loop steps one char at a time, so a character outside the BMP is visited at both
            // of its surrogates and adds 4.
            int code = Character.codePointAt(str, i);

            if(0 <= code && code <= 255){
                byteL += 1;
            } else {
                byteL += 2;
            }
        }

        return byteL;
    }


    /**
     * 确定文本绘制时的截断位置
     * @param str
     * @param maxWidth
     * @return
     */
    private int findCutIndex(String str, int maxWidth){
        if(isBlank(str)){
            return 0;
        }
        // Scans prefixes from longest to shortest, leaving out the whole string, and returns the
        // first length whose estimated width fits maxWidth. Three-byte chars count 1 and others
        // 0.5. For example, "abcdef" with maxWidth 2 rejects "abcde" (2.5) and returns 4 for
        // "abcd" (2.0).
        for(int i = str.length()-1;i>=0;i--){
            String subString = str.substring(0, i);
            int chineseWidth = StringUtils2.countChineseChars(subString);
            int LetterWidth = StringUtils2.countNonChineseChars(subString);
            double restLength = maxWidth*1.0 - chineseWidth - LetterWidth/2.0;
            if(restLength>=0.0){
                return i;
            }
        }
        return 0;
    }

    public static String generateUuid(){
        // A random UUID with its hyphens removed: 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-","");
    }


    /**
     * 判断字符串是否为空
     * @param text
     * @return
     */
    public static boolean isEmpty(String text){
        // TextUtils.isEmpty is true for null or zero length; the text "null" is not empty here.
        return TextUtils.isEmpty(text);
    }


    /**
     * 检测当前字符串计算的宽度是否在指定的范围内
     * @param strSource
     * @param lenMin
     * @param lenMax
     * @return true:宽度在[lenMin,lenMax]内,否则返回false
     */
    public static boolean isWidthInRange(String strSource, int lenMin, int lenMax) {
        String str = StringUtils2.trimToEmpty(strSource);
        int chineseLen = StringUtils2.countChineseChars(str);
        int englishLen = StringUtils2.countNonChineseChars(str);
        // Uses the same units as findCutIndex: three-byte chars count 1 and others 0.5, so "a中"
        // measures 1.5. Both bounds are inclusive.
        double curLen = chineseLen + englishLen / 2.0d;
        return (curLen >= lenMin && curLen <= lenMax);
    }

    /**
     * 判断字符串是否为空
     *
     * @param s 字符串
     * @return 是否为空
     */
    public static boolean isBlank(String s) {
        // Besides null and "", the literal "null" in any case counts as blank; whitespace does
        // not.
        return s == null || s.length() == 0 || "null".equalsIgnoreCase(s);
    }

    public static boolean isBlankTrimmed(String s){
        // Whitespace-only text counts as blank here, but the word "null" does not.
        return s == null || "".equals(s.trim());
    }

    public static boolean isNotBlank(String s){
        return !isBlank(s);
    }

    public static boolean isEmptyObject(Object s) {
        // Emptiness is judged on toString(), so any object whose text form is "" counts as empty.
        return s == null || s.toString().length() == 0;
    }


    public static String nullToEmpty(String str) {
        if (str == null) {
            return EMPTY;
        }
        return str;
    }

}
