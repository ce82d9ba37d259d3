package com.tf.cvcalc.doc;

/**
 * A cell range on a span of sheets; a formula's reference evaluates to one, on a single sheet.
 */
public class CellRange3D extends CellRange {

    private int firstSheet;
    private int lastSheet;

    public CellRange3D(int firstSheet, int lastSheet, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(firstRow, firstCol, lastRow, lastCol);
        this.firstSheet = firstSheet;
        this.lastSheet = lastSheet;
    }

    public int getFirstSheet() {
        return firstSheet;
    }

    public int getLastSheet() {
        return lastSheet;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellRange3D)) {
            return false;
        }
        CellRange3D r = (CellRange3D) o;
        return super.equals(o) && r.firstSheet == firstSheet && r.lastSheet == lastSheet;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + firstSheet;
    }
}
