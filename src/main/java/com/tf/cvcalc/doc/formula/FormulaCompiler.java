package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;

/**
 * Compiles the formulas typed into cells of the active sheet, and keeps the number format the
 * last one suggests for its cell: that of the first cell it refers to (=A1*2 shows like A1).
 */
public class FormulaCompiler {

    private final Workbook workbook;
    private short sharedIndex;

    public FormulaCompiler(Workbook workbook) {
        this.workbook = workbook;
    }

    public byte[] compile(String formula, boolean a1) throws FormulaException {
        return remember(workbook.getFormulaManager().getParser().parse(formula, workbook.getActiveSheetIndex(), a1,
            false));
    }

    /** Compiles an array formula; braces around it are dropped. */
    public byte[] compileArray(String formula, boolean a1) throws FormulaException {
        return remember(workbook.getFormulaManager().getParser().parse(formula, workbook.getActiveSheetIndex(), a1,
            true));
    }

    /** The number format of the first cell the last compiled formula refers to (0: none). */
    public short getSharedIndex() {
        return sharedIndex;
    }

    private byte[] remember(byte[] formula) {
        sharedIndex = 0;
        for (int p = 0; p < formula.length; p += FormulaTokens.length(formula, p)) {
            if (FormulaTokens.isReference(formula[p]) && !FormulaTokens.isDeleted(formula, p)) {
                SheetBase sheet = workbook.getSheet(FormulaTokens.getSheet(formula, p));
                if (sheet != null) {
                    sharedIndex = sheet.getFormatAt(FormulaTokens.getRow(formula, p), FormulaTokens.getCol(formula, p))
                        .getFormatIndex();
                }
                break;
            }
        }
        return formula;
    }
}
