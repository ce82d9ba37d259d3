package com.tf.cvcalc.base.format;

public class FormatUtil {

    // TODO-SKELETON (NumberFormatConverter.java:83)
    public static boolean matchesAt(char[] format_t, int a1, String a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (NumberFormatConverter.java:114)
    public static int indexOf(char[] format_t, int a1, char matchedChar) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
