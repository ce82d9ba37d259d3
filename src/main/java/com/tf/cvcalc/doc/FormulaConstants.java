package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public class FormulaConstants {

    // TODO-SKELETON (CellStyleApplier.java:126)
    public static Object getSheetIndex(SheetEditor sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1018)
    public Object getSheetIndex(SheetBase sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:459)
    public static Object forSheet(SheetEditor a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2637)
    public static CellRange getSheetBounds(SheetEditor a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5924)
    public static Object getSheetRef(SheetEditor a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5996)
    public static SelectionRange toVisibleSelection(SheetEditor a0, SelectionRange area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:41)
    public static Object getSheetRef(SheetBase sb) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:152)
    public static int sheetRef(Workbook a0, int targetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefaultRangeCollector.java:19)
    public static Object forSheet(SheetBase sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:124)
    public static double applyDisplayPrecision(Workbook document, double val, int a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
