package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

public class ShapeRefs {

    // TODO-SKELETON (CellStyleApplier.java:1093)
    public Object getAt(int column, int row) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1170)
    public ShapeRefs getOverlapping(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1172)
    public int size() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1177)
    public ShapeRefs getContained(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1183)
    public Object get(int k) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4354)
    public void updateShapes(CellRange range, Object a1, IShapeList shapes) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4371)
    public void moveShapes(CellRange a0, int a1, int a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4411)
    public Object getContainer(DrawingShape obj) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:98)
    public ShapeRefs(SheetBase a0) {
    }
}
