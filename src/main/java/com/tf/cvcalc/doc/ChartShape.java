package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

/**
 * A shape showing a chart, with the source of its data.
 */
public class ChartShape extends DrawingShape {

    private ChartSource source;

    public ChartShape(ChartSource source, ShapeAnchor anchor) {
        super(anchor);
        this.source = source;
    }

    public ChartSource getSource() {
        return source;
    }

    /** A copy whose chart data (a ChartDataBase source) is a copy too; a link stays shared. */
    @Override
    public DrawingShape copyShape() {
        ChartShape copy = (ChartShape) super.copyShape();
        if (source instanceof ChartDataBase) {
            copy.source = (ChartSource) ((ChartDataBase) source).clone();
        }
        return copy;
    }
}
