package com.tf.cvcalc.doc;

public class OutlineGroup {

    // TODO-SKELETON (CellSorter.java:290)
    public int getStart() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:291)
    public int getEnd() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
