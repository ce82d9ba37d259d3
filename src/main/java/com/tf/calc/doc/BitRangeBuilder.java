/*
 * Callers first pass cell ranges to markRange, which sets flags in a growable boolean array at
 * each column index when rowMode is true, or at each row index otherwise. toRangeList then scans
 * the array once and returns one IndexSpan per maximal run of set flags. Flags are never cleared,
 * so marks from every earlier call stay in the result.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.IndexSpanList;

/**
 * Marks the columns (rowMode) or rows of ranges in a boolean array, then turns each run of marks
 * into an IndexSpan.
 */
class BitRangeBuilder {

    final ReferenceUpdater owner;

    private boolean[] marked;
    private boolean rowMode;

    public BitRangeBuilder(ReferenceUpdater owner, boolean rowMode) {
        this.owner = owner;
        marked = new boolean[0];
        this.rowMode = rowMode;
    }

    public void markRange(CellRange range) {
        if (rowMode) {
            // Capacity lastCol + 1 makes index lastCol valid.
            ensureCapacity(range.getLastCol() + 1);
            for (int i = range.getFirstCol(); i <= range.getLastCol(); i++) {
                marked[i] = true;
            }
        } else {
            ensureCapacity(range.getLastRow() + 1);
            for (int i = range.getFirstRow(); i <= range.getLastRow(); i++) {
                marked[i] = true;
            }
        }
    }

    public void ensureCapacity(int cap) {
        int orig = marked.length;
        if (cap > orig) {
            boolean[] tmp = marked;
            // Grows to half again plus one, or to cap if that is larger: length 10 needing 12
            // becomes 16, and length 10 needing 20 becomes 20.
            int inc = (orig * 3) / 2 + 1;
            if (inc < cap) {
                inc = cap;
            }
            // increment length
            marked = new boolean[inc];
            // copy over
            System.arraycopy(tmp, 0, marked, 0, tmp.length);
        }
    }

    public IndexSpanList toRangeList() {

        IndexSpanList rangeList = new IndexSpanList();
        IndexSpan range = null;

        for (int i = 0; i < marked.length; i++) {
            if (marked[i]) {
                // found the beginning
                range = new IndexSpan(i, i);
                i += 1;
                // look for the end
                while (i < marked.length && marked[i]) {
                    range.setEnd(i);
                    i += 1;
                }
                // add to list
                rangeList.add(range);
            }
        }
        return rangeList;
    }
}
