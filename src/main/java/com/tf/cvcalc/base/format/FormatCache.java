package com.tf.cvcalc.base.format;

public class FormatCache {

    // TODO-SKELETON field (SheetEditor.java:1545)
    public double value;

    // TODO-SKELETON field (SheetEditor.java:1547)
    public short formula;
}
