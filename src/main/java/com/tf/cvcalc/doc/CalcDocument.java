package com.tf.cvcalc.doc;

/**
 * A spreadsheet document as formulas see it.
 */
public interface CalcDocument extends FormulaContext {
}
