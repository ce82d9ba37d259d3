package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.SheetEditor;

public class FormatApplier {

    // TODO-SKELETON (SheetEditor.java:2239)
    public Object setAlignment(boolean a0, int p_nIndent, boolean a2, byte a3, boolean a4, int a5, boolean a6, boolean a7, boolean a8, boolean a9, boolean a10, boolean a11, boolean a12, short a13) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2243)
    public void apply() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2254)
    public void setFill(boolean a0, byte p_nStyleCode, boolean a2, byte a3, boolean a4, byte a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2269)
    public void setNumberFormat(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2391)
    public void changeDecimals(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2481)
    public void setTextAttributes(boolean a0, byte a1, boolean a2, String a3, boolean a4, float a5, boolean a6, byte a7, boolean a8, boolean p_bolWrap, boolean a10, boolean a11, boolean a12, boolean a13, boolean a14, boolean a15, boolean a16) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2516)
    public void setTextAttributes(boolean a0, byte a1, boolean a2, String a3, boolean a4, short p_nSize, boolean a6, byte a7, boolean a8, boolean a9, boolean a10, boolean a11, boolean a12, boolean a13, boolean a14, boolean a15, boolean a16) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2564)
    public void changeIndent(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2654)
    public void setBorders(boolean a0, byte a1, byte a2, boolean a3, byte a4, byte a5, boolean a6, byte a7, byte a8, boolean a9, byte a10, byte a11, boolean a12, byte a13, byte a14, boolean a15, byte a16, byte a17, boolean a18, byte a19, byte a20, boolean a21, byte a22) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2657)
    public void setProtection(boolean a0, boolean a1, boolean a2, boolean a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2237)
    public FormatApplier(SheetEditor a0) {
    }
}
