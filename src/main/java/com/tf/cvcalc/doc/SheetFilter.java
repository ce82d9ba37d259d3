package com.tf.cvcalc.doc;

public interface SheetFilter {

    // TODO-SKELETON (SheetEditor.java:3335)
    CellRange getArea();

    // TODO-SKELETON (SheetEditor.java:3350)
    Object getColumnFilter(int a0);

    // TODO-SKELETON (SheetEditor.java:5995)
    Object isActive();
}
