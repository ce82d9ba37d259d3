package com.tf.calc.doc.formula;

import com.tf.calc.doc.CellData;
import com.tf.calc.doc.formula.calculation.CalculationResult;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.RowRangeCriterion;
import com.tf.cvcalc.doc.SheetReference;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaManager;
import com.tf.cvcalc.doc.formula.FormulaTokens;
import com.tf.cvcalc.doc.formula.RestrictionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The formula engine of a calc workbook: the base engine, and the precedents of formulas (the
 * cells and names a formula reads), which the calculation orders formulas by.
 */
public class CalcFormulaEngine extends FormulaManager {

    public CalcFormulaEngine(Workbook workbook) {
        super(workbook);
    }

    /**
     * The cells and the defined names the formula of the cell reads; none for a cell without
     * formula. A formula whose bytes cannot be read through cannot be asked.
     */
    public CalculationResult getPrecedents(CellData cell) throws RestrictionException {
        if (cell.getPtg() != null && FormulaChecker.isUncalculable(workbook, cell.getPtg())) {
            throw new RestrictionException("The formula of the cell cannot be read");
        }
        return getPrecedents(cell.getPtg());
    }

    /**
     * The precedents of formula bytes: one criterion per reference (a SheetReference when the sheet
     * was written, a RowRangeCriterion for several rows) and the names used.
     */
    public CalculationResult getPrecedents(byte[] formula) {
        List refs = new ArrayList();
        List names = new ArrayList();
        NameTable table = workbook.getNameTable();
        for (int p = 0; formula != null && p < formula.length; p += FormulaTokens.length(formula, p)) {
            if (FormulaTokens.isReference(formula[p]) && !FormulaTokens.isDeleted(formula, p)) {
                int s = FormulaTokens.getSheet(formula, p);
                int r1 = FormulaTokens.getRow(formula, p);
                int c1 = FormulaTokens.getCol(formula, p);
                int r2 = FormulaTokens.getLastRow(formula, p);
                int c2 = FormulaTokens.getLastCol(formula, p);
                Criterion c;
                if ((FormulaTokens.getFlags(formula, p) & FormulaTokens.SHEET) != 0) {
                    c = new SheetReference(s, r1, c1, r2, c2);
                } else if (r1 != r2) {
                    c = new RowRangeCriterion(s, r1, c1, r2, c2);
                } else {
                    c = new Criterion(s, r1, c1, r2, c2);
                }
                refs.add(c);
            } else if (formula[p] == FormulaTokens.NAME) {
                int index = FormulaTokens.readShort(formula, p + 1);
                if (index < table.getCount() && !names.contains(table.get(index))) {
                    names.add(table.get(index));
                }
            }
        }
        return new CalculationResult(refs, names);
    }
}
