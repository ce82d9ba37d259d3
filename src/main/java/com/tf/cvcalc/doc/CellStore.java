package com.tf.cvcalc.doc;

public abstract class CellStore extends DataBlock {

    // TODO-SKELETON (SheetEditor.java:3105)
    public int insertColumns(short fromCol, short toCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6055)
    public void compact() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6056)
    public boolean isEmpty() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6133)
    public int getFirstIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6134)
    public int getLastIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (IndexedCellStore.java:22)
    protected byte firstIndex;

    // TODO-SKELETON field (IndexedCellStore.java:34)
    protected AttributeRange[] cells;

    // TODO-SKELETON (IndexedCellStore.java:18)
    public CellStore(boolean a0) {
    }

    // TODO-SKELETON (SheetEditor.java:939)
    public Object getRowStyle(int k) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3073)
    public Object getColumn(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3088)
    public Object setColumn(int i, AttributeEntry afr) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3092)
    public short getDefaultGeometry() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:294)
    public Object get(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:320)
    public Object getEntry(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:286)
    public Object hasValue(short value) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:400)
    public Object getRow(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:407)
    public AttributeRange createCell(short row, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:411)
    public void setRow(int a0, AttributeRange entry) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
