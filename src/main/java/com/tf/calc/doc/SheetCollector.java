package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellChangeSource;
import com.tf.cvcalc.doc.CellIterator;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.util.CellEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects formula cells and the single-cell areas they and precision-adjusted numbers occupy,
 * sheet by sheet.
 */
public class SheetCollector implements CellChangeSource {

    private Workbook document;
    private int sheetIndex;
    private List rangesPerSheet;
    private List formulaCells;

    public SheetCollector(Workbook document) {
        this.document = document;
    }

    /**
     * Sheets of type 2 are skipped. Without oneSheet, every iterated cell is recorded and must be
     * a FilterSpec, or the cast fails.
     */
    public void scanSheets(boolean oneSheet) {
        sheetIndex = document.getActiveSheetIndex();
        rangesPerSheet = new ArrayList();
        formulaCells = new ArrayList();
        
        for (int loop = 0; loop < document.getSheetCount(); loop++) {
            SheetBase sb = document.getSheet(loop);

            FormulaSpan sg = new FormulaSpan(FormulaConstants.forSheet(sb));
            if (sb.getSheetType() == 2) {
                continue;
            }

            CellIterator c;
            if (oneSheet) {
                c = sb.iterateCells((byte) 68);
                adjustCells(sb, sg, formulaCells, c);
            } else {
                c = sb.iterateCells((byte) 64);
                while (c.hasNext()) {
                    CellEntry cv = c.next();
                    int r = c.getRow();
                    short cl = c.getCol();

                    sg.addArea(new CellRange(r, cl, r, cl));
                    formulaCells.add((FilterSpec) cv);
                }
            }
            // Sheets with no recorded cell add no entry.
            if (sg.getRangeCount() > 0) {
                rangesPerSheet.add(sg);
            }
        }
    }

    /**
     * Returns early without resetting the lists when precision as displayed is off, so results
     * from an earlier scan remain.
     */
    public void setRange(FormulaSpan range) {
        if (!(document.getOptions().isRoundingEnabled())) {
            return;
        }

        sheetIndex = range.getSheetIndex(document);

        rangesPerSheet = new ArrayList();
        formulaCells = new ArrayList();
        SheetBase sb = document.getSheet(sheetIndex);

        FormulaSpan sg = new FormulaSpan(range.getSheetRef());
        if (sb.getSheetType() == 2) {
            return;
        }

        CellIterator c = null;
        for (int range1 = 0; range1 < range.getRangeCount(); range1++) {
            CellRange cr = range.getRange(range1);
            if (c == null) {
                c = sb.iterateRange((byte) 68, cr.getFirstRow(), cr.getFirstCol(), cr.getLastRow(), cr.getLastCol());
            } else {
                // One iterator is reused for every area, and all areas share sg.
                sb.resetIterator(c, (byte) 68, cr.getFirstRow(), cr.getFirstCol(), cr.getLastRow(), cr.getLastCol());
            }
            adjustCells(sb, sg, formulaCells, c);
            if (sg.getRangeCount() > 0 && rangesPerSheet.isEmpty()) {
                rangesPerSheet.add(sg);
            }
        }
    }

    /**
     * Formula cells are recorded as areas and formula cells. Cells of type 17 are skipped. Other
     * values are rounded to their display precision and written back only when the value changes;
     * those cells are recorded as areas only.
     */
    private void adjustCells(SheetBase sb, FormulaSpan sg, List formulaCells, CellIterator c) {
        while (c.hasNext()) {
            CellEntry cv = c.next();
            int r = c.getRow();
            short cl = c.getCol();

            if (cv.isFormula()) {
                sg.addArea(new CellRange(r, cl, r, cl));
                formulaCells.add((FilterSpec) cv);
                continue;
            } else {
                if (cv.getType() == 17) {
                    continue;
                }
                double val = cv.getNumber();
                double nval = FormulaConstants.applyDisplayPrecision(document, val, cv.getFormatIndex());
                if (nval != val) {
                    sb.setRangeValue(r, cl, nval, cv.getFormatIndex());
                    sg.addArea(new CellRange(r, cl, r, cl));
                }
            }
        }
    }

    /**
     * Spread Sheet를 반환한다.
     * @return
     */
    public SheetEditor getSheet() {
        // Uses the sheet index from the last scanSheets or setRange call.
        return ( SheetEditor ) document.getSheet( sheetIndex );
    }

    public List getRanges() {

        return rangesPerSheet;
    }

    public List getFormulaCells() {
        return formulaCells;
    }
}
