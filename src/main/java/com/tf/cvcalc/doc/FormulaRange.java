package com.tf.cvcalc.doc;

public abstract class FormulaRange {

    // TODO-SKELETON (SheetCell.java:38)
    public com.tf.cvcalc.doc.CellRange getRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:54)
    public byte[] getFormula() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:249)
    public void setLocked(boolean i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetCell.java:291)
    protected byte[] formula;

    // TODO-SKELETON field (SheetCell.java:295)
    protected CellRange range;

    // TODO-SKELETON field (SheetCell.java:295)
    protected byte type;

    // TODO-SKELETON (SheetCell.java:29)
    public FormulaRange(CellRange a0, byte[] a1, byte a2) {
    }

    // TODO-SKELETON (SheetEditor.java:1766)
    public void bind(Object workbook, Object a1, short sharedIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:150)
    public void setFormula(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
