package com.tf.drawing;

/*
 * Stand-in for the maker's com.tf.drawing framework class of this name, which cannot be had here:
 * only the members this library calls.
 */
public class IShapeList {

    // TODO-SKELETON (CellStyleApplier.java:727)
    void remove(DrawingShape sh);

    // TODO-SKELETON (Workbook.java:168)
    DrawingShape getShape(int i);

    // TODO-SKELETON (Workbook.java:196)
    void addShape(DrawingShape copy);

    // TODO-SKELETON (Workbook.java:239)
    int getShapeCount();
}
