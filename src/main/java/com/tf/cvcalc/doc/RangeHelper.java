package com.tf.cvcalc.doc;

public class RangeHelper {

    // TODO-SKELETON (SheetEditor.java:1503)
    public void refresh() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4801)
    public Object getRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:978)
    public void setRange(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
