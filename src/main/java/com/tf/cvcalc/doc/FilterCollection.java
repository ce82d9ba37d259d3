package com.tf.cvcalc.doc;

public abstract class FilterCollection {

    // TODO-SKELETON (SheetEditor.java:3237)
    public CellRange getArea() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3500)
    public void remove() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:168)
    public CellRange getRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:177)
    public void clear() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RefreshTask.java:18)
    public void refreshRange(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilter.java:24)
    public Object setRange(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (AutoFilter.java:29)
    protected FilterColumnBase[] columns;

    // TODO-SKELETON (AutoFilter.java:31)
    public void reapply() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (AutoFilter.java:43)
    protected boolean[] columnFlags;

    // TODO-SKELETON (AutoFilter.java:69)
    public Object updateFlags(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilter.java:70)
    public Object applyFlags(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilter.java:106)
    public Object extendColumns(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }


    // TODO-SKELETON (AutoFilter.java:148)
    public FilterColumnBase createColumn(CellRange a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilter.java:14)
    public FilterCollection(SheetBase a0, int a1) {
    }

    // TODO-SKELETON (AutoFilter.java:18)
    public FilterCollection(SheetBase a0, CellRange a1) {
    }

    // TODO-SKELETON (AutoFilterColumn.java:89)
    public SheetBase getSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:162)
    public CellRange getUsedRange(Object a0, CellRange a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:177)
    public CellRange getResultRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
