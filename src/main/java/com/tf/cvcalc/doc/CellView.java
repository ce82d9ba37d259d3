package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

/**
 * The view of a sheet's outline: reads the row and column groups, takes groups off and tells the
 * sheet's listeners when an outline changed ("outlineChanged").
 */
public abstract class CellView {

    protected SheetBase sheet;

    public CellView(SheetBase sheet) {
        this.sheet = sheet;
    }

    /**
     * The outline groups of the rows (vertical) or of the columns; an empty outline when the
     * sheet has none. The range is the one being worked on; the groups are those of the whole axis.
     */
    public OutlineGroups getOutline(CellRange range, boolean vertical) {
        OutlineGroups groups = vertical ? sheet.getRowOutline() : sheet.getColumnOutline();
        return groups == null ? new OutlineGroups() : groups;
    }

    /**
     * Takes off the row (isRow) or column groups that lie inside a range of the selection, each by
     * one level. Returns true when a group was taken off.
     */
    public boolean removeGroups(boolean isRow) {
        OutlineGroups groups = isRow ? sheet.getRowOutline() : sheet.getColumnOutline();
        if (groups == null) {
            return false;
        }
        SelectionRange sel = sheet.getSelection();
        IndexSpan[] spans = groups.getGroups();
        boolean removed = false;
        for (int i = 0; i < sel.getRangeCount(); i++) {
            CellRange range = sel.getRange(i);
            int first = (isRow ? range.getFirstRow() : range.getFirstCol()) + 1;
            int last = (isRow ? range.getLastRow() : range.getLastCol()) + 1;
            for (int k = spans.length - 1; k >= 0; k--) {
                if (spans[k] != null && spans[k].getStart() >= first && spans[k].getEnd() <= last) {
                    decrementLevels(spans[k], isRow);
                    spans[k] = null;
                    removed = true;
                }
            }
        }
        return removed;
    }

    /** Lowers by one the outline level of the one-based span of rows (isRow) or columns. */
    public abstract void decrementLevels(IndexSpan range, boolean isRow);

    /** Tells the listeners that the row outline changed. */
    public void rowOutlineChanged() {
        sheet.firePropertyChange("outlineChanged", null, "rows");
    }

    /** Tells the listeners that the column outline changed. */
    public void columnOutlineChanged() {
        sheet.firePropertyChange("outlineChanged", null, "columns");
    }
}
