package com.tf.cvcalc.base.func;

public class FunctionException extends Exception {

    // TODO-SKELETON (SheetCell.java:65)
    public byte getErrorCode() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
