package com.tf.cvcalc.doc;

public class OutlineSettings {

    // TODO-SKELETON (SheetBase.java:902)
    public OutlineSettings(SheetBase a0) {
    }
}
