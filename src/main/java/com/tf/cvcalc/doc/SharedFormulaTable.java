package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared formulas of a sheet.
 */
public class SharedFormulaTable {

    private final List formulas = new ArrayList();

    /** The shared formula whose block holds the cell, or null. */
    public SharedFormulaRef findFormula(int row, int col) {
        for (int i = 0; i < formulas.size(); i++) {
            SharedFormulaRef ref = (SharedFormulaRef) formulas.get(i);
            if (ref.getRange().contains(row, col)) {
                return ref;
            }
        }
        return null;
    }

    public void addFormula(SharedFormulaRef ref) {
        formulas.add(ref);
    }
}
