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
}
