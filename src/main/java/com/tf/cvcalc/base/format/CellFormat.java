package com.tf.cvcalc.base.format;

public class CellFormat {

    // TODO-SKELETON (CellStyleApplier.java:116)
    public byte getIndent() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:118)
    public short getRotation() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:201)
    public int getForegroundColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:202)
    public byte getBackgroundColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:203)
    public Object getPattern() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:217)
    public boolean hasBorders() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:222)
    public Object getLeftColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:223)
    public Object getLeftStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:223)
    public Object getTopColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:224)
    public Object getTopStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:224)
    public Object getRightColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:225)
    public Object getRightStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:225)
    public Object getBottomColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:226)
    public Object getBottomStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:227)
    public byte getDiagonalColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:228)
    public byte getDiagonalStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:228)
    public Object getDiagonalType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:802)
    public boolean isShrinkToFit() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:829)
    public void setRightColor(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:830)
    public void setRightStyle(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:831)
    public void setBottomColor(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:832)
    public void setBottomStyle(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:837)
    public void setDiagonalType(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:838)
    public void setDiagonalColor(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:839)
    public void setDiagonalStyle(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:843)
    public void setMerged(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:879)
    public byte getAlignment() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:880)
    public Object getVerticalAlignment() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:881)
    public Object isWrapText() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:882)
    public Object isJustifyLast() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:887)
    public Object getFormatIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:899)
    public Object isLocked() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:899)
    public Object isHidden() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1074)
    public void setFormatIndex(short idx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1486)
    public void setQuotePrefix(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1489)
    public void setWrapText(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1673)
    public void setFontIndex(short fidx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1814)
    public boolean isDerived() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1820)
    public void setDerived(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4075)
    public String toDisplayString(double fltNum, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:586)
    public byte getProtection() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:606)
    public Object getFlags() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:605)
    public Object getApplied() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:604)
    public Object getParentIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:603)
    public Object getXFIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:602)
    public Object getStyleFlag() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:585)
    public Object getBorder() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:583)
    public Object getFill() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:581)
    public Object getFontIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:91)
    public void setTopStyle(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:95)
    public int getFontStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:95)
    public int getFontColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:99)
    public void setFontStyle(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:100)
    public void setFontColor(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:107)
    public void setBackgroundColor(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:108)
    public void setForegroundColor(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:115)
    public void setLeftStyle(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:125)
    public void setIndent(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:126)
    public void setPattern(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:127)
    public void setAlignment(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:136)
    public Object setValues(byte a0, byte a1, byte a2, byte a3, byte a4, byte a5, byte a6, byte a7, byte a8, byte a9, byte a10) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:193)
    public boolean isMergeAnchor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:823)
    public void setLeftColor(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:826)
    public void setTopColor(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:579)
    public CellFormat(short a0, Object a1, Object a2, Object a3, byte a4, Object a5, short a6, byte a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, int a15, int a16, byte a17, Object a18, Object a19, Object a20, Object a21, Object a22, Object a23, Object a24, Object a25, Object a26) {
    }

    // TODO-SKELETON (SheetEditor.java:1060)
    public short getStyleIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2435)
    public Object getRecordIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (StyleSnapshot.java:35)
    public Object copy() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
