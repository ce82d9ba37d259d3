package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

import com.tf.cvcalc.doc.CellRange;

public class FormulaAdjuster {

    // TODO-SKELETON (CellData.java:419)
    public static byte[] copyReferences(Workbook workbook, byte[] formula, int count, int cellRow, CellRange source, int destSheet, CellRange destination, boolean a7) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:426)
    public static void updateReferences(Workbook workbook, byte[] formula, int expectedSheet, CellRange sd) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:131)
    public static void renameReferences(Workbook wb, byte[] a1, int sheetIndex, CellRange toRange) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:150)
    public static Object shiftReferences(Workbook wb, byte[] a1, int sheetIndex, int toopt, CellRange toRange, int fromSheet, CellRange fromRange, boolean sameSheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:395)
    public static Object shiftReferences(Workbook workbook, byte[] a1, int a2, int a3, int a4, int a5, CellRange a6, int a7, boolean a8) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:346)
    public static void removeReferences(Object a0, byte[] origCats, int sheetNumber, int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:442)
    public static void shiftSheetBackward(Object a0, byte[] formula, int oldSheetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:444)
    public static void shiftSheetForward(Object a0, byte[] formula, int oldSheetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
