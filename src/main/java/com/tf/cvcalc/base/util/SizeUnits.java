package com.tf.cvcalc.base.util;

public class SizeUnits {

    // TODO-SKELETON (SheetEditor.java:5026)
    public static int convert(short rowHeight) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5175)
    public static int fromPoints(double points) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
