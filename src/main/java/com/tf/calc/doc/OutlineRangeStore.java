/*
 * Edits the per-level row outline held in the inherited outline field, whose levels 1 to
 * getMaxLevel() each list IndexSpan groups. expandRange and deleteRange rewrite those spans in
 * place when rows are inserted or deleted. deleteRange also merges spans that become adjacent,
 * lowers the max level past emptied levels, and returns before and changed groups. groupRows and
 * ungroupRows widen the selection to the groups that overlap it, change the extents, then fire
 * outlineChanged.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.OutlineSettings;
import com.tf.cvcalc.doc.OutlineSupport;
import com.tf.cvcalc.doc.RangeGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Row outline (grouping) operations of a sheet.
 */
public class OutlineRangeStore extends OutlineSupport {

    final SheetEditor sheet;

    OutlineRangeStore(SheetEditor sheet, OutlineSettings settings) {
        super(sheet, settings);
        this.sheet = sheet;
    }

    OutlineRangeStore(SheetEditor sheet) {
        super(sheet);
        this.sheet = sheet;
    }

    /**
     * Shifts the outline ranges for the rows inserted from row to endRow.
     * 
     * @param row
     * @param endRow
     */
    public void expandRange(int row, int endRow) {
        IndexSpan marked = new IndexSpan(row, endRow, (byte) 0);
        // Number of inserted rows: inserting 5..7 gives 3.
        int count = endRow - row + 1;
        for (int level = 1; level <= outline.getMaxLevel(); level++) {
            List children = outline.getRangesAt(level);
            for (int i = 0; i < children.size(); i++) {
                IndexSpan current = (IndexSpan) children.get(i);
                // A span that starts above the insert and reaches it grows at its end, while spans
                // starting at or after the insert move down: inserting 5..7 turns 3..6 into 3..9
                // and 8..10 into 11..13. Spans ending above row are left as they are.
                if (current.getEnd() >= row) {
                    // shift ranges ending at or after the inserted rows
                    if (current.intersects(marked) && current.getStart() < row) {
                        current.setEnd(current.getEnd() + count);
                    } else {
                        current.setStart(current.getStart() + count);
                        current.setEnd(current.getEnd() + count);
                    }
                }
            }
        }
    }

    /**
     * Adjusts the outline ranges for the rows deleted from row to endRow.
     * Returns the overlapping groups before the change and the ranges
     * that were removed or changed.
     * @param row
     * @param endRow
     */
    public RangeGroup[] deleteRange(int row, int endRow) {
        IndexSpan marked = new IndexSpan(row, endRow, (byte) 0);
        RangeGroup overlapping = findOverlapping(marked, true);
        RangeGroup[] ranges = new RangeGroup[2];
        // Copied before any span changes, so ranges[0] shows the groups as they were.
        ranges[0] = overlapping.copy();
        int count = endRow - row + 1;
        // update the outline model

        List changedRanges = new LinkedList();
        for (int level = 1; level <= outline.getMaxLevel(); level++) {
            List children = outline.getRangesAt(level);
            IndexSpan lastReconciled = null;
            for (int i = 0; i < children.size(); i++) {
                IndexSpan currRange = (IndexSpan) children.get(i);

                // A span ending just above the deleted block is remembered, so a span resuming
                // just below the block can be merged into it.
                if (currRange.getEnd() + 1 == row) { // join adjacent ranges if appropriate
                    changedRanges.add(currRange.copy());
                    lastReconciled = currRange;
                } else if (currRange.getEnd() >= row) {
                    if (currRange.getStart() > endRow) {
                        // Merge case: the remembered span ends at row - 1 and this one starts at
                        // endRow + 1. Deleting 5..7 with spans 2..4 and 8..10 extends 2..4 by the
                        // second span's length and removes the second span.
                        if ((lastReconciled != null) && (lastReconciled.getEnd() + count == endRow)
                            && (currRange.getStart() == endRow + 1)) {
                            lastReconciled.setEnd(lastReconciled.getEnd() + currRange.getLength());
                            changedRanges.add(currRange.copy());
                            children.remove(i--);
                        } else {
                            // Spans wholly below the block move up by count.
                            currRange.setStart(currRange.getStart() - count);
                            currRange.setEnd(currRange.getEnd() - count);
                            lastReconciled = null;
                        }
                    } else {
                        // Spans inside the deleted block are removed; i steps back so the next
                        // span is not skipped.
                        if (marked.isSameRange(currRange) || marked.contains(currRange)) {
                            changedRanges.add(currRange.copy());
                            children.remove(i--);
                        } else if (currRange.contains(marked)) {
                            changedRanges.add(currRange.copy());
                            // A span enclosing the block shrinks by count: deleting 5..7 turns
                            // 2..10 into 2..7.
                            currRange.setEnd(currRange.getEnd() - count);
                            lastReconciled = currRange;
                        } else {
                            if (currRange.getStart() > row) {
                                if ((lastReconciled != null) && (lastReconciled.getEnd() + count == endRow)) {
                                    lastReconciled.setEnd(lastReconciled.getEnd() + (currRange.getEnd() - endRow));
                                    changedRanges.add(currRange.copy());
                                    children.remove(i--);
                                } else {
                                    changedRanges.add(currRange.copy());
                                    // Start first moves to the row after the block and then up by
                                    // count, so it lands on row: deleting 5..7 turns 6..10 into
                                    // 5..7.
                                    currRange.setStart(endRow + 1);
                                    currRange.setStart(currRange.getStart() - count);
                                    currRange.setEnd(currRange.getEnd() - count);
                                    lastReconciled = currRange;
                                }
                            } else {
                                changedRanges.add(currRange.copy());
                                // A span that enters the block from above is cut to end at row -
                                // 1.
                                currRange.setEnd(row - 1);
                                lastReconciled = currRange;
                            }
                        }
                    }
                }
            }
        }
        // Lowers maxLevel for each empty level, checking from the top down.
        for (int level = outline.getMaxLevel(); level > 0; level--) {
            if (outline.getRangesAt(level).size() == 0) {
                outline.setMaxLevel((byte) (level - 1));
            }
        }

        // ranges[1] holds copies of every span this delete touched, each taken before any edit.
        RangeGroup changed = new RangeGroup();
        for (int i = 0; i < changedRanges.size(); i++) {
            changed.add((IndexSpan) changedRanges.get(i));
        }
        ranges[1] = changed;
        return ranges;
    }

    public void addRange(RangeGroup range) {
        outline.add(range);
    }

    public void removeRange(RangeGroup range) {
        outline.remove(range);
    }

    /**
     * Ungroups the rows from start to end.
     * 
     * @param start
     * @param end
     */
    public void ungroupRows(int start, int end) {
        // get the largest range that overlaps the selection
        RangeGroup cr = findOverlapping(new IndexSpan(start + 1, end + 1), false);
        // The search uses start + 1..end + 1, and group bounds are mapped back with - 1: start 4
        // and end 6 with group bounds 3..9 give rows 2..8.
        if ((cr != null) && (cr.size() > 0)) {
            IndexSpan total = cr.getBounds();
            start = Math.min(start, total.getStart() - 1);
            end = Math.max(end, total.getEnd() - 1);
            addRange(cr);
        }

        // remove extents within specified range
        removeExtents(sheet, start, end);

        // fire event
        sheet.firePropertyChange("outlineChanged", null, null);
    }

    /**
     * Groups the rows from start to end.
     * 
     * @param start
     * @param end
     */
    public void groupRows(int start, int end) {
        // get the largest range that overlaps the selection
        RangeGroup cr = findOverlapping(new IndexSpan(start + 1, end + 1), false);
        if ((cr != null) && (cr.size() > 0)) {
            IndexSpan total = cr.getBounds();
            start = Math.min(start, total.getStart() - 1);
            end = Math.max(end, total.getEnd() - 1);
            addRange(cr);
        }

        // so now we can't overlap anything in this section
        insertExtents(sheet.getOutlineSettings(), start, end);

        // fire event
        sheet.firePropertyChange("outlineChanged", null, null);
    }
}
