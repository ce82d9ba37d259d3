package com.tf.cvcalc.base.format;

import java.util.Locale;

public class NumberFormatter {

    // TODO-SKELETON (SheetEditor.java:4061)
    public boolean isGeneralType(int nFormatIdx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4074)
    public boolean isTextType(int nFormatIdx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4059)
    public int getFormatType(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:677)
    public String format(Object a0, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4068)
    public String formatFraction(double fltNum, Locale a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4071)
    public String formatInteger(double fltNum, Locale a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4073)
    public String formatDecimal(double fltNum, Locale a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
