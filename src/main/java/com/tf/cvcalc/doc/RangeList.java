package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetRef;

public class RangeList {

    // TODO-SKELETON (SheetEditor.java:4875)
    public int getCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4876)
    public SheetRef get(int iterator) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
