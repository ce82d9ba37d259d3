package com.tf.cvcalc.doc;

public class ShapeBounds {

    // TODO-SKELETON (SheetEditor.java:4696)
    public Object getLastColOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4694)
    public Object getLastRowOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4691)
    public Object getFirstColOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4689)
    public Object getFirstRowOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4687)
    public ShapeBounds(int a0, Object a1, int a2, Object a3, int a4, Object a5, int a6, Object a7) {
    }
}
