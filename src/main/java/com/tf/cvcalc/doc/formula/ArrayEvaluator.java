package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.Workbook;

/**
 * Picks the value each cell of an array formula shows from the formula's array result.
 */
public class ArrayEvaluator {

    /**
     * The element at row, col of the array value; a one-row or one-column array repeats along the
     * other direction. A cell past the array gets #N/A.
     */
    public static Object getValueAt(int type, Workbook workbook, int sheet, byte kind, Object value, int row, int col)
            throws FunctionException {
        Object[][] m = (Object[][]) value;
        int r = m.length == 1 ? 0 : row;
        int c = m[0].length == 1 ? 0 : col;
        if (r >= m.length || c >= m[r].length) {
            throw new FunctionException(FormulaTokens.ERROR_NA);
        }
        return m[r][c];
    }
}
