package com.tf.cvcalc.base.format;

public class FormatTable {

    // TODO-SKELETON (CellStyleApplier.java:433)
    public Object get(short rowIdx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:440)
    public Object register(CellFormat rowRecord) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1077)
    public Object addStyle(CellFormat fmt) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
