package com.tf.cvcalc.doc;

public class AnchorBounds {

    // TODO-SKELETON (SheetEditor.java:4421)
    public int getFirstRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4421)
    public int getFirstCol() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4422)
    public int getLastRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4422)
    public int getLastCol() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4581)
    public Object getLastColOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4581)
    public Object getFirstColOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4586)
    public Object getLastRowOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4584)
    public Object getFirstRowOffset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4580)
    public AnchorBounds(int a0, int a1, int a2, Object a3, int a4, int a5, int a6, Object a7) {
    }

    // TODO-SKELETON (SheetEditor.java:4584)
    public AnchorBounds(int a0, Object a1, int a2, Object a3, int a4, Object a5, int a6, Object a7) {
    }

    // TODO-SKELETON (SheetEditor.java:4591)
    public AnchorBounds(int a0, Object a1, int a2, Object a3, int a4, int a5, int a6, Object a7) {
    }

    // TODO-SKELETON (SheetEditor.java:4597)
    public AnchorBounds(int a0, int a1, int a2, Object a3, int a4, Object a5, int a6, Object a7) {
    }

    // TODO-SKELETON (SheetEditor.java:4623)
    public AnchorBounds(int a0, Object a1, int a2, int a3, int a4, Object a5, int a6, int a7) {
    }

    // TODO-SKELETON (SheetEditor.java:4632)
    public AnchorBounds(int a0, Object a1, int a2, Object a3, int a4, Object a5, int a6, int a7) {
    }

    // TODO-SKELETON (SheetEditor.java:4638)
    public AnchorBounds(int a0, Object a1, int a2, int a3, int a4, Object a5, int a6, Object a7) {
    }
}
