package com.tf.cvcalc.base.formula;

public class FormulaSymbols {

    // TODO-SKELETON (SheetEditor.java:4081)
    public Object toText(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
