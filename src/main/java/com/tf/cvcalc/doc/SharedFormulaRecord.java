package com.tf.cvcalc.doc;

public class SharedFormulaRecord extends SharedFormulaRef {
}
