package com.tf.cvcalc.doc;

import com.tf.calc.doc.DefinedName;

public abstract class NameTable {

    // TODO-SKELETON (Workbook.java:202)
    public int getCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:203)
    public DefinedName getNameAt(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:40)
    public DefinedNameBase get(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:23)
    public int indexOf(String name) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (DefinedNameTable.java:27)
    protected Workbook book;

    // TODO-SKELETON (DefinedNameTable.java:32)
    public void setTokens(DefinedName dn, byte[] tokens) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:40)
    public int add(String name, byte[] tokens, int a2, short a3, boolean a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:46)
    public int indexOf(String name, int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:70)
    public int size() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:77)
    public void setTokens(DefinedName dn, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:94)
    public void unregister(DefinedName dn) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:105)
    public void register(int nameIdx, DefinedNameBase dn) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:15)
    public NameTable(Workbook a0) {
    }

    // TODO-SKELETON (SheetEditor.java:430)
    public boolean contains(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:431)
    public Object getRanges(Object a0, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:219)
    public void addName(Object a0, byte[] bs, int targetIndex, Object a3, boolean a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DefinedNameTable.java:93)
    public boolean isIndexed(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:459)
    public byte[] toBytes(FormulaSpan a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
