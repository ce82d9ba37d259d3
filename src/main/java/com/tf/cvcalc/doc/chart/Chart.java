package com.tf.cvcalc.doc.chart;

import com.tf.cvcalc.doc.SheetBase;

/**
 * A chart held by a sheet, copied with the sheet.
 */
public interface Chart extends ChartObject {

    /** A copy of the chart for the target sheet. */
    Chart copyTo(SheetBase target);
}
