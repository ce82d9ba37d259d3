package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.SelectionRange;

public class SelectionProperties {

    // TODO-SKELETON (SheetEditor.java:2241)
    public short getRotation() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2235)
    public void load(SelectionRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2233)
    public SelectionProperties(Object a0) {
    }
}
