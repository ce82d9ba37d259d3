package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

import java.util.List;

/**
 * The outline model of the rows (made with the sheet's outline settings) or of the columns of a
 * sheet. The outline is the sheet's own; the levels are kept both in it and on the rows or column
 * entries of the sheet.
 */
public abstract class OutlineSupport implements OutlineStore {

    protected OutlineTree outline;

    private final SheetBase owner;
    private final boolean rows;

    /** The row model of the sheet. */
    public OutlineSupport(SheetBase sheet, OutlineSettings settings) {
        owner = sheet;
        rows = true;
        outline = sheet.getOrCreateRowOutline().getTree();
    }

    /** The column model of the sheet. */
    public OutlineSupport(SheetBase sheet) {
        owner = sheet;
        rows = false;
        outline = sheet.getOrCreateColumnOutline().getTree();
    }

    /**
     * The spans of every level that overlap the given one only in part (neither holds the other),
     * with their levels. Unless keep is set they are taken out of the outline.
     */
    public RangeGroup findOverlapping(IndexSpan marked, boolean keep) {
        RangeGroup group = new RangeGroup();
        for (int level = 1; level <= outline.getMaxLevel(); level++) {
            List spans = outline.getRangesAt(level);
            for (int i = 0; i < spans.size(); i++) {
                IndexSpan span = (IndexSpan) spans.get(i);
                if (span.intersects(marked) && !span.contains(marked) && !marked.contains(span)) {
                    group.add(span);
                }
            }
        }
        if (!keep) {
            outline.remove(group);
        }
        return group;
    }

    /** Groups the zero-based indices start..end: their level goes one deeper, at most to 7. */
    public void insertExtents(OutlineSettings settings, int start, int end) {
        for (int i = start; i <= end; i++) {
            setLevel(i, (byte) Math.min(OutlineTree.MAX_LEVEL, getLevel(i) + 1));
        }
        outline.changeLevels(start + 1, end + 1, 1);
    }

    /** Ungroups the zero-based indices start..end: their level goes one up, not below 0. */
    public void removeExtents(SheetBase sheet, int start, int end) {
        for (int i = start; i <= end; i++) {
            setLevel(i, (byte) Math.max(0, getLevel(i) - 1));
        }
        outline.changeLevels(start + 1, end + 1, -1);
    }

    private byte getLevel(int index) {
        if (rows) {
            AttributeRange row = owner.getRow(index);
            return row == null ? 0 : row.getOutlineLevel();
        }
        AttributeEntry col = owner.getColumnAttributes().getEntry(index);
        return col == null ? 0 : col.getOutlineLevel();
    }

    private void setLevel(int index, byte level) {
        if (level == getLevel(index)) {
            return;
        }
        if (rows) {
            owner.getOrCreateRowEntry(index).setOutlineLevel(level);
        } else {
            owner.getColumnAttributes().getLine(index).setOutlineLevel(level);
        }
    }
}
