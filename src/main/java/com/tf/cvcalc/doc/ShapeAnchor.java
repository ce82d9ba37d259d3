package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public class ShapeAnchor {

    // TODO-SKELETON (SheetEditor.java:4420)
    public AnchorBounds getBounds() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4609)
    public ShapeAnchor(SheetEditor a0, AnchorBounds a1) {
    }

    // TODO-SKELETON (SheetEditor.java:4609)
    public void set(ShapeAnchor a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
