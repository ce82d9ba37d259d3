package com.tf.cvcalc.doc;

public class StyleTable {

    // TODO-SKELETON (CellSorter.java:1319)
    public StyleEntry getStyle(int s, int c) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
