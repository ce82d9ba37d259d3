package com.tf.cvcalc.doc.util;

public class StringCollator {

    // TODO-SKELETON (CellSorter.java:1858)
    public void setCaseSensitive(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1859)
    public Object compare(Object o, Object p) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1868)
    public Object compare(String ss, String ww) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
