package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellRange;
import com.tf.calc.doc.SheetEditor;

public class InsertDeleteRowColUpdater {

    // TODO-SKELETON (SheetEditor.java:2969)
    public void setOptions(boolean a0, int a1, boolean a2, byte a3, boolean a4, int a5, boolean a6, boolean a7, boolean a8, boolean a9, boolean a10, boolean a11, boolean a12, short a13) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2968)
    public InsertDeleteRowColUpdater(SheetEditor a0) {
    }

    // TODO-SKELETON (SheetEditor.java:2970)
    public Object update(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
