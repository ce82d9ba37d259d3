package com.tf.cvcalc.doc;

public class ObjectCollection {

    // TODO-SKELETON (Workbook.java:225)
    public int getCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:227)
    public Object getObjectAt(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:228)
    public Object addObject(SheetObject object) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
