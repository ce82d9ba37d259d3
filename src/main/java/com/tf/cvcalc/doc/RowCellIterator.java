package com.tf.cvcalc.doc;

public class RowCellIterator {

    // TODO-SKELETON (SheetEditor.java:2848)
    public boolean hasNext() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2849)
    public Object next() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2850)
    public short getColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:846)
    public RowCellIterator(AttributeRange a0, byte a1) {
    }
}
