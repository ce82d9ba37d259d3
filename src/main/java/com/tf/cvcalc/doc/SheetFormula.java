package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

public class SheetFormula {

    // TODO-SKELETON (Workbook.java:104)
    public Object resolve(SheetBase target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:234)
    public Object resolve(SheetEditor target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
