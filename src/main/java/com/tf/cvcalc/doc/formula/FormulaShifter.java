package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

import com.tf.cvcalc.doc.CellRange;
import com.tf.calc.doc.FilterSpec;

public class FormulaShifter {

    // TODO-SKELETON (CellSorter.java:1681)
    public static void shiftReferences(Workbook book, byte[] values, int v, int h) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2024)
    public static void shift(Object a0, byte[] btaNewFormula, int nRow2, int nCol2, int a4, int a5, boolean a6) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:114)
    public static void shiftRange(Object a0, Object a1, int a2, int bookID, CellRange relativeTarget, int type, boolean includeSelectedCell) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:122)
    public static FilterSpec shiftRangeWithRef(Object a0, Object a1, int a2, int bookID, CellRange relativeTarget, int a5, CellRange a6) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:129)
    public static void shiftCell(Object a0, Object a1, int bookID, CellRange simpleTarget) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
