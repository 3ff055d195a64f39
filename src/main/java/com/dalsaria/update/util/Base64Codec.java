/*
 * Converts bytes to standard Base64 text and back, using the 64-character table with '=' padding.
 * encode packs each three input bytes into a 24-bit value and emits four 6-bit table indexes, then
 * handles a one- or two-byte tail with padding. decode streams through decodeTo, which skips
 * whitespace, maps each group of four characters back through decodeChar and stops at the first
 * padding character.
 */
package com.dalsaria.update.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .toCharArray();

    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        // The capacity is only an initial size hint; the buffer grows as needed.
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        // end is the last index where a full three-byte group still fits; for empty or short input
        // it is negative and the loop is skipped.
        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append(ALPHABET[d & 63]);

            i += 3;

            // n counts groups since the last break, so a space follows every fifteenth group, that
            // is every 60 output characters; decodeTo skips such spaces.
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // Two bytes remain here: for example {0x4D, 0x61} gives d = 0x4D6100, whose indexes 19, 22
        // and 4 yield "TWE", plus one '='.
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 255) << 8);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 255) << 16;

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append("==");
        }

        return buf.toString();
    }

    /**
     * Maps one Base64 character to its 6-bit value; '=' counts as zero so padded groups still
     * combine, and any other character throws.
     */
    private static int decodeChar(char c) {
        if ((c >= 'A') && (c <= 'Z')) {
            return c - 'A' + 0;
        }
        if ((c >= 'a') && (c <= 'z')) {
            return c - 'a' + 26;
        }
        if ((c >= '0') && (c <= '9')) {
            return c - '0' + 52;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        if (c == '=') {
            return 0;
        }
        throw new RuntimeException("unexpected code: " + c);
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array. The byte
     * array holding the decoded data is returned.
     */

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decodeTo(String s, OutputStream os) throws IOException {
        int i = 0;

        int len = s.length();

        while (true) {
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }

            if (i == len)
                break;

            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + (decodeChar(s.charAt(i + 3)));

            os.write((tri >> 16) & 255);
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);

            i += 4;
        }
    }
}
