package com.tf.cvcalc.base.util;

public class CellTypes {

    // TODO-SKELETON (SheetEditor.java:297)
    public static Object isBlankType(short n5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
