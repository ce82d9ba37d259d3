package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

import java.util.ArrayList;

/**
 * The shape bindings of a sheet.
 */
public class ShapeBindings {

    private final ArrayList<ShapeBinding> bindings = new ArrayList<ShapeBinding>();

    /** The binding keyed by the low 10 bits of the shape's id, or null. */
    public ShapeBinding findBinding(DrawingShape shape) {
        long key = shape.getShapeId() & 0x3ffL;
        for (ShapeBinding b : bindings) {
            if (b.getKey() == key) {
                return b;
            }
        }
        return null;
    }

    public void addBinding(ShapeBinding binding) {
        bindings.add(binding);
    }
}
