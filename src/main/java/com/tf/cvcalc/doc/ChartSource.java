package com.tf.cvcalc.doc;

/**
 * Where a chart shape takes its data from: the chart's data set (a ChartDataBase) or a single
 * link (a ChartLink).
 */
public interface ChartSource {
}
