package com.tf.cvcalc.base.util;

public class CellSpan {

    // TODO-SKELETON (SheetEditor.java:1526)
    public Object parse(char[] a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
