package com.tf.cvcalc.doc;

/**
 * A style kept for one cell in a sheet's StyleTable; it knows the cell it sits on.
 */
public class StyleEntry {

    int row;
    int column;
}
