package com.tf.cvcalc.doc;

public class RangeSnapshot {

    // TODO-SKELETON (CellAttributeRange.java:252)
    public RangeSnapshot(Object a0, Object a1, Object a2) {
    }
}
