package com.tf.calc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

public class FormulaEngine {

    // TODO-SKELETON (Workbook.java:47)
    public FormulaEngine(Workbook a0) {
    }
}
