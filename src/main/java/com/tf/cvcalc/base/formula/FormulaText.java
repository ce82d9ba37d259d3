package com.tf.cvcalc.base.formula;

public class FormulaText {

    // TODO-SKELETON (CellData.java:325)
    public char[] toChars(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
