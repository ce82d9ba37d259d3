package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

public class ShapeBindings {

    // TODO-SKELETON (Workbook.java:241)
    public ShapeBinding findBinding(DrawingShape shape) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:254)
    public void addBinding(ShapeBinding newBinding) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
