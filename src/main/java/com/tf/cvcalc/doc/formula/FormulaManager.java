package com.tf.cvcalc.doc.formula;

import com.tf.calc.doc.formula.FormulaParser;

import com.tf.cvcalc.base.formula.FormulaSymbols;

import com.tf.cvcalc.doc.FormulaSpan;

public class FormulaManager {

    // TODO-SKELETON (ChartDataSet.java:103)
    public FormulaSpan toFormulaSpan(byte[] bytes, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:431)
    public boolean contains(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:432)
    public Object getRanges(Object a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:885)
    public FormulaParser getParser() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1755)
    public FormulaCompiler getCompiler() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4905)
    public Object getReferenceBuilder() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:56)
    public Object getEvaluator() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:317)
    public FormulaSymbols getFormulaFormatter() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:374)
    public Object getCalculator() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
