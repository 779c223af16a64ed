package org.obvabex.common.utils;

public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Lower-case hex; "" for null. */
    public static String encodeHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }
}
