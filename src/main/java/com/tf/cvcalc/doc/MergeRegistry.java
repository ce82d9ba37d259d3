package com.tf.cvcalc.doc;

public class MergeRegistry {

    // TODO-SKELETON (CellSorter.java:197)
    public CellRange getMergedRange(int startRow, int startColumn) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:159)
    public Object add(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:634)
    public int indexOf(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:739)
    public CellRange[] getIntersecting(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:745)
    public Object removeAll(CellRange[] ranges) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:772)
    public CellRange[] getIntersectingSelection(SelectionRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1002)
    public Object intersects(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2964)
    public Object insertRows(int fromRow, int rowCount) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3112)
    public Object insertColumns(short fromCol, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3399)
    public Object removeIntersecting(CellRange mergeArea) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3401)
    public Object deleteRows(int fromRow, int nRows) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3479)
    public Object deleteColumns(int fromCol, int colCount) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3547)
    public Object removeInside(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5850)
    public CellRange[] findMerges(CellRange area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5859)
    public Object removeMerge(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5950)
    public CellRange[] findAreas(SelectionRange area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5952)
    public Object removeAreas(CellRange[] regions) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
