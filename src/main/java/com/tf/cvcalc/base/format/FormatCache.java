package com.tf.cvcalc.base.format;

/**
 * What a parse of typed input gives: the value and the id of the number format it implies.
 */
public class FormatCache {

    public double value;

    public short formula;
}
