package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

/**
 * A shape tied to a range of cells: it belongs to the cells and moves with them.
 */
public class ShapeRef {

    private final CellRange range;
    private final DrawingShape shape;

    public ShapeRef(CellRange range, DrawingShape shape) {
        this.range = range;
        this.shape = shape;
    }

    public CellRange getRange() {
        return range;
    }

    public DrawingShape getShape() {
        return shape;
    }
}
