package com.tf.cvcalc.doc;

public class CellIterator {

    // TODO-SKELETON (SheetEditor.java:2775)
    public boolean hasNext() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2776)
    public Object next() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3025)
    public int getRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:55)
    public short getCol() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:841)
    public void reset(byte kind, int firstRow, int firstCol, int lastRow, int lastCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:837)
    public CellIterator(SheetBase a0, byte a1, int a2, int a3, int a4, int a5) {
    }
}
