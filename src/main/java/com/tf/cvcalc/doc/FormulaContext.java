package com.tf.cvcalc.doc;

/**
 * What a formula is read against: the size limits of its sheets.
 */
public interface FormulaContext extends SheetDimensions {
}
