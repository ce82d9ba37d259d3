package com.tf.cvcalc.doc.util;

/**
 * Matches a text against a pattern in which '*' stands for any run of characters and '?' for one
 * character. A backslash makes the character after it literal.
 */
public class WildcardMatcher {

    /**
     * Tells whether the whole text matches the pattern; without case sensitivity upper and lower
     * case are equal.
     */
    public static boolean matches(String text, String pattern, boolean caseSensitive) {
        if (!caseSensitive) {
            text = text.toUpperCase();
            pattern = pattern.toUpperCase();
        }
        return matchFrom(text, 0, pattern, 0);
    }

    private static boolean matchFrom(String text, int t, String pattern, int p) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                // a run of stars matches like one
                while (p < pattern.length() && pattern.charAt(p) == '*') {
                    p++;
                }
                if (p == pattern.length()) {
                    return true;
                }
                for (int k = t; k <= text.length(); k++) {
                    if (matchFrom(text, k, pattern, p)) {
                        return true;
                    }
                }
                return false;
            }
            if (t == text.length()) {
                return false;
            }
            if (c == '\\' && p + 1 < pattern.length()) {
                p++;
                c = pattern.charAt(p);
            }
            else if (c == '?') {
                t++;
                p++;
                continue;
            }
            if (text.charAt(t) != c) {
                return false;
            }
            t++;
            p++;
        }
        return t == text.length();
    }
}
