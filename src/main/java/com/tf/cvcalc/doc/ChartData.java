package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public class ChartData {

    // TODO-SKELETON (Workbook.java:88)
    public Object copyFrom(ChartData a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:163)
    public ChartData copyFor(SheetEditor target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
