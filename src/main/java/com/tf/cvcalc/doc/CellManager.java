package com.tf.cvcalc.doc;

public class CellManager {

    // TODO-SKELETON (SheetEditor.java:4310)
    public void applyStyle(CellRange a0, Object a1, Object a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
