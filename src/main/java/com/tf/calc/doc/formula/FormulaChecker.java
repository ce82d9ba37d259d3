package com.tf.calc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

public class FormulaChecker {

    // TODO-SKELETON (CellData.java:367)
    public boolean isUncalculable(Workbook workbook, byte[] formula) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:47)
    public static boolean isVolatile(Workbook workbook, byte[] rawFormula) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1396)
    public static boolean isExcluded(Workbook book, byte[] pcodes) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:205)
    public static int check(Workbook book, byte[] tokens) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
