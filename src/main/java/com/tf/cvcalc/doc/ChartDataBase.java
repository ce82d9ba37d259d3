package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.chart.Chart;
import com.tf.cvcalc.doc.chart.ChartProxy;
import com.tf.cvcalc.doc.chart.ChartSeries;

import java.util.ArrayList;

/**
 * The data of a chart: its series, the sheet it belongs to and the chart it feeds. The series
 * take their values from the cells their value links refer to.
 */
public abstract class ChartDataBase implements Chart, ChartProxy, ChartSource, Cloneable {

    private static int lastOrder;

    protected SheetBase sheet;
    protected Chart chart;
    private ArrayList<ChartSeries> series = new ArrayList<ChartSeries>();
    private int order = ++lastOrder;

    public ChartDataBase(SheetBase sheet) {
        this.sheet = sheet;
    }

    /** Makes an empty data set of the same kind on the same sheet. */
    protected abstract ChartProxy createCopy();

    public int getSeriesCount() {
        return series.size();
    }

    public ChartSeries getSeries(int i) {
        return series.get(i);
    }

    public void addSeries(ChartSeries s) {
        series.add(s);
    }

    /**
     * The values of series i, cell by cell over the ranges its value link refers to: a Double for
     * a number, null for any other cell. Null when the series has no value link.
     */
    public Double[] getSeriesValues(int i) {
        byte[] formula = getSeries(i).getValueLink().getFormula();
        if (formula == null) {
            return null;
        }
        Workbook workbook = sheet.getWorkbook();
        FormulaSpan span = workbook.getFormulaManager().toFormulaSpan(formula, sheet.getSheetIndex());
        if (span == null) {
            return null;
        }
        SheetBase source = workbook.getSheet(span.getSheetIndex(workbook));
        ArrayList<Double> values = new ArrayList<Double>();
        for (int k = 0; k < span.getRangeCount(); k++) {
            CellRange r = span.getRange(k);
            for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
                for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
                    values.add(source.isNumeric(row, col) ? Double.valueOf(source.getNumberValue(row, col)) : null);
                }
            }
        }
        return values.toArray(new Double[values.size()]);
    }

    /** The place of the data in the order charts were made (copies come last). */
    public int getOrder() {
        return order;
    }

    public void setSheet(SheetBase sheet) {
        this.sheet = sheet;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    /** A copy with its own series, placed last in the order. */
    @Override
    public Object clone() {
        try {
            ChartDataBase copy = (ChartDataBase) super.clone();
            copy.series = copySeries();
            copy.order = ++lastOrder;
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /** Gives the proxy (chart data too) copies of this data's series. */
    public void copyTo(ChartProxy proxy) {
        ((ChartDataBase) proxy).series = copySeries();
    }

    /** A copy of the data whose sheet is the target. */
    public Chart copyTo(SheetBase target) {
        ChartDataBase copy = (ChartDataBase) createCopy();
        copyTo(copy);
        copy.setSheet(target);
        return copy;
    }

    private ArrayList<ChartSeries> copySeries() {
        ArrayList<ChartSeries> copies = new ArrayList<ChartSeries>();
        for (ChartSeries s : series) {
            copies.add((ChartSeries) s.clone());
        }
        return copies;
    }
}
