package com.tf.cvcalc.base.formula;

public class ErrorValue {

    // TODO-SKELETON (SheetCell.java:65)
    public ErrorValue(byte a0) {
    }
}
