package com.tf.cvcalc.doc;

public class ArrayFormula {

    // TODO-SKELETON (SheetEditor.java:1938)
    public Object getRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:313)
    public Object getFormula() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
