package com.tf.cvcalc.doc.formula;

public class FormulaCompiler {

    // TODO-SKELETON (SheetEditor.java:1756)
    public byte[] compileArray(String p_strText, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1765)
    public short getSharedIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2003)
    public byte[] compile(String formula, boolean a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
