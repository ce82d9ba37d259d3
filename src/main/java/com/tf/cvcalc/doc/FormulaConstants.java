package com.tf.cvcalc.doc;

/**
 * Helpers between sheets and the references formulas hold: a sheet reference is the sheet's index.
 */
public class FormulaConstants {

    /** The sheet reference of the sheet: its index in the workbook. */
    public static int forSheet(SheetBase sheet) {
        return sheet.getSheetIndex();
    }

    /** The sheet reference of the sheet at the index. */
    public static int sheetRef(Workbook workbook, int index) {
        return forSheet(workbook.getSheet(index));
    }

    /** All the cells a sheet can have. */
    public static CellRange getSheetBounds(SheetBase sheet) {
        return new CellRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn());
    }

    /** The ranges of the area without their hidden rows (one range per run of shown rows). */
    public static SelectionRange toVisibleSelection(SheetBase sheet, SelectionRange area) {
        SelectionRange visible = new SelectionRange();
        visible.setSheetRef(area.getSheetRef());
        for (int i = 0; i < area.getRangeCount(); i++) {
            CellRange r = area.getRange(i);
            int start = -1;
            int last = Math.min(r.getLastRow(), sheet.getMaxRow());
            for (int row = r.getFirstRow(); row <= last + 1; row++) {
                boolean shown = row <= last && (sheet.getRow(row) == null || !sheet.getRow(row).isHidden());
                if (shown && start < 0) {
                    start = row;
                } else if (!shown && start >= 0) {
                    visible.add(new CellRange(start, r.getFirstCol(), row - 1, r.getLastCol()));
                    start = -1;
                }
            }
        }
        return visible;
    }

    /**
     * The number as the style (an extended format index) shows it, for precision as displayed.
     */
    public static double applyDisplayPrecision(Workbook document, double val, int style) {
        return NumberRounding.roundToFormat(document, val, document.getStyleTable().get(style).getFormatIndex());
    }
}
