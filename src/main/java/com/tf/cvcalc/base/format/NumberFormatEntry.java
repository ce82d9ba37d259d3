package com.tf.cvcalc.base.format;

/**
 * One number format of the workbook: its id (a built-in id, or 164 and up for a custom one) and
 * its pattern.
 */
public class NumberFormatEntry {

    private final int formatId;
    private final String pattern;

    public NumberFormatEntry(int formatId, String pattern) {
        this.formatId = formatId;
        this.pattern = pattern;
    }

    public int getFormatId() {
        return formatId;
    }

    public String getPattern() {
        return pattern;
    }
}
