package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellRange;

public class HfModelCloneChangeUtil {

    // TODO-SKELETON (SheetEditor.java:3066)
    public HfModelCloneChangeUtil(Object a0) {
    }

    // TODO-SKELETON (SheetEditor.java:3066)
    public Object update(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
