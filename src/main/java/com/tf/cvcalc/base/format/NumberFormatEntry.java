package com.tf.cvcalc.base.format;

public class NumberFormatEntry {

    // TODO-SKELETON (SheetEditor.java:1480)
    public int getFormatId() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1571)
    public String getPattern() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
