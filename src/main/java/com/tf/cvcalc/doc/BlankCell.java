package com.tf.cvcalc.doc;

public class BlankCell {

    // TODO-SKELETON (SheetEditor.java:2857)
    public BlankCell(Object a0, short a1) {
    }
}
