package com.tf.cvcalc.doc;

public class SheetReference implements Criterion {

    // TODO-SKELETON (ReferenceUpdater.java:443)
    public Object getSheetIndex(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
