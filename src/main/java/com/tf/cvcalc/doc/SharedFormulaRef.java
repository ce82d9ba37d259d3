package com.tf.cvcalc.doc;

public class SharedFormulaRef {

    // TODO-SKELETON (Workbook.java:137)
    public Object getKey() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:140)
    public byte[] getFormulaBytes() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
