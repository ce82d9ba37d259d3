package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public class ShapeEntry {

    // TODO-SKELETON (SheetEditor.java:4709)
    public ShapeEntry(SheetEditor a0, ShapeBounds a1) {
    }

    // TODO-SKELETON (SheetEditor.java:4709)
    public void add(ShapeEntry a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
