package com.tf.cvcalc.doc;

public class SharedFormulaTable {

    // TODO-SKELETON (Workbook.java:133)
    public SharedFormulaRef findFormula(int row, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:139)
    public Object addFormula(SharedFormulaRef copyRef) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
