package com.tf.cvcalc.doc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The filter of one column of a filter range. rowFlags[k] tells whether the column lets the data
 * row k through (the row k + 1 below the header); a column without criteria lets every row
 * through.
 */
public abstract class FilterColumnBase {

    protected FilterCollection collection;
    protected TopBottomFilter filter;
    protected boolean[] rowFlags;
    /** Set by endChange when the change altered the flags. */
    protected boolean modified;

    private int index;
    private boolean enabled;
    private boolean shifted;
    private boolean[] flagsBefore;

    /** A column filter at the given index of the range, with rowCount data rows all let through. */
    public FilterColumnBase(FilterCollection collection, int rowCount, int index) {
        this.collection = collection;
        this.index = index;
        rowFlags = new boolean[rowCount];
        Arrays.fill(rowFlags, true);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** True when criteria are set on the column. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Drops the criteria; every row is let through again. */
    public void reset() {
        filter = null;
        enabled = false;
        Arrays.fill(rowFlags, true);
    }

    /** Sets top or bottom criteria: the n largest or smallest values, or n percent of them. */
    public void setTopBottom(boolean top, boolean percent, int n) {
        filter = new TopBottomFilter(top, percent, n);
        enabled = true;
    }

    /** The column of this filter inside the given range, all its rows. */
    public CellRange getColumnRange(CellRange range) {
        int col = range.getFirstCol() + index;
        return new CellRange(range.getFirstRow(), col, range.getLastRow(), col);
    }

    /** Starts a change of the flags. */
    public void beginChange() {
        flagsBefore = (boolean[]) rowFlags.clone();
    }

    /** Ends a change: notes whether the flags changed and joins them into the collection's. */
    public void endChange() {
        modified = flagsBefore == null || !Arrays.equals(flagsBefore, rowFlags);
        flagsBefore = null;
        collection.updateFlags(collection.getRange());
    }

    /** Hides and shows the rows of the range as the filter's joined flags say. */
    public void refreshRows(CellRange range) {
        collection.applyFlags(range);
    }

    /** Marks the rows the criteria let through; the base criteria let every row through. */
    public void markRows(CellRange range) {
        Arrays.fill(rowFlags, true);
    }

    /** Tells that the header cell of the column was shifted by an insert or delete of cells. */
    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    /** The number of items of the column's drop-down: its distinct values below the header. */
    public int getCount() {
        CellRange col = getColumnRange(collection.getRange());
        SheetBase sheet = collection.getSheet();
        Set values = new HashSet();
        for (int row = col.getFirstRow() + 1; row <= col.getLastRow(); row++) {
            if (sheet.hasValue(row, col.getFirstCol())) {
                values.add(sheet.getDisplayValue(row, col.getFirstCol()));
            }
        }
        return values.size();
    }

    /** The row of the column's drop-down: the header row. */
    public int getRow() {
        return collection.getRange().getFirstRow();
    }

    /** Releases the column when it leaves the filter. */
    public void dispose() {
        reset();
        collection = null;
    }
}
