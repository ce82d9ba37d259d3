package com.tf.common.font;

/*
 * Stand-in for the maker's com.tf.common.font framework class of this name, which cannot be had here:
 * only the members this library calls.
 */
public class FontRegistry {

    // TODO-SKELETON (SheetEditor.java:1659)
    public static FontEntry getFont(String font) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
