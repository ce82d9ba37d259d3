package com.tf.common.font;

/*
 * Stand-in for the maker's com.tf.common.font framework class of this name, which cannot be had here:
 * only the members this library calls.
 */
public class FontEntry {

    // TODO-SKELETON (SheetEditor.java:1663)
    public int getScriptType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
