package com.tf.cvcalc.doc;

public class FormulaSpan {

    // TODO-SKELETON (ChartDataSet.java:105)
    public void setChartReference(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:489)
    public CellRange getRange(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:547)
    public int getRangeCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:799)
    public void appendRange(int mergedRow, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:949)
    public void setColOffset(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:960)
    public void setRowOffset(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:77)
    public Object getSheetIndex(Workbook document) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:83)
    public Object getSheetRef() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:50)
    public Object getFlags(Workbook workbook) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:25)
    public void setNameFormula(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:728)
    public int getOwner(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:57)
    public void addArea(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:459)
    public FormulaSpan(Object a0, CellRange a1) {
    }

    // TODO-SKELETON (SheetCollector.java:41)
    public FormulaSpan(Object a0) {
    }
}
