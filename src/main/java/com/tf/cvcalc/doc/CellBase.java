package com.tf.cvcalc.doc;

import com.tf.calc.doc.CellData;
import com.tf.cvcalc.doc.util.CellEntry;

public abstract class CellBase implements com.tf.cvcalc.doc.util.CellEntry {

    // TODO-SKELETON (SheetEditor.java:430)
    public Object getFormulaId() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:439)
    public short getType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:958)
    public byte[] getPtg() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2777)
    public int getRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2794)
    public int getColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (CellData.java:47)
    protected long valueBits;

    // TODO-SKELETON field (CellData.java:48)
    protected String text;

    // TODO-SKELETON (CellData.java:82)
    public void setText(String value) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:174)
    public CellEntry changeContent(Workbook workbook, int propertyName, short oldPropertyValue, boolean newPropertyValue) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:228)
    public void initialize(Workbook workbook, short cellBorderIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (CellData.java:229)
    protected byte[] ptg;

    // TODO-SKELETON (CellData.java:325)
    public Object getText() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (CellData.java:618)
    protected int row;

    // TODO-SKELETON field (CellData.java:628)
    protected int column;

    // TODO-SKELETON (CellData.java:658)
    public Object getNumberFormat() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:144)
    public Object getRawValue() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:144)
    public Object getFormatIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:44)
    public CellBase(CellData a0) {
    }

    // TODO-SKELETON (CellData.java:53)
    public CellBase(Workbook a0, byte[] a1, long a2, short a3) {
    }

    // TODO-SKELETON (CellData.java:63)
    public CellBase(Workbook a0, byte[] a1, String a2, short a3) {
    }

    // TODO-SKELETON (SheetCell.java:155)
    public void setFormula(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
