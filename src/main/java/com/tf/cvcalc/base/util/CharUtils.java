package com.tf.cvcalc.base.util;

/**
 * Character tests for typed input.
 */
public class CharUtils {

    /**
     * The characters are the same, a full-width form (as an input method types it) counting as
     * its ASCII character: '\uFF1D' is the same as '='.
     */
    public static boolean isSameChar(char first, char second) {
        return toAscii(first) == toAscii(second);
    }

    private static char toAscii(char c) {
        return c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c;
    }
}
