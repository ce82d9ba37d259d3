package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.FormulaSpan;

public class FormulaManager {

    // TODO-SKELETON (ChartDataSet.java:103)
    public FormulaSpan toFormulaSpan(byte[] bytes, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
