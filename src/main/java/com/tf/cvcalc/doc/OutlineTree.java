package com.tf.cvcalc.doc;

import java.util.List;

public class OutlineTree {

    // TODO-SKELETON (ReferenceUpdater.java:586)
    public int getLevelCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:587)
    public List getSpans(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:38)
    public int getMaxLevel() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:39)
    public List getRangesAt(int level) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:137)
    public void setMaxLevel(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:150)
    public void add(RangeGroup range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:154)
    public void remove(RangeGroup range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
