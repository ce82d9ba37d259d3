package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

public class CellRange implements Cloneable {

    // TODO-SKELETON (CellStyleApplier.java:158)
    public boolean isSingleCell() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:163)
    public boolean isFullColumns(SheetBase sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:169)
    public boolean isFullRows(SheetBase sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:239)
    public int getFirstCol() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:239)
    public int getLastCol() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:250)
    public int getFirstRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:294)
    public int getLastRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:555)
    public IndexSpan getColumnSpan() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:561)
    public boolean containsRow(int columnIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:265)
    public boolean isAdjacentRow(CellRange rangea) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:265)
    public boolean isAdjacentColumn(CellRange rangea) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:280)
    public void mergeWith(CellRange rangea) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:494)
    public boolean containsColumn(int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:503)
    public boolean isMultiRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1029)
    public boolean isHorizontal() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1119)
    public void setStartRow(int result) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1124)
    public void setStartCol(int result) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1130)
    public boolean isAutoSumCandidate() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1142)
    public boolean isVertical() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1463)
    public IndexSpan getAttributes() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3244)
    public int getColCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3343)
    public Object getColumnRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4427)
    public boolean intersects(CellRange shiftedArea) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4586)
    public int getRowCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5345)
    public boolean contains(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5651)
    public Object intersects(int row, int startCol, int a2, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5655)
    public boolean containsArea(int row, int startCol, int a2, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5874)
    public void expand(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:272)
    public boolean isSingleRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:279)
    public boolean isSingleColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:177)
    public void setEndRow(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:181)
    public void setEndColumn(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:56)
    public boolean isUnbounded() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:257)
    public boolean contains(int colIndex, int rowIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:569)
    public boolean spansAllRows(SheetDimensions target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:569)
    public boolean spansAllColumns(SheetDimensions target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (AutoFilter.java:23)
    public Object resize(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:534)
    public CellRange(int a0, int a1, int a2, int a3) {
    }

    // TODO-SKELETON (SheetEditor.java:3057)
    public CellRange(int a0, short a1, int a2, short a3) {
    }

    // TODO-SKELETON (SheetEditor.java:3473)
    public CellRange(boolean a0, int a1, boolean a2, int a3, boolean a4, int a5, boolean a6, int a7) {
    }

    // TODO-SKELETON (CellStyleApplier.java:1062)
    public boolean coversRows(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1079)
    public boolean coversColumns(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:763)
    public Object setRowStart(int maxRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:785)
    public Object setColStart(int maxCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:894)
    public Object setRange(int a0, int a1, int a2, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1177)
    public void setEndCol(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1462)
    public boolean belongsTo(Object workbook) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3238)
    public boolean overlapsColumns(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3242)
    public boolean overlapsRows(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4421)
    public void setFirst(Object a0, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4422)
    public void setLast(Object a0, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4463)
    public boolean containsRows(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4475)
    public boolean containsCols(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4718)
    public boolean coversCols(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4834)
    public Object setColumns(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4842)
    public Object setRows(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5347)
    public Object setBounds(int a0, int a1, int a2, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6384)
    public boolean isFullSheet(Object workbook) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:322)
    public boolean containsColumns(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:371)
    public Object includes(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:199)
    public boolean isBlank() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:230)
    public int getType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1474)
    public Object isNumeric() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5378)
    public boolean isSummary() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5749)
    public short getXfIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (NumberFormatConverter.java:27)
    public short getFormatId() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
