package com.tf.cvcalc.doc;

public abstract class DataBlock {

    // TODO-SKELETON (SheetEditor.java:6074)
    public boolean isEmpty() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
