package com.tf.cvcalc.doc;

public abstract class DefinedNameBase {

    // TODO-SKELETON (Workbook.java:204)
    public String getName() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:208)
    public int getSheetIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:209)
    public boolean hasSheetRef() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:209)
    public Object getSheetRef() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:211)
    public Object getFormula() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:219)
    public Object getFlags() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:41)
    public byte[] getFormulaData() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:43)
    public boolean isDeleted() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:43)
    public boolean isHidden() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:48)
    public FormulaSpan getFormulaSpan() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:53)
    public Object getId() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:55)
    public boolean isShared() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:31)
    public Object getTokens() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:79)
    public void setValue(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:48)
    public Workbook getWorkbook() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:49)
    public Object getOptions() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:50)
    public Object isFunctionArgument() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (DefinedName.java:309)
    protected Object value;

    // TODO-SKELETON (DefinedName.java:36)
    public DefinedNameBase(Workbook a0, String a1, byte[] a2, int a3, short a4, boolean a5) {
    }
}
