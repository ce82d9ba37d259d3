package com.tf.cvcalc.doc.chart;

/**
 * A chart as a sheet takes it in (SheetBase.setChart) and lets it go.
 */
public interface ChartObject {
}
