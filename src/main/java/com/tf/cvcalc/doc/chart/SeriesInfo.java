/*
 * Holds a chart series' category and value counts as two short fields, read and set directly, and
 * copied whole by clone when a series is copied.
 */
package com.tf.cvcalc.doc.chart;

/**
 * The counts of a chart series: how many categories and values it shows.
 */
public class SeriesInfo implements Cloneable {

    private short categoryCount;
    private short valueCount;

    public short getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(short count) {
        categoryCount = count;
    }

    public short getValueCount() {
        return valueCount;
    }

    public void setValueCount(short count) {
        valueCount = count;
    }

    @Override
    public Object clone() {
        try {
            // Both fields are primitives, so this field-by-field copy shares nothing with the
            // original.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Unreachable, since the class implements Cloneable.
            throw new InternalError(e);
        }
    }
}
