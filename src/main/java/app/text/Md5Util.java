/*
 * Turns bytes, or a string's bytes, into the lowercase hexadecimal MD5 digest or into its middle
 * 16 characters.
 */
package app.text;

import java.security.MessageDigest;

public class Md5Util {
    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest l_Digest = MessageDigest.getInstance("MD5");
            l_Digest.update(data);
            byte[] md = l_Digest.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Each digest byte becomes two hex characters, high nibble first. The mask after >>>
            // drops the sign bits that widening to int adds, so byte 0xAB gives "ab". The 16-byte
            // digest yields 32 characters.
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Keeps hex characters 8 through 23, which is 16 of the 32.
     */
    public final static String md5Half(String s) {
        String string = md5Of(s);
        return string.substring(8, 24);
    }

    public final static String md5Of(String s) {
        return md5Hex(s.getBytes());
    }
}
