package com.tf.cvcalc.doc.formula;

/**
 * A formula question that does not apply to the cell asked about (a cell without formula).
 */
public class RestrictionException extends FormulaException {

    public RestrictionException(String message) {
        super(message, -1, -1, null);
    }
}
