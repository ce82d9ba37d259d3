package com.tf.cvcalc.doc.formula;

public class RestrictionException extends FormulaException {
}
