package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

class RowExtentChecker extends CheckerBase {

    final SheetEditor owner2;

    RowExtentChecker(SheetEditor owner2) {
        super(owner2);
        this.owner2 = owner2;
    }

    /**
     * True only when every area of every range joins onto the first one under SheetEditor.joinRanges
     * and starts left of the column the walk along the row ended at. ranges must contain an area.
     */
    public boolean fitsBeforeRow(int row) {
        if (ranges == null) {
            return false;
        }

        CellRange starts = null;
        for (int range1 = 0; range1 < ranges.length; range1++) {
            for (int range2 = 0; range2 < ranges[range1].getRangeCount(); range2++) {
                CellRange cr = ranges[range1].getRange(range2);
                if (starts == null) {
                    starts = (CellRange) cr.clone();
                } else {
                    if (!SheetEditor.joinRanges(owner2, starts, cr)) {
                        return false;
                    }
                }
            }
        }
        if (starts.getFirstCol() < row) {
            return true;
        }
        return false;
    }
}
