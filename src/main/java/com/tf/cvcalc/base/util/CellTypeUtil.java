package com.tf.cvcalc.base.util;

public class CellTypeUtil {

    // TODO-SKELETON (SheetEditor.java:4052)
    public boolean isNumeric(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
