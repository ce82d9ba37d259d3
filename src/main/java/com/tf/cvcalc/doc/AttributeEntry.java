package com.tf.cvcalc.doc;

public class AttributeEntry {

    // TODO-SKELETON (SheetEditor.java:3087)
    public void setBehaviour(byte behaviour) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:546)
    public Object getOutlineLevel() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1526)
    public boolean isHidden() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:600)
    public void setOutlineLevel(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:696)
    public int getLastColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:25)
    public void setEnabled(boolean param) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:28)
    public void setFlags(boolean a0, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:29)
    public void setHidden(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:30)
    public void setSize(short attr) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:55)
    public int getStart() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:56)
    public int getEnd() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3084)
    public AttributeEntry(int a0, int a1, short a2, short a3) {
    }
}
