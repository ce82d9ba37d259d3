package com.tf.drawing;

/*
 * Stand-in for the maker's com.tf.drawing framework class of this name, which cannot be had here:
 * only the members this library calls.
 */
public class DrawingEvent {

    // TODO-SKELETON (SheetEditor.java:5014)
    public int getType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5015)
    public Object getSource() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
