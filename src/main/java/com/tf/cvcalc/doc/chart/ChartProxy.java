package com.tf.cvcalc.doc.chart;

/**
 * Chart data that can copy its contents into other chart data of its kind.
 */
public interface ChartProxy {

    /** Copies the contents of this proxy into the supplied one. */
    void copyTo(ChartProxy proxy);
}
