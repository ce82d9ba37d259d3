package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.chart.ChartProxy;
import com.tf.cvcalc.doc.chart.ChartSeries;

public abstract class ChartDataBase {

    // TODO-SKELETON (ChartDataSet.java:74)
    public int getSeriesCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:80)
    public ChartSeries getSeries(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (ChartDataSet.java:98)
    protected SheetBase sheet;

    // TODO-SKELETON field (ChartDataSet.java:255)
    protected com.tf.cvcalc.doc.chart.Chart chart;

    // TODO-SKELETON (ChartDataSet.java:264)
    public void copyTo(ChartProxy proxy) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:280)
    public Double[] getSeriesValues(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:539)
    public int getOrder() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:26)
    public ChartDataBase(SheetBase a0) {
    }

    // TODO-SKELETON (ChartDataSet.java:254)
    public void setSheet(Object sheet) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:255)
    public void setChart(Object chart) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
