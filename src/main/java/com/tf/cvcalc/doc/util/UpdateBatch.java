package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellRange;
import com.tf.calc.doc.SheetEditor;

public class UpdateBatch {

    // TODO-SKELETON (SheetEditor.java:5332)
    public Object setOptions(boolean a0, int a1, boolean a2, byte a3, boolean a4, int a5, boolean a6, boolean a7, boolean a8, boolean a9, boolean a10, boolean a11, boolean a12, short a13) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5355)
    public void addRange(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5389)
    public Object setBorders(boolean a0, byte a1, byte a2, boolean a3, byte a4, byte a5, boolean a6, byte a7, byte a8, boolean a9, byte a10, byte a11, boolean a12, byte a13, byte a14, boolean a15, byte a16, byte a17, boolean a18, byte a19, byte a20, boolean a21, byte a22) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5398)
    public Object setAlignment(boolean a0, byte a1, boolean a2, byte a3, boolean a4, byte a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5365)
    public UpdateBatch(SheetEditor a0) {
    }
}
