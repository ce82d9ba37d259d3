package com.tf.cvcalc.doc;

public class ShapeRef {

    // TODO-SKELETON (CellStyleApplier.java:1183)
    public Object getRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
