package com.tf.cvcalc.doc;

public class PageBreaks {

    // TODO-SKELETON (SheetEditor.java:2967)
    public Object insertRows(int fromRow, int toRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3114)
    public Object insertColumns(short fromCol, short toCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3405)
    public Object deleteRows(int fromRow, int toRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3481)
    public Object deleteColumns(int fromCol, int toCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
