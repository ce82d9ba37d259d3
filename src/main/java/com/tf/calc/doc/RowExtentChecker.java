package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

class RowExtentChecker extends CheckerBase {

    final SheetEditor sheet;

    RowExtentChecker(SheetEditor owner) {
        super(owner);
        this.sheet = owner;
    }

    /**
     * True only when every area of every range equals the first one under SheetEditor.equalCells
     * and starts left of the column the walk along the row ended at. ranges must contain an area.
     */
    public boolean fitsLeftOfColumn(int col) {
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
                    if (!SheetEditor.equalCells(sheet, starts, cr)) {
                        return false;
                    }
                }
            }
        }
        if (starts.getFirstCol() < col) {
            return true;
        }
        return false;
    }
}
