package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public abstract class OutlineSupport implements OutlineStore {

    // TODO-SKELETON field (OutlineRangeStore.java:38)
    protected OutlineTree outline;

    // TODO-SKELETON (OutlineRangeStore.java:69)
    public RangeGroup findOverlapping(IndexRange marked, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:176)
    public void removeExtents(SheetEditor sheet, int start, int end) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:25)
    public OutlineSupport(SheetEditor a0) {
    }

    // TODO-SKELETON (OutlineRangeStore.java:200)
    public void insertExtents(OutlineSettings a0, int start, int end) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (OutlineRangeStore.java:20)
    public OutlineSupport(SheetEditor a0, OutlineSettings a1) {
    }
}
