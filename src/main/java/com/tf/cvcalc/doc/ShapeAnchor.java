package com.tf.cvcalc.doc;

/**
 * Where a shape sits on a sheet: the cells it covers. Setting another anchor into it moves the
 * shape.
 */
public class ShapeAnchor implements Cloneable {

    private SheetBase sheet;
    private AnchorBounds bounds;

    public ShapeAnchor(SheetBase sheet, AnchorBounds bounds) {
        this.sheet = sheet;
        this.bounds = bounds;
    }

    public AnchorBounds getBounds() {
        return bounds;
    }

    /** Takes the sheet and bounds of the given anchor. */
    public void set(ShapeAnchor anchor) {
        sheet = anchor.sheet;
        bounds = anchor.bounds;
    }

    /** A copy on the same sheet; the bounds never change in place, so they are shared. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
