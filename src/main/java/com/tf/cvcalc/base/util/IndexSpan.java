package com.tf.cvcalc.base.util;

import com.tf.cvcalc.doc.SheetBase;
import com.tf.calc.doc.SheetEditor;

public class IndexSpan {

    // TODO-SKELETON (CellStyleApplier.java:644)
    public int getEnd() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:648)
    public int getLength() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:653)
    public int getStart() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1436)
    public boolean isFull(SheetEditor a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:107)
    public void setEnd(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:109)
    public void setStart(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:318)
    public Object copy() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:320)
    public IndexSpan union(IndexSpan area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:267)
    public boolean coversSheet(SheetBase sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:569)
    public IndexSpan(int a0, int a1) {
    }

    // TODO-SKELETON (SheetEditor.java:3067)
    public IndexSpan(short a0, short a1) {
    }

    // TODO-SKELETON (SheetEditor.java:3342)
    public static Object intersect(Object a0, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:28)
    public boolean covers(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
