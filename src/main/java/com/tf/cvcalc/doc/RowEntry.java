package com.tf.cvcalc.doc;

public class RowEntry {

    // TODO-SKELETON (SheetEditor.java:4660)
    public RowEntry(short a0, short a1, Object a2) {
    }
}
