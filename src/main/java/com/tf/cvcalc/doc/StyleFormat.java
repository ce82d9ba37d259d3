package com.tf.cvcalc.doc;

public class StyleFormat {

    // TODO-SKELETON (SheetEditor.java:5261)
    public StyleFormat(Object a0, short a1) {
    }
}
