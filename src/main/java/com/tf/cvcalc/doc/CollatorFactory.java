package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.StringCollator;

public class CollatorFactory {

    // TODO-SKELETON (CellSorter.java:1856)
    public static StringCollator getCollator() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
