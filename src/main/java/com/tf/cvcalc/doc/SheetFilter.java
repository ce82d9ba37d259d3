package com.tf.cvcalc.doc;

/**
 * The filter set on a sheet: its range (header row first) and one column filter per column.
 */
public interface SheetFilter {

    /** The filtered range; its first row is the header. */
    CellRange getRange();

    /** The filter of the given column, counted from the first column of the range. */
    FilterColumnBase getColumnFilter(int index);

    /** True when a column filter is set, so rows may be hidden. */
    boolean isActive();
}
