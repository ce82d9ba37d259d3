package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.Workbook;

public class FormulaRefUpdater {

    // TODO-SKELETON (Workbook.java:217)
    public static void adjustSheetRefs(Workbook a0, byte[] bs, int sourceIndex, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:274)
    public static void rebindSheetRefs(Workbook a0, byte[] formula, int sourceIndex, int targetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
