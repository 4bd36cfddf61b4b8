package com.lanletix.uhf;

public class UHFUtils {

    /** Parses the first len hex digits of hex, two a byte, into out. */
    public static void Str2Hex(String hex, int len, byte[] out) {
        for (int i = 0; i < len / 2 && i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }
}
