package com.tf.calc.doc.formula;

public class FormulaParser {

    // TODO-SKELETON (CellSorter.java:1401)
    public Object parse(byte[] pcodes) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
