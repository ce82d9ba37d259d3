package com.tf.cvcalc.doc;

/**
 * The shared formula of a sheet as the sheet keeps it.
 */
public class SharedFormulaRecord extends SharedFormulaRef {

    public SharedFormulaRecord(CellBase key, CellRange range, byte[] formula) {
        super(key, range, formula);
    }
}
