package com.tf.cvcalc.doc;

public class TopBottomFilter {

    // TODO-SKELETON (AutoFilterColumn.java:121)
    public int getLimit(int totalCount) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:127)
    public boolean isTop() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
