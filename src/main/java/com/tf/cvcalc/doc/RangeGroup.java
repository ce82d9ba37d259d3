package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

public class RangeGroup {

    // TODO-SKELETON (OutlineRangeStore.java:71)
    public RangeGroup copy() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:143)
    public void add(IndexRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:168)
    public int size() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:169)
    public IndexSpan getBounds() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
