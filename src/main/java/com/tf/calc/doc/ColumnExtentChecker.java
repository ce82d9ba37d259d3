package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

class ColumnExtentChecker extends CheckerBase {

    final SheetEditor sheet;

    ColumnExtentChecker(SheetEditor owner) {
        super(owner);
        this.sheet = owner;
    }

    /**
     * True only when every area of every range equals the first one under SheetEditor.equalCells
     * and starts above the row the walk up the column ended at. ranges must contain an area.
     */
    public boolean fitsAboveRow(int row) {
        if (ranges == null) {
            return false;
        }

        CellRange startc = null;
        for (int range1 = 0; range1 < ranges.length; range1++) {
            for (int range2 = 0; range2 < ranges[range1].getRangeCount(); range2++) {
                CellRange cr = ranges[range1].getRange(range2);
                if (startc == null) {
                    startc = (CellRange) cr.clone();
                } else {
                    if (!SheetEditor.equalCells(sheet, startc, cr)) {
                        return false;
                    }
                }
            }
        }
        if (startc.getFirstRow() < row) {
            return true;
        }
        return false;
    }
}
