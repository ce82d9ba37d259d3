package com.tf.cvcalc.doc;

public class IndexRange {

    // TODO-SKELETON (SheetUtil.java:205)
    public int getEnd() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:205)
    public int getStart() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (BitRangeBuilder.java:71)
    public void setEnd(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:47)
    public boolean intersects(IndexRange marked) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:85)
    public Object copy() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:92)
    public int getLength() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:101)
    public boolean isSameRange(IndexRange currRange) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:101)
    public boolean contains(IndexRange currRange) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:117)
    public void setStart(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (BitRangeBuilder.java:67)
    public IndexRange(int a0, int a1) {
    }

    // TODO-SKELETON (OutlineRangeStore.java:36)
    public IndexRange(int a0, int a1, byte a2) {
    }
}
