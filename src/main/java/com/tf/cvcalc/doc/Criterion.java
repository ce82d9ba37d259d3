package com.tf.cvcalc.doc;

/**
 * A precedent of a dependency node: the cells, on one sheet, that a formula reads.
 */
public class Criterion extends CellRange3D {

    public Criterion(int sheet, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(sheet, sheet, firstRow, firstCol, lastRow, lastCol);
    }

    /** True when the cell lies inside the precedent. */
    public boolean covers(int sheet, int row, int col) {
        return sheet == getFirstSheet() && contains(row, col);
    }
}
