package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

public class OutlineGroups {

    // TODO-SKELETON (ReferenceUpdater.java:585)
    public OutlineTree getTree() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:659)
    public boolean remove(IndexSpan range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:723)
    public void add(IndexSpan range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
