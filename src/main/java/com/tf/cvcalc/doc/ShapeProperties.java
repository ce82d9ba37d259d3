package com.tf.cvcalc.doc;

public class ShapeProperties {

    // TODO-SKELETON field (SheetEditor.java:4331)
    public static final String AUTO_HIDDEN = "autoHidden";
}
