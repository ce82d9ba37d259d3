package com.tf.cvcalc.base.format;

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
}
