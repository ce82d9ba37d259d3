package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellRange;
import com.tf.calc.doc.SheetEditor;

public class CellFormatUpdater {

    // TODO-SKELETON (SheetEditor.java:5863)
    public void setOptions(boolean a0, int a1, boolean a2, byte a3, boolean a4, int a5, boolean a6, boolean a7, boolean a8, boolean a9, boolean a10, boolean a11, boolean a12, short a13) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5864)
    public void apply(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5862)
    public CellFormatUpdater(SheetEditor a0) {
    }
}
