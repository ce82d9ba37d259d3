package com.tf.cvcalc.doc.formula;

import com.tf.calc.doc.FilterSpec;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Moves the references of formula bytes in place: a formula copied some rows and columns away,
 * and the edits a defined name's formula follows (see FormulaAdjuster).
 */
public class FormulaShifter {

    /** The formula was copied cols columns and rows rows away: its relative parts follow. */
    public static void shiftReferences(Workbook book, byte[] values, int cols, int rows) {
        FormulaAdjuster.offset(book, values, rows, cols, false);
    }

    /** The cells of the area on sheet editSheet were inserted or deleted by action (0..7). */
    public static void shiftRange(Workbook workbook, byte[] tokens, int sheet, int editSheet, CellRange area, int action,
            boolean flag) {
        FormulaAdjuster.applyEdit(workbook, tokens, editSheet, area, action);
    }

    /**
     * The block source on fromSheet moved to target on toSheet: references inside it follow.
     * Returns the cell now at the top-left of the target when it is a formula node, else null.
     */
    public static FilterSpec shiftRangeWithRef(Workbook workbook, byte[] tokens, int sheet, int fromSheet, CellRange source,
            int toSheet, CellRange target) {
        FormulaAdjuster.move(tokens, sheet, fromSheet, source, toSheet, target);
        SheetBase to = workbook.getSheet(toSheet);
        CellEntry e = to == null ? null : to.getCell(target.getFirstRow(), target.getFirstCol());
        return e instanceof FilterSpec ? (FilterSpec) e : null;
    }

    /** The cells of the range on the sheet are gone: references inside it become #REF!. */
    public static void shiftCell(Workbook workbook, byte[] tokens, int sheet, CellRange range) {
        FormulaAdjuster.renameReferences(workbook, tokens, sheet, range);
    }
}
