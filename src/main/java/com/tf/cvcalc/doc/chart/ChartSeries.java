package com.tf.cvcalc.doc.chart;

public class ChartSeries {

    // TODO-SKELETON (ChartDataSet.java:281)
    public Object getInfo() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:304)
    public Object getLabelLink() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:305)
    public Object getValueLink() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:306)
    public Object getCategoryLink() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ChartDataSet.java:307)
    public Object getTrendLink() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
