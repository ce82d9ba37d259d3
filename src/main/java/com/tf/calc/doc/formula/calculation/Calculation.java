package com.tf.calc.doc.formula.calculation;

import com.tf.cvcalc.doc.Workbook;

import com.tf.calc.doc.CellData;
import com.tf.cvcalc.doc.CellRange;
import com.tf.calc.doc.ChartDataSet;
import com.tf.calc.doc.DefinedName;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.calc.doc.SheetCell;
import com.tf.calc.doc.SheetEditor;

public class Calculation {

    // TODO-SKELETON (SheetEditor.java:1748)
    public Object unregister(SheetCell p_objCell) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1767)
    public Object register(SheetCell objSheetCell) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2034)
    public Object registerRange(SheetEditor a0, CellRange cursor) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2041)
    public void clearFormulas(SelectionRange p_cursor) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2127)
    public Object removeCell(CellData mcCellData) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2160)
    public Object addCell(CellData p_cellData) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2166)
    public Object register(ChartDataSet p_cellEntry) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2186)
    public Object unregister(CellData p_cellData) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2622)
    public Object rangeClearing(SelectionRange p_range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2642)
    public Object rangeCleared(SelectionRange p_range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3374)
    public Object beforeRemove(CellRange area, SheetEditor a1, int a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5999)
    public Object beforeChange(SelectionRange area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6012)
    public Object afterChange(SelectionRange area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:107)
    public Object onSheetAdded(int targetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:275)
    public Object onCellChanged(CellData cell) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:336)
    public Object beforeSheetRemoval(int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:347)
    public Object onSheetRemoved(SheetEditor sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:560)
    public Object onSheetMoved(int fromIndex, int newIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1653)
    public void remove(CellData cc) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1687)
    public void add(CellData cc) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:97)
    public Object unregisterName(DefinedName dn) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:108)
    public Object registerName(DefinedName dn) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:54)
    public Calculation(Workbook a0) {
    }

    // TODO-SKELETON (SheetEditor.java:5924)
    public Object addChange(FormulaSpan a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
