package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

/**
 * One merged area of a sheet: the cells of its range show as one, anchored at the top-left cell.
 */
public class MergedArea {

    private final CellRange range;

    public MergedArea(CellRange range) {
        this.range = range;
    }

    /** The row of the anchor (top-left) cell. */
    public int getRow() {
        return range.getFirstRow();
    }

    /** The column of the anchor (top-left) cell. */
    public int getColumn() {
        return range.getFirstCol();
    }

    public CellRange getRange() {
        return range;
    }

    /** The shape of the list drawn over exactly this area, or null. */
    public DrawingShape getShape(IShapeList shapes) {
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            DrawingShape shape = shapes.getShape(i);
            if (shape.getAnchor() instanceof ShapeAnchor) {
                AnchorBounds b = ((ShapeAnchor) shape.getAnchor()).getBounds();
                if (range.equals(new CellRange(b.getFirstRow(), b.getFirstCol(), b.getLastRow(), b.getLastCol()))) {
                    return shape;
                }
            }
        }
        return null;
    }
}
