package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

/**
 * Builds the formula every cell of an array formula holds: a reference to the range's first cell.
 */
public class ReferenceBuilder {

    /** A formula that is an absolute reference to the cell of the active sheet. */
    public byte[] buildReference(Workbook workbook, int row, int col) {
        return new FormulaTokens.Builder().ref(FormulaTokens.ROW_ABS | FormulaTokens.COL_ABS,
            workbook.getActiveSheetIndex(), row, col).toBytes();
    }
}
