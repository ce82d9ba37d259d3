package com.tf.cvcalc.base.formula;

public class FormulaString {

    // TODO-SKELETON (CellData.java:204)
    public Object getText() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
