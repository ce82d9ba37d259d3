package com.tf.cvcalc.doc.util;

import java.text.Collator;

/**
 * Compares texts in the order of a locale, with or without telling upper and lower case apart.
 */
public class StringCollator {

    private final Collator collator;

    public StringCollator(Collator collator) {
        this.collator = collator;
    }

    /**
     * With case sensitivity, "a" and "A" differ (tertiary strength); without it they are equal
     * while accents still count (secondary strength).
     */
    public void setCaseSensitive(boolean caseSensitive) {
        collator.setStrength(caseSensitive ? Collator.TERTIARY : Collator.SECONDARY);
    }

    /** Compares the texts of the two values: negative, 0 or positive. */
    public int compare(Object o, Object p) {
        return collator.compare(String.valueOf(o), String.valueOf(p));
    }
}
