package com.tf.cvcalc.doc;

public class RowRangeCriterion implements Criterion {

    // TODO-SKELETON (CellData.java:697)
    public int getFirstRow(FormulaContext workbook) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:698)
    public int getLastRow(FormulaContext workbook) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
