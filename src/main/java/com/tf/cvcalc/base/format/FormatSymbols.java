package com.tf.cvcalc.base.format;

public class FormatSymbols {

    // TODO-SKELETON (NumberFormatConverter.java:250)
    public char getDecimalSeparator() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
