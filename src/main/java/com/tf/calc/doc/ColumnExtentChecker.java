package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

class ColumnExtentChecker extends CheckerBase {

    final SheetEditor sheet;

    ColumnExtentChecker(SheetEditor owner) {
        super(owner);
        this.sheet = owner;
    }

    /**
     * True only when every area of every range joins onto the first one under SheetEditor.joinRanges
     * and starts above the row the walk up the column ended at. ranges must contain an area.
     */
    public boolean fitsAboveRow(int row) {
        if (ranges == null) {
            return false;
        }

        CellRange first = null;
        for (int i = 0; i < ranges.length; i++) {
            for (int j = 0; j < ranges[i].getRangeCount(); j++) {
                CellRange cr = ranges[i].getRange(j);
                if (first == null) {
                    first = (CellRange) cr.clone();
                } else {
                    if (!SheetEditor.joinRanges(sheet, first, cr)) {
                        return false;
                    }
                }
            }
        }
        if (first.getFirstRow() < row) {
            return true;
        }
        return false;
    }
}
