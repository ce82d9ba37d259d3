package com.tf.cvcalc.base.format;

/**
 * Scanning helpers for the characters of a number-format pattern.
 */
public class FormatUtil {

    /** The text appears in the pattern at the position. */
    public static boolean matchesAt(char[] format, int pos, String text) {
        if (pos < 0 || pos + text.length() > format.length) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (format[pos + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The first position of the character at or after from, or -1. */
    public static int indexOf(char[] format, int from, char ch) {
        for (int i = Math.max(from, 0); i < format.length; i++) {
            if (format[i] == ch) {
                return i;
            }
        }
        return -1;
    }
}
