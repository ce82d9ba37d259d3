package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public class SheetLocator {

    // TODO-SKELETON (SheetEditor.java:4116)
    public static Object indexOf(SheetEditor a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
