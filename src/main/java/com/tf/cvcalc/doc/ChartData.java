package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetEditor;

/**
 * The print and chart settings a sheet keeps (SheetBase.getPrintSettings, SheetEditor.getChartData).
 * The library keeps no setting in it yet, so a copy is a fresh object with nothing to take over.
 */
public class ChartData {

    /** Takes over the settings of the given data; there are none yet. */
    public void copyFrom(ChartData data) {
    }

    /** The settings for a copy of the sheet. */
    public ChartData copyFor(SheetEditor target) {
        ChartData copy = new ChartData();
        copy.copyFrom(this);
        return copy;
    }
}
