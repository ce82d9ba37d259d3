package com.tf.cvcalc.base.util;

public class ValueBuffer {

    // TODO-SKELETON (SheetEditor.java:1568)
    public double getNumberValue() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1572)
    public short getValueType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1568)
    public Object parseNumber(Object a0, char[] a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
