package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.SheetCollector;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.FormulaSpan;

/**
 * The calculation side of a sheet's format changes: with precision as displayed, a new number
 * format changes the numbers stored, and the formulas reading them are worked out again.
 */
public class FormulaCalculator {

    private final SheetEditor sheet;

    public FormulaCalculator(SheetEditor sheet) {
        this.sheet = sheet;
    }

    /** Brings the formulas up to date before the formats of the ranges change. */
    public void beforeFormatChange(SheetEditor sheet, CellRange[] ranges) {
        calculation().calculateIfNeeded();
    }

    /**
     * After the formats of the ranges changed: with precision as displayed their numbers are
     * rounded as now shown, then the formulas are worked out again.
     */
    public void afterFormatChange(SheetEditor sheet, CellRange[] ranges) throws CircularReferenceException {
        Workbook book = (Workbook) this.sheet.getWorkbook();
        if (book.getOptions().isRoundingEnabled()) {
            FormulaSpan span = new FormulaSpan(FormulaConstants.forSheet(sheet));
            for (int i = 0; i < ranges.length; i++) {
                span.addArea(ranges[i]);
            }
            new SheetCollector(book).setRange(span);
        }
        calculation().markChanged();
        calculation().calculate(true);
    }

    private Calculation calculation() {
        return ((Workbook) sheet.getWorkbook()).getCalculation();
    }
}
