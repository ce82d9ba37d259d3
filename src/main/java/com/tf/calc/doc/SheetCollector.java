/*
 * Collects, for each sheet, a FormulaSpan of single-cell areas, plus a flat list of cells cast to
 * FilterSpec. scanSheets walks every sheet except those of type 2. setRange walks the areas of one
 * range on its own sheet, and does so only when rounding is enabled. Both reset the lists, record
 * the sheet index that getSheet reads, and can route cells through adjustCells, which records
 * formula cells and writes rounded values back.
 */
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

public class SheetCollector implements CellChangeSource {

    private Workbook document;
    private int sheetIndex;
    /**
     * FormulaSpan entries, at most one per sheet; null until scanSheets or setRange reaches its
     * reset.
     */
    private List rangesPerSheet;
    private List formulaCells;

    public SheetCollector(Workbook document) {
        this.document = document;
    }

    public void scanSheets(boolean oneSheet) {
        sheetIndex = document.getActiveSheetIndex();
        rangesPerSheet = new ArrayList();
        formulaCells = new ArrayList();
        
        for (int i = 0; i < document.getSheetCount(); i++) {
            SheetBase sheet = document.getSheet(i);

            FormulaSpan span = new FormulaSpan(FormulaConstants.forSheet(sheet));
            if (sheet.getSheetType() == 2) {
                continue;
            }

            CellIterator cells;
            // With oneSheet set, cells go through adjustCells; otherwise every cell the iterator
            // yields becomes both an area and a list entry.
            if (oneSheet) {
                cells = sheet.iterateCells((byte) 68);
                adjustCells(sheet, span, formulaCells, cells);
            } else {
                cells = sheet.iterateCells((byte) 64);
                while (cells.hasNext()) {
                    CellEntry cell = cells.next();
                    int row = cells.getRow();
                    short col = cells.getCol();

                    span.addArea(new CellRange(row, col, row, col));
                    formulaCells.add((FilterSpec) cell);
                }
            }
            // A sheet left with no area adds nothing to rangesPerSheet.
            if (span.getRangeCount() > 0) {
                rangesPerSheet.add(span);
            }
        }
    }

    public void setRange(FormulaSpan range) {
        // With rounding off, the earlier lists and sheet index are kept unchanged.
        if (!(document.getOptions().isRoundingEnabled())) {
            return;
        }

        sheetIndex = range.getSheetIndex(document);

        rangesPerSheet = new ArrayList();
        formulaCells = new ArrayList();
        SheetBase sheet = document.getSheet(sheetIndex);

        FormulaSpan span = new FormulaSpan(range.getSheetRef());
        // A type 2 sheet leaves both new lists empty.
        if (sheet.getSheetType() == 2) {
            return;
        }

        CellIterator cells = null;
        for (int i = 0; i < range.getRangeCount(); i++) {
            CellRange cr = range.getRange(i);
            if (cells == null) {
                cells = sheet.iterateRange((byte) 68, cr.getFirstRow(), cr.getFirstCol(), cr.getLastRow(), cr.getLastCol());
            } else {
                // One iterator is reused for every area, and all areas share span.
                sheet.resetIterator(cells, (byte) 68, cr.getFirstRow(), cr.getFirstCol(), cr.getLastRow(), cr.getLastCol());
            }
            adjustCells(sheet, span, formulaCells, cells);
            // span is added once, when it first gains an area; later areas grow the same object
            // already in the list.
            if (span.getRangeCount() > 0 && rangesPerSheet.isEmpty()) {
                rangesPerSheet.add(span);
            }
        }
    }

    private void adjustCells(SheetBase sheet, FormulaSpan span, List formulaCells, CellIterator cells) {
        while (cells.hasNext()) {
            CellEntry cell = cells.next();
            int row = cells.getRow();
            short col = cells.getCol();

            if (cell.isFormula()) {
                span.addArea(new CellRange(row, col, row, col));
                formulaCells.add((FilterSpec) cell);
                continue;
            } else {
                // Type 17 cells are skipped without rounding.
                if (cell.getType() == 17) {
                    continue;
                }
                double val = cell.getNumber();
                double rounded = FormulaConstants.applyDisplayPrecision(document, val, cell.getFormatIndex());
                // A value is written back, under its own format index, only if
                // applyDisplayPrecision changed it, and only then does its cell become an area: if
                // 1.234 comes back as 1.23, then 1.23 is stored.
                if (rounded != val) {
                    sheet.setRangeValue(row, col, rounded, cell.getFormatIndex());
                    span.addArea(new CellRange(row, col, row, col));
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

    /**
     * Null until scanSheets or setRange resets it.
     */
    public List getRanges() {

        return rangesPerSheet;
    }

    public List getFormulaCells() {
        return formulaCells;
    }
}
