package com.tf.cvcalc.doc;

public class CellRange3D extends CellRange {

    // TODO-SKELETON (CellData.java:248)
    public int getFirstSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:248)
    public int getLastSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
