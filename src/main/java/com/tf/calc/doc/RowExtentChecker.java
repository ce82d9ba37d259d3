package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

class RowExtentChecker extends CheckerBase {

    final SheetEditor sheet;

    RowExtentChecker(SheetEditor owner) {
        super(owner);
        this.sheet = owner;
    }

    /**
     * True only when every area of every range joins onto the first one under SheetEditor.joinRanges
     * and starts left of the column the walk along the row ended at. ranges must contain an area.
     */
    public boolean fitsLeftOfColumn(int col) {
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
        if (first.getFirstCol() < col) {
            return true;
        }
        return false;
    }
}
