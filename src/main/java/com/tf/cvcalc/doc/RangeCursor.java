package com.tf.cvcalc.doc;

import java.util.List;

public class RangeCursor {

    // TODO-SKELETON (SheetEditor.java:4865)
    public void release(List rangeCursors) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:259)
    public RangeCursor getCurrent() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:950)
    public RangeHelper find(int s, int z) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:976)
    public void remove(RangeHelper range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:979)
    public void add(RangeHelper helper2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4818)
    public List collect(SelectionRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4872)
    public RangeList lookupRanges(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4951)
    public void clearRanges(RangeList rangeList) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5355)
    public Object removeRange(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
