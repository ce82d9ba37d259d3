package com.tf.drawing;

import com.tf.cvcalc.doc.ShapeBinding;
import com.tf.calc.doc.SheetEditor;

/*
 * Stand-in for the maker's com.tf.drawing framework class of this name, which cannot be had here:
 * only the members this library calls.
 */
public class DrawingShape {

    // TODO-SKELETON (SheetEditor.java:4328)
    public boolean isInHiddenCells() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4329)
    public boolean isVisible() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4330)
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4419)
    public Object getAnchor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:177)
    public DrawingShape copyShape() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:195)
    public void setSheet(SheetEditor target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:250)
    public long getShapeId() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4331)
    public void setProperty(Object a0, Boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4334)
    public Object getProperty(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4336)
    public void removeProperty(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:194)
    public void setOwner(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:253)
    public void setProperty(Object a0, ShapeBinding newBinding) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
