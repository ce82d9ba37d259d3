package com.tf.cvcalc.base.formula;

public class ParsedFormula {

    // TODO-SKELETON (SheetEditor.java:1617)
    public static ParsedFormula parse(String input) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1622)
    public Object getValue() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
