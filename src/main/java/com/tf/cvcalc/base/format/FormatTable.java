package com.tf.cvcalc.base.format;

public class FormatTable {

    // TODO-SKELETON (CellStyleApplier.java:433)
    public CellFormat get(int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:440)
    public int register(CellFormat rowRecord) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

}
