package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

public class ArrayEvaluator {

    // TODO-SKELETON (SheetCell.java:60)
    public static Object getValueAt(int a0, Workbook a1, int a2, byte a3, Object a4, int a5, int a6) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
