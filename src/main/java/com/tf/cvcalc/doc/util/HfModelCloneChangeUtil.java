package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.Workbook;

/**
 * Tells the workbook's calculation that an area of the active sheet changed (columns inserted
 * there), so the formulas that depend on it are calculated again.
 */
public class HfModelCloneChangeUtil {

    private final Workbook workbook;

    public HfModelCloneChangeUtil(Workbook workbook) {
        this.workbook = workbook;
    }

    public void update(CellRange area) {
        ((com.tf.calc.doc.Workbook) workbook).getCalculation()
            .addChange(new FormulaSpan(workbook.getActiveSheetIndex(), area));
    }
}
