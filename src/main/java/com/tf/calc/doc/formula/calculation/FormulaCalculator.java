package com.tf.calc.doc.formula.calculation;

import com.tf.cvcalc.doc.CellRange;
import com.tf.calc.doc.SheetEditor;

public class FormulaCalculator {

    // TODO-SKELETON (CellStyleApplier.java:109)
    public void beforeFormatChange(SheetEditor sheet, CellRange[] ranges) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:130)
    public void afterFormatChange(SheetEditor sheet, CellRange[] ranges) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:123)
    public FormulaCalculator(SheetEditor a0) {
    }
}
