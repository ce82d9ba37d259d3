package com.tf.cvcalc.doc;

/**
 * The outline (grouping) model of the rows or the columns of a sheet. Group and ungroup take
 * zero-based indices; the ranges of the model are one-based.
 */
public interface OutlineStore {

    /** Groups start..end: their level goes one deeper. */
    void groupRows(int start, int end);

    /** Ungroups start..end: their level goes one up. */
    void ungroupRows(int start, int end);

    /** Moves the ranges for the inserted indices row..endRow. */
    void expandRange(int row, int endRow);

    /** Moves the ranges for the deleted indices row..endRow; see OutlineRangeStore. */
    RangeGroup[] deleteRange(int row, int endRow);

    void addRange(RangeGroup range);

    void removeRange(RangeGroup range);
}
