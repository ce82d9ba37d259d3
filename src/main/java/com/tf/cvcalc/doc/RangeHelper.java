package com.tf.cvcalc.doc;

/**
 * A range anchored to the cells of a sheet (kept in the sheet's RangeCursor); it moves with its
 * cells when they are sorted, inserted or deleted.
 */
public class RangeHelper implements Cloneable {

    private CellRange range;

    /** The cursor holding the helper, or null. */
    RangeCursor cursor;

    public RangeHelper(CellRange range) {
        this.range = range;
    }

    /** The range itself, not a copy: changing it moves the helper. */
    public CellRange getRange() {
        return range;
    }

    public void setRange(CellRange range) {
        this.range = range;
        refresh();
    }

    /** Puts the helper back in its cursor's order after its range was changed in place. */
    public void refresh() {
        if (cursor != null) {
            RangeCursor owner = cursor;
            owner.remove(this);
            owner.add(this);
        }
    }

    /** A copy with its own range, outside any cursor. */
    @Override
    public Object clone() {
        try {
            RangeHelper copy = (RangeHelper) super.clone();
            copy.range = (CellRange) range.clone();
            copy.cursor = null;
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
