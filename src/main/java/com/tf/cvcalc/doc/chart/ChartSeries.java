package com.tf.cvcalc.doc.chart;

import com.tf.cvcalc.doc.ChartLink;

/**
 * One series of a chart: the links to its label, values, categories and trend cells, and its
 * counts.
 */
public class ChartSeries implements Cloneable {

    private ChartLink labelLink = new ChartLink();
    private ChartLink valueLink = new ChartLink();
    private ChartLink categoryLink = new ChartLink();
    private ChartLink trendLink = new ChartLink();
    private SeriesInfo info = new SeriesInfo();

    public ChartLink getLabelLink() {
        return labelLink;
    }

    public ChartLink getValueLink() {
        return valueLink;
    }

    public ChartLink getCategoryLink() {
        return categoryLink;
    }

    public ChartLink getTrendLink() {
        return trendLink;
    }

    public SeriesInfo getInfo() {
        return info;
    }

    /** A copy with its own links and counts. */
    @Override
    public Object clone() {
        try {
            ChartSeries copy = (ChartSeries) super.clone();
            copy.labelLink = (ChartLink) labelLink.clone();
            copy.valueLink = (ChartLink) valueLink.clone();
            copy.categoryLink = (ChartLink) categoryLink.clone();
            copy.trendLink = (ChartLink) trendLink.clone();
            copy.info = (SeriesInfo) info.clone();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
