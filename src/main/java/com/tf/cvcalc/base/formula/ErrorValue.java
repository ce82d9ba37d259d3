package com.tf.cvcalc.base.formula;

/**
 * An error result of a formula (#DIV/0!, #VALUE!...), by its error code.
 */
public class ErrorValue {

    private final byte code;

    public ErrorValue(byte code) {
        this.code = code;
    }

    public byte getErrorCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorValue && ((ErrorValue) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return FormulaSymbols.toText(code);
    }
}
