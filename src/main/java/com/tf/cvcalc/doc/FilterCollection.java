package com.tf.cvcalc.doc;

import java.util.Arrays;

/**
 * A filter over a range of a sheet: the first row of the range is the header, the rows below are
 * the data rows. It keeps one column filter per column of the range; columnFlags[k] tells whether
 * the data row k passes every column filter, and the sheet row is hidden when it does not.
 */
public abstract class FilterCollection implements SheetFilter {

    protected FilterColumnBase[] columns;
    protected boolean[] columnFlags;

    private final SheetBase sheet;
    private CellRange range;

    /**
     * A filter over the used columns of the sheet, with its header on the given row, down to the
     * last used row.
     */
    public FilterCollection(SheetBase sheet, int headerRow) {
        this(sheet, new CellRange(headerRow, Math.max(0, sheet.getFirstUsedColumn()),
            Math.max(headerRow, sheet.getLastUsedRow()), Math.max(0, sheet.getLastUsedColumn())));
    }

    /** A filter over the range, every row shown. */
    public FilterCollection(SheetBase sheet, CellRange range) {
        this.sheet = sheet;
        this.range = range;
        columns = new FilterColumnBase[range.getColCount()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = createColumn(range, i);
        }
        columnFlags = new boolean[range.getRowCount() - 1];
        Arrays.fill(columnFlags, true);
    }

    /** Creates the filter of a column: src data rows, at the given index of the range. */
    protected abstract FilterColumnBase newColumn(int src, int index);

    public SheetBase getSheet() {
        return sheet;
    }

    public CellRange getRange() {
        return range;
    }

    /**
     * Sets the range; the column filters and flags follow it, the columns that stay keeping their
     * criteria (refreshRange). A range left without columns drops the sheet's filter.
     */
    public void setRange(CellRange range) {
        this.range = range;
        if (range.getColCount() > 0) {
            refreshRange(new CellRange(range.getFirstRow(), range.getFirstCol() + columns.length,
                range.getLastRow(), range.getLastCol()));
        } else if (sheet.getAutoFilter() == this) {
            remove();
            sheet.setAutoFilter(null);
        }
    }

    public FilterColumnBase getColumnFilter(int index) {
        return columns[index];
    }

    public boolean isActive() {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** A new column filter for the column at index i of the range, all its rows let through. */
    public FilterColumnBase createColumn(CellRange range, int i) {
        return newColumn(range.getRowCount() - 1, i);
    }

    /** Marks the rows again by the criteria of every column, then hides and shows the rows. */
    public void reapply() {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isEnabled()) {
                columns[i].markRows(range);
            }
        }
        updateFlags(range);
        applyFlags(range);
    }

    /** Joins the flags of the columns: a data row of the range passes when every column lets it. */
    public void updateFlags(CellRange range) {
        int rows = range.getRowCount() - 1;
        if (columnFlags.length != rows) {
            columnFlags = new boolean[rows];
        }
        for (int k = 0; k < rows; k++) {
            boolean pass = true;
            for (int i = 0; i < columns.length && pass; i++) {
                boolean[] flags = columns[i].rowFlags;
                pass = k >= flags.length || flags[k];
            }
            columnFlags[k] = pass;
        }
    }

    /** Hides the data rows of the range that do not pass and shows the others; the header stays. */
    public void applyFlags(CellRange range) {
        for (int k = 0; k < columnFlags.length; k++) {
            int row = range.getFirstRow() + 1 + k;
            if (row > range.getLastRow()) {
                break;
            }
            sheet.setRowsHidden(row, row, !columnFlags[k]);
        }
    }

    /** Grows the flags of every column to the data rows of the range; new rows are let through. */
    public void extendColumns(CellRange range) {
        int rows = range.getRowCount() - 1;
        for (int i = 0; i < columns.length; i++) {
            columns[i].rowFlags = grow(columns[i].rowFlags, rows);
        }
        columnFlags = grow(columnFlags, rows);
    }

    private static boolean[] grow(boolean[] flags, int length) {
        boolean[] grown = new boolean[length];
        Arrays.fill(grown, true);
        System.arraycopy(flags, 0, grown, 0, Math.min(flags.length, length));
        return grown;
    }

    /**
     * Brings the filter in step with its range after a change of the given area: the columns
     * before the area keep their filter, those from it on are created anew, every flag array
     * takes the row count of the range, and the criteria are applied again.
     */
    public void refreshRange(CellRange changed) {
        FilterColumnBase[] fresh = new FilterColumnBase[range.getColCount()];
        int keep = Math.max(0, Math.min(changed.getFirstCol() - range.getFirstCol(),
            Math.min(columns.length, fresh.length)));
        for (int i = 0; i < fresh.length; i++) {
            if (i < keep) {
                fresh[i] = columns[i];
                fresh[i].rowFlags = grow(fresh[i].rowFlags, range.getRowCount() - 1);
            } else {
                fresh[i] = createColumn(range, i);
            }
        }
        for (int i = keep; i < columns.length; i++) {
            columns[i].dispose();
        }
        columns = fresh;
        columnFlags = new boolean[range.getRowCount() - 1];
        reapply();
    }

    /**
     * The part of the column area that holds data: from the header row of the filter range down
     * to the last used row of the area.
     */
    public CellRange getUsedRange(CellRange area, CellRange all) {
        int last = Math.min(area.getLastRow(), sheet.getLastUsedRow(area.getFirstCol(), area.getLastCol()));
        return new CellRange(all.getFirstRow(), area.getFirstCol(), Math.max(all.getFirstRow(), last),
            area.getLastCol());
    }

    /** The data rows of the filter down to the last used one, or null when there are none. */
    public CellRange getResultRange() {
        int last = Math.min(range.getLastRow(), sheet.getLastUsedRow(range.getFirstCol(), range.getLastCol()));
        if (last <= range.getFirstRow()) {
            return null;
        }
        return new CellRange(range.getFirstRow() + 1, range.getFirstCol(), last, range.getLastCol());
    }

    /** Drops the filter: every data row is shown again and the column filters are released. */
    public void remove() {
        Arrays.fill(columnFlags, true);
        applyFlags(range);
        for (int i = 0; i < columns.length; i++) {
            columns[i].dispose();
        }
        columns = new FilterColumnBase[0];
    }
}
