package com.tf.cvcalc.doc.formula;

public class FormulaException extends Exception {

    // TODO-SKELETON (SheetEditor.java:1943)
    public FormulaException(String a0, int a1, int a2, Object a3) {
    }
}
