package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.FormulaSpan;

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

    // TODO-SKELETON (SheetEditor.java:885)
    public Object parse(byte[] formula, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1054)
    public byte[] serialize(FormulaSpan data) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:196)
    public Object parse(String str, int a1, boolean a2, boolean a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedName.java:199)
    public Object parse(String str, int a1, boolean a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1683)
    public Object createFormula(int a0, byte[] a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
