package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

public class IndexSpanList {

    // TODO-SKELETON (BitRangeBuilder.java:75)
    public void add(IndexRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:308)
    public int size() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:312)
    public IndexSpan get(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
