package com.tf.cvcalc.doc;

/**
 * A precedent over several rows of the formula's own sheet (A1:A10).
 */
public class RowRangeCriterion extends Criterion {

    public RowRangeCriterion(int sheet, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(sheet, firstRow, firstCol, lastRow, lastCol);
    }

    /** The first row, kept inside the rows of the context. */
    public int getFirstRow(FormulaContext context) {
        return Math.min(getFirstRow(), context.getMaxRow());
    }

    /** The last row, kept inside the rows of the context. */
    public int getLastRow(FormulaContext context) {
        return Math.min(getLastRow(), context.getMaxRow());
    }
}
