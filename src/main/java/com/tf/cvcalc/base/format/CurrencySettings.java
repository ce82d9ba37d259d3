package com.tf.cvcalc.base.format;

public class CurrencySettings {

    // TODO-SKELETON (SheetEditor.java:2352)
    public int getConvention() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
