package com.tf.calc.doc.formula;

import com.tf.calc.doc.formula.calculation.CalculationResult;
import com.tf.calc.doc.CellData;

public class CalcFormulaEngine {

    // TODO-SKELETON (ReferenceUpdater.java:135)
    public CalculationResult getPrecedents(CellData cell) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
