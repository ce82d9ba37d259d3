package com.tf.cvcalc.doc;

public abstract class FilterColumnBase {

    // TODO-SKELETON (AutoFilter.java:153)
    public int setIndex(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:26)
    public short getCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:27)
    public short getRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:28)
    public boolean isEnabled() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:77)
    public void reset() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (AutoFilterColumn.java:78)
    protected boolean modified;

    // TODO-SKELETON (AutoFilterColumn.java:79)
    public void beginChange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:80)
    public void setTopBottom(boolean topEnable, boolean bottomEnable, int n) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (AutoFilterColumn.java:81)
    protected FilterCollection collection;

    // TODO-SKELETON (AutoFilterColumn.java:82)
    public CellRange getColumnRange(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:83)
    public void endChange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:84)
    public void refreshRows(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (AutoFilterColumn.java:121)
    protected TopBottomFilter filter;

    // TODO-SKELETON field (AutoFilterColumn.java:124)
    protected boolean[] rowFlags;

    // TODO-SKELETON (AutoFilterColumn.java:194)
    public void markRows(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilterColumn.java:69)
    public FilterColumnBase(FilterCollection a0, int a1, int a2) {
    }

    // TODO-SKELETON (AutoFilter.java:168)
    public int dispose() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
