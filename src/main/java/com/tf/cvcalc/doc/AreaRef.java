package com.tf.cvcalc.doc;

public class AreaRef {

    // TODO-SKELETON (DefaultRangeCollector.java:28)
    public int getEndColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefaultRangeCollector.java:28)
    public int getEndRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefaultRangeCollector.java:28)
    public int getStartColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefaultRangeCollector.java:28)
    public int getStartRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
