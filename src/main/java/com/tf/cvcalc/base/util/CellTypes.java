package com.tf.cvcalc.base.util;

public class CellTypes {

    // TODO-SKELETON (SheetEditor.java:297)
    public static Object isBlankType(short n5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetBase.java:656)
    protected static Object NUMBER;

    // TODO-SKELETON field (SheetBase.java:658)
    protected static Object TEXT;

    // TODO-SKELETON field (SheetBase.java:660)
    protected static Object BOOLEAN;

    // TODO-SKELETON field (SheetBase.java:662)
    protected static Object ERROR;
}
