package com.tf.cvcalc.doc;

/**
 * A precedent written with its sheet (Sheet2!A1), which may be another sheet than the formula's.
 */
public class SheetReference extends Criterion {

    public SheetReference(int sheet, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(sheet, firstRow, firstCol, lastRow, lastCol);
    }

    /** The index of the referenced sheet in the workbook, or -1 when it is gone. */
    public int getSheetIndex(Workbook workbook) {
        return getFirstSheet() < workbook.getSheetCount() ? getFirstSheet() : -1;
    }
}
