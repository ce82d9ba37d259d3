package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetCell;

public class ArrayFormulaList {

    // TODO-SKELETON (SheetEditor.java:1933)
    public ArrayFormula find(int nRow, int nCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1950)
    public Object indexOf(int nRow, int nCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1980)
    public ArrayFormulaList findIn(CellRange cursorRange) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1981)
    public int size() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1982)
    public ArrayFormulaList findWithin(CellRange cursorRange) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1995)
    public void removeAll(ArrayFormulaList oldArray) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2138)
    public Object get(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1761)
    public Object add(SheetCell objSheetCell) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1950)
    public void removeAt(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
