package com.tf.drawing;

/*
 * Stand-in for the maker's com.tf.drawing framework class of this name, which cannot be had here:
 * only the members this library calls.
 */
public class DrawingObject {

    // TODO-SKELETON (SheetEditor.java:5015)
    public Object detach() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
