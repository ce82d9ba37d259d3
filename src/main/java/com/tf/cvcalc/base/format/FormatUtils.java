package com.tf.cvcalc.base.format;

public class FormatUtils {

    // TODO-SKELETON (CellSorter.java:1428)
    public static boolean isDateType(int nCode) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1428)
    public static boolean isTimeType(int nCode) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
