package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

class ColumnExtentChecker extends CheckerBase {

    final SheetEditor owner3;

    ColumnExtentChecker(SheetEditor owner) {
        super(owner);
        this.owner3 = owner;
    }

    /**
     * True only when every area of every range joins onto the first one under SheetEditor.joinRanges
     * and starts above the row the walk up the column ended at. ranges must contain an area.
     */
    public boolean fitsBeforeColumn(int col) {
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
                    if (!SheetEditor.joinRanges(owner3, startc, cr)) {
                        return false;
                    }
                }
            }
        }
        if (startc.getFirstRow() < col) {
            return true;
        }
        return false;
    }
}
