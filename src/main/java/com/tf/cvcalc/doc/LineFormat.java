package com.tf.cvcalc.doc;

public class LineFormat {

    // TODO-SKELETON (CellStyleApplier.java:445)
    public void setFormatIndex(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
