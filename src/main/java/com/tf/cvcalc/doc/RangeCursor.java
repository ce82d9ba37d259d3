package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges anchored to the cells of a sheet (RangeHelper), kept in the order of their top-left
 * cell, row by row.
 */
public class RangeCursor {

    private final ArrayList<RangeHelper> helpers = new ArrayList<RangeHelper>();

    /** Adds the helper at its place in the order. */
    public void add(RangeHelper helper) {
        CellRange r = helper.getRange();
        int i = helpers.size();
        while (i > 0) {
            CellRange p = helpers.get(i - 1).getRange();
            if (p.getFirstRow() < r.getFirstRow()
                    || (p.getFirstRow() == r.getFirstRow() && p.getFirstCol() <= r.getFirstCol())) {
                break;
            }
            i--;
        }
        helpers.add(i, helper);
        helper.cursor = this;
    }

    public void remove(RangeHelper helper) {
        if (helpers.remove(helper)) {
            helper.cursor = null;
        }
    }

    /** The helper whose range starts at the cell, or null. */
    public RangeHelper find(int row, int col) {
        for (RangeHelper h : helpers) {
            CellRange r = h.getRange();
            if (r.getFirstRow() == row && r.getFirstCol() == col) {
                return h;
            }
        }
        return null;
    }

    /**
     * Takes out and returns the helpers meeting a range of the selection, so their ranges can be
     * changed; release puts them back. Helpers never released are dropped.
     */
    public List collect(SelectionRange selection) {
        ArrayList<RangeHelper> taken = new ArrayList<RangeHelper>();
        for (RangeHelper h : new ArrayList<RangeHelper>(helpers)) {
            for (int i = 0; i < selection.getRangeCount(); i++) {
                if (selection.getRange(i).intersects(h.getRange())) {
                    remove(h);
                    taken.add(h);
                    break;
                }
            }
        }
        return taken;
    }

    /** Puts back the helpers that collect took out. */
    public void release(List rangeCursors) {
        for (Object h : rangeCursors) {
            add((RangeHelper) h);
        }
    }

    /** A copy of the cursor with copies of its helpers, for a copied sheet. */
    public RangeCursor getCurrent() {
        RangeCursor copy = new RangeCursor();
        for (RangeHelper h : helpers) {
            copy.add((RangeHelper) h.clone());
        }
        return copy;
    }

    /** The helpers meeting the area, as items whose ranges are the helpers' own. */
    public RangeList lookupRanges(CellRange area) {
        RangeList list = new RangeList();
        for (RangeHelper h : helpers) {
            if (area.intersects(h.getRange())) {
                list.add(new RangeItem(h));
            }
        }
        return list;
    }

    /** Removes the helpers of the items a lookup gave; a null list removes nothing. */
    public void clearRanges(RangeList rangeList) {
        if (rangeList == null) {
            return;
        }
        for (int i = 0; i < rangeList.getCount(); i++) {
            if (rangeList.get(i) instanceof RangeItem) {
                remove(((RangeItem) rangeList.get(i)).helper);
            }
        }
    }

    /** Removes the helpers whose range equals the given one. */
    public void removeRange(CellRange range) {
        for (RangeHelper h : new ArrayList<RangeHelper>(helpers)) {
            if (range.equals(h.getRange())) {
                remove(h);
            }
        }
    }
}
