package com.tf.calc.doc.formula;

import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaTokens;

/**
 * Answers questions about formula bytes without working them out.
 */
public class FormulaChecker {

    /** True when there is no formula, or its bytes cannot be read through. */
    public static boolean isUncalculable(Workbook workbook, byte[] formula) {
        if (formula == null || formula.length == 0) {
            return true;
        }
        int depth = 0;
        for (int p = 0; p < formula.length; p += FormulaTokens.length(formula, p)) {
            byte op = formula[p];
            if (op == FormulaTokens.FUNC) {
                if (p + 2 >= formula.length) {
                    return true;
                }
                depth -= formula[p + 2] - 1;
            } else if (op >= FormulaTokens.ADD && op <= FormulaTokens.NE) {
                depth--;
            } else if (op >= FormulaTokens.NUM && op <= FormulaTokens.ERR
                    || op >= FormulaTokens.REF && op <= FormulaTokens.NAME) {
                depth++;
            } else if (op < FormulaTokens.NEG || op > FormulaTokens.PAREN) {
                return true;
            }
            if (depth < 1 || p + FormulaTokens.length(formula, p) > formula.length) {
                return true;
            }
        }
        return depth != 1;
    }

    /**
     * True when the value may change without any precedent changing. None of the functions a
     * formula can call (FunctionTable) works so, so no formula is volatile.
     */
    public static boolean isVolatile(Workbook workbook, byte[] rawFormula) {
        return false;
    }

    /** True when the formula refers to cells with their sheet written (another sheet's cells). */
    public static boolean isExcluded(Workbook book, byte[] pcodes) {
        for (int p = 0; p < pcodes.length; p += FormulaTokens.length(pcodes, p)) {
            if (FormulaTokens.isReference(pcodes[p]) && (FormulaTokens.getFlags(pcodes, p) & FormulaTokens.SHEET) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The number of defined-name references in the formula; 0 for a formula of no names. */
    public static int check(Workbook book, byte[] tokens) {
        int names = 0;
        for (int p = 0; p < tokens.length; p += FormulaTokens.length(tokens, p)) {
            if (tokens[p] == FormulaTokens.NAME) {
                names++;
            }
        }
        return names;
    }
}
