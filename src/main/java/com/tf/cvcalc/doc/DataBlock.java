package com.tf.cvcalc.doc;

/**
 * A block of a sheet's data: the rows of one band of 128 rows.
 */
public abstract class DataBlock {

    /** The block holds no row. */
    public abstract boolean isEmpty();
}
