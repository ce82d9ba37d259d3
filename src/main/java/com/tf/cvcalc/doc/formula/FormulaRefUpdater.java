package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

/**
 * Points the sheet references of formula bytes at other sheets when sheets are copied.
 */
public class FormulaRefUpdater {

    /** References to sheet sourceIndex move shift sheets on (a name copied with its sheet). */
    public static void adjustSheetRefs(Workbook workbook, byte[] formula, int sourceIndex, int shift) {
        int[] map = FormulaAdjuster.identity(Math.max(sourceIndex, sourceIndex + shift) + 1);
        map[sourceIndex] = sourceIndex + shift;
        FormulaAdjuster.remapSheets(formula, map);
    }

    /**
     * The formula belongs to the copy, inserted at targetIndex, of the sheet now at sourceIndex;
     * its bytes already count the sheets after the insert ("paperChanged" renumbered them), so
     * only references to the source move, to the copy.
     */
    public static void rebindSheetRefs(Workbook workbook, byte[] formula, int sourceIndex, int targetIndex) {
        int[] map = FormulaAdjuster.identity(workbook.getSheetCount());
        map[sourceIndex] = targetIndex;
        FormulaAdjuster.remapSheets(formula, map);
    }
}
