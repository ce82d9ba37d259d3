package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

/**
 * A shape showing an embedded object (for example an EmbeddedChart).
 */
public class ObjectShape extends DrawingShape {

    private final Object object;

    public ObjectShape(Object object, ShapeAnchor anchor) {
        super(anchor);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
