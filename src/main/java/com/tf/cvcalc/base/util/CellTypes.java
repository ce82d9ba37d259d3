package com.tf.cvcalc.base.util;

/**
 * The kinds of cell values.
 */
public class CellTypes {

    public static final short EMPTY = 0;
    public static final short NUMBER = 1;
    public static final short TEXT = 2;
    public static final short BOOLEAN = 3;
    public static final short ERROR = 4;
    /** A formula whose ranges come from the formula table (used by AutoSum). */
    public static final short RANGE_FORMULA = 8;

    /** True for the kind a sum runs over: numbers. */
    public static boolean isNumberType(short type) {
        return type == NUMBER;
    }
}
