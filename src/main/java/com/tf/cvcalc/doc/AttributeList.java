package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.calc.doc.RangeAttributeList;
import com.tf.cvcalc.base.format.StyleRecord;

public abstract class AttributeList {

    // TODO-SKELETON (CellStyleApplier.java:429)
    public LineFormat getLine(int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3068)
    public Object insertColumns(IndexSpan range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3456)
    public Object deleteColumns(IndexSpan range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1158)
    public Object getEntry(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:598)
    public AttributeEntry getColumnInfo(int row) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:602)
    public void setColumnsHidden(int start, int end, boolean a2, boolean a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:734)
    public short getDefaultWidth() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ValueRange.java:25)
    public Object getValue(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (RangeAttributeList.java:53)
    protected java.util.List entries;

    // TODO-SKELETON (RangeAttributeList.java:64)
    public void splitAt(int i, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:76)
    public short getDefaultStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:79)
    public void addEntry(AttributeEntry newEntry) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:104)
    public void resetRange(int startIndex, int endIndex, boolean a2, boolean a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:107)
    public void normalize() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:112)
    public short toAttributeValue(double attr) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (RangeAttributeList.java:13)
    public AttributeList(RangeAttributeList a0) {
    }

    // TODO-SKELETON (RangeAttributeList.java:17)
    public AttributeList(Workbook a0, SheetBase a1, StyleRecord a2) {
    }

    // TODO-SKELETON (CellSorter.java:569)
    public void setAttribute(SelectionRange a0, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:734)
    public void addColumnInfo(AttributeEntry a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6387)
    public void setStyle(short a0, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6532)
    public int getFirstIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6533)
    public int getLastIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:939)
    public Object getRowStyle(int k) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1463)
    public Object applyAttributes(IndexSpan a0, short styleIdx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3073)
    public Object getColumn(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3088)
    public Object setColumn(int i, AttributeEntry afr) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3092)
    public short getDefaultGeometry() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:286)
    public Object hasValue(short value) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:294)
    public Object get(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
