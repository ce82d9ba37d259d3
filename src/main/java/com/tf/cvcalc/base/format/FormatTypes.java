package com.tf.cvcalc.base.format;

public class FormatTypes {

    // TODO-SKELETON (SheetEditor.java:1511)
    public static boolean isTextFormat(int type) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1525)
    public static boolean isNumberFormat(int type) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1527)
    public static boolean isPercentFormat(int type) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1546)
    public static boolean isDateFormat(int type) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1553)
    public static boolean isCurrencyFormat(int type) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
