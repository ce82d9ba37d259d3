package com.tf.cvcalc.base.func;

/**
 * A function could not give a value; the error code is what the cell shows instead.
 */
public class FunctionException extends Exception {

    private final byte errorCode;

    public FunctionException(byte errorCode) {
        super(com.tf.cvcalc.base.formula.FormulaSymbols.toText(errorCode));
        this.errorCode = errorCode;
    }

    public byte getErrorCode() {
        return errorCode;
    }
}
