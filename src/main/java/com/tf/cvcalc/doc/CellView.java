package com.tf.cvcalc.doc;

public class CellView {

    // TODO-SKELETON (CellSorter.java:589)
    public Object getOutline(CellRange range, boolean vertical) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (ReferenceUpdater.java:49)
    protected SheetBase sheet;

    // TODO-SKELETON (ReferenceUpdater.java:508)
    public boolean removeGroups(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:35)
    public CellView(SheetBase a0) {
    }
}
