package com.tf.cvcalc.doc.chart;

import com.tf.calc.doc.SheetEditor;

public class Chart {

    // TODO-SKELETON (Workbook.java:267)
    public Object copyTo(SheetEditor target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
