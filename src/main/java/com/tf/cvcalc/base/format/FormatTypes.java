package com.tf.cvcalc.base.format;

/**
 * The kinds of number formats, as NumberFormatter.getFormatType gives them, and the tests on a
 * kind that the input and display code make.
 */
public class FormatTypes {

    public static final int GENERAL = 0;
    public static final int NUMBER = 1;
    public static final int CURRENCY = 2;
    /** A currency or number format with a fill ("* "), as the built-in formats 41 to 44. */
    public static final int ACCOUNTING = 3;
    public static final int PERCENT = 4;
    public static final int SCIENTIFIC = 5;
    public static final int FRACTION = 6;
    public static final int DATE = 7;
    public static final int TIME = 8;
    public static final int DATE_TIME = 9;
    public static final int TEXT = 10;

    /** The "General" format. */
    public static boolean isGeneralType(int type) {
        return type == GENERAL;
    }

    /** The text format ("@"): input stays text. */
    public static boolean isTextFormat(int type) {
        return type == TEXT;
    }

    /** A format that shows a plain number: General, number, currency, percent, scientific, fraction. */
    public static boolean isNumberFormat(int type) {
        return type >= GENERAL && type <= FRACTION;
    }

    public static boolean isPercentFormat(int type) {
        return type == PERCENT;
    }

    /** A format that shows a date, with or without a time. */
    public static boolean isDateFormat(int type) {
        return type == DATE || type == DATE_TIME;
    }

    /** A format that shows a time, with or without a date. */
    public static boolean isTimeFormat(int type) {
        return type == TIME || type == DATE_TIME;
    }

    /** A currency format, the accounting formats included. */
    public static boolean isCurrencyFormat(int type) {
        return type == CURRENCY || type == ACCOUNTING;
    }
}
