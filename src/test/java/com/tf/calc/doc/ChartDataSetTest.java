/*
 * Checks ChartDataSet, which keeps the compiled formulas of a chart's series as records split by
 * role. The records follow recalculation, row edits and block moves, and listeners hear of
 * refreshes. The test also covers clones and copies that own their series, and sheet copies that
 * carry chart sheets, embedded chart shapes and shape bindings. setUp puts labels a, b, c in row 0
 * and 1 to 3 in row 1, then adds one series whose labels link to A1:C1 and whose values link to
 * A2:C2.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ChartLink;
import com.tf.cvcalc.doc.ChartShape;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.ShapeAnchor;
import com.tf.cvcalc.doc.ShapeBinding;
import com.tf.cvcalc.doc.chart.ChartSeries;
import com.tf.drawing.DrawingShape;

import org.junit.Before;
import org.junit.Test;

public class ChartDataSetTest {

    private Workbook book;
    private SheetEditor sheet;
    private ChartDataSet chart;
    private ChartSeries series;
    private int refreshed;

    @Before
    public void setUp() throws Exception {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
        String[] labels = {"a", "b", "c"};
        for (int col = 0; col < 3; col++) {
            put(0, col, labels[col]);
            put(1, col, String.valueOf(col + 1));
        }
        chart = new ChartDataSet(sheet);
        series = new ChartSeries();
        // Formulas are compiled by the workbook's own compiler into the byte form that the links
        // store.
        series.getLabelLink().setFormula(compile("=A1:C1"));
        series.getValueLink().setFormula(compile("=A2:C2"));
        chart.addSeries(series);
    }

    private void put(int row, int col, String text) {
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    private byte[] compile(String formula) throws Exception {
        return book.getFormulaManager().getCompiler().compile(formula, true);
    }

    /**
     * Requires exactly one range and prints it with 0-based indices, so A2:C2 reads as "1,0:1,2".
     */
    private static void assertRange(String expected, FormulaSpan span) {
        assertEquals(1, span.getRangeCount());
        CellRange r = span.getRange(0);
        assertEquals(expected, r.getFirstRow() + "," + r.getFirstCol() + ":" + r.getLastRow() + "," + r.getLastCol());
    }

    @Test
    public void h1SeriesFollowTheirCells() throws Exception {
        // The tests that expect sheet edits to reach the chart call setChart first; the others
        // call the apply methods directly.
        sheet.setChart(chart);
        chart.addListener(() -> refreshed++);

        // getAllRecords lists the name record before the value record. getCategoryRecords is null
        // because no series has a category link.
        FormulaSpan[] all = chart.getAllRecords();
        assertEquals(2, all.length);
        assertRange("0,0:0,2", all[0]);
        assertRange("1,0:1,2", all[1]);
        assertRange("0,0:0,2", chart.getNameRecords()[0]);
        assertRange("1,0:1,2", chart.getValueSeriesRecords()[0]);
        assertNull(chart.getCategoryRecords());

        // After the edit and a recalculation, the series info counts three values and three
        // categories, and the listener has been called.
        put(1, 0, "5");
        book.getCalculation().calculate(false);
        assertEquals(3, series.getInfo().getValueCount());
        assertEquals(3, series.getInfo().getCategoryCount());
        assertTrue(refreshed > 0);

        Criterion[] criteria = chart.getCriteria();
        assertEquals(2, criteria.length);
        assertTrue(criteria[1].covers(0, 1, 0));
    }

    @Test
    public void h2SeriesFormulasFollowRowEdits() throws Exception {
        sheet.setChart(chart);
        // insertRows(0, 1) pushes both records down by two rows: names from row 0 to 2 and values
        // from row 1 to 3. deleteRows(0, 0) then removes a single row.
        sheet.insertRows(0, 1);
        assertRange("3,0:3,2", chart.getValueSeriesRecords()[0]);
        assertRange("2,0:2,2", chart.getNameRecords()[0]);

        sheet.deleteRows(0, 0);
        assertRange("2,0:2,2", chart.getValueSeriesRecords()[0]);

        // a block move takes the references inside it along
        chart.applyToRangeBetween(book, 0, new CellRange(2, 0, 2, 2), 0, new CellRange(7, 1, 7, 3));
        assertRange("7,1:7,3", chart.getValueSeriesRecords()[0]);
    }

    @Test
    public void removedCellsLeaveTheSeriesWithoutValues() throws Exception {
        // Clearing the value cells leaves the value record null while the name record on row 0
        // stays.
        chart.applyToSingle(book, 0, new CellRange(1, 0, 1, 2));
        assertNull(chart.getValueSeriesRecords()[0]);
        assertRange("0,0:0,2", chart.getNameRecords()[0]);
    }

    @Test
    public void aSecondCategoryIsKeptOnlyWhenItDiffers() throws Exception {
        // The two series have different category ranges, so there are two category records. Once
        // the second series points at the same range as the first, only one is kept.
        series.getCategoryLink().setFormula(compile("=A1:C1"));
        ChartSeries other = new ChartSeries();
        other.getCategoryLink().setFormula(compile("=A5:C5"));
        chart.addSeries(other);
        FormulaSpan[] categories = chart.getCategoryRecords();
        assertEquals(2, categories.length);
        assertRange("4,0:4,2", categories[1]);

        other.getCategoryLink().setFormula(compile("=A1:C1"));
        assertEquals(1, chart.getCategoryRecords().length);
    }

    @Test
    public void h3CopiesHaveTheirOwnSeries() throws Exception {
        // The clone owns new series objects, so a move applied to the copy changes only the copy's
        // records. After that move the copy compares greater than the original.
        ChartDataSet copy = (ChartDataSet) chart.clone();
        assertEquals(1, copy.getSeriesCount());
        assertNotSame(series, copy.getSeries(0));
        copy.applyToRangeBetween(book, 0, new CellRange(1, 0, 1, 2), 0, new CellRange(5, 0, 5, 2));
        assertRange("1,0:1,2", chart.getValueSeriesRecords()[0]);
        assertRange("5,0:5,2", copy.getValueSeriesRecords()[0]);
        assertTrue(copy.compareTo(chart) > 0);

        // createCopy returns a data set with no series, and copyTo then fills it with the
        // original's series and records.
        ChartDataSet empty = (ChartDataSet) chart.createCopy();
        assertEquals(0, empty.getSeriesCount());
        chart.copyTo(empty);
        assertEquals(1, empty.getSeriesCount());
        assertRange("1,0:1,2", empty.getValueSeriesRecords()[0]);
    }

    @Test
    public void copySheetOfAChartSheetCopiesItsData() throws Exception {
        SheetEditor chartSheet = (SheetEditor) book.getSheet(1);
        // Type 2 is set on the second sheet, and the data set is attached to it before that sheet
        // becomes active and is copied to index 2.
        chartSheet.setType((byte) 2);
        ChartDataSet data = new ChartDataSet(chartSheet);
        ChartSeries s = new ChartSeries();
        s.getValueLink().setFormula(compile("=Sheet1!A2:C2"));
        data.addSeries(s);
        chartSheet.setDataSet(data);
        book.activateSheet(1);

        book.copySheet(2);

        SheetEditor copySheet = (SheetEditor) book.getSheet(2);
        ChartDataSet copied = copySheet.getDataSet();
        // The copy gets its own data set with its sheet index set to 2. The Sheet1 reference is
        // kept, and the source sheet still holds the original data set.
        assertNotSame(data, copied);
        assertEquals(2, copied.getSheetIndex());
        assertRange("1,0:1,2", copied.getValueSeriesRecords()[0]);
        assertSame(data, chartSheet.getDataSet());
    }

    @Test
    public void copySheetPointsTheCopiedChartAtTheCopy() throws Exception {
        sheet.setChart(chart);
        ShapeAnchor anchor = new ShapeAnchor(sheet, new AnchorBounds(3, 0, 0, 0, 8, 0, 4, 0));
        // There are three shapes: a chart over this data set, a chart over an empty ChartLink, and
        // a plain shape. Each one is added after prepareShape, with the sheet's owner and sheet
        // set.
        DrawingShape[] shapes = {new ChartShape(chart, anchor), new ChartShape(new ChartLink(), anchor),
            new DrawingShape(anchor)};
        for (int i = 0; i < shapes.length; i++) {
            sheet.prepareShape();
            shapes[i].setOwner(sheet.getShapeOwner());
            shapes[i].setSheet(sheet);
            sheet.getShapes().addShape(shapes[i]);
        }
        // The binding is keyed by the low ten bits of the plain shape's id, and its last argument
        // is the offset that getOffsetC returns after the copy.
        sheet.getShapeBindings().addBinding(new ShapeBinding(shapes[2].getShapeId() & 0x3ff, 1, 2, 3));

        book.copySheet(1);

        SheetEditor copy = (SheetEditor) book.getSheet(1);
        // the chart of the link is left out; the bound shape comes last
        assertEquals(2, copy.getShapes().getShapeCount());
        ChartDataSet copied = (ChartDataSet) ((ChartShape) copy.getShapes().getShape(0)).getSource();
        assertNotSame(chart, copied);
        // The copied chart's records point at the new sheet index 1, while the original's still
        // point at 0.
        assertEquals(1, copied.getValueSeriesRecords()[0].getSheetRef());
        assertEquals(0, chart.getValueSeriesRecords()[0].getSheetRef());

        DrawingShape bound = copy.getShapes().getShape(1);
        // The copy's binding is found from the copied shape, is stored on it as a property, and is
        // keyed by that shape's own id bits rather than the source's.
        ShapeBinding binding = copy.getShapeBindings().findBinding(bound);
        assertSame(binding, bound.getProperty(ShapeBinding.KEY));
        assertEquals(3, binding.getOffsetC());
        assertEquals(bound.getShapeId() & 0x3ff, binding.getKey());
    }

    @Test
    public void aSeriesWhoseReferencesBecameRefErrorsIsSkipped() throws Exception {
        series.getCategoryLink().setFormula(compile("=A1:C1"));
        ChartSeries other = new ChartSeries();
        other.getCategoryLink().setFormula(compile("=A5:C5"));
        other.getTrendLink().setFormula(compile("=A6:C6"));
        chart.addSeries(other);
        sheet.setChart(chart);
        // Deleting rows 4 to 5 removes the second series' category range (row 4) and trend range
        // (row 5). This leaves one category record and a null trend record.
        sheet.deleteRows(4, 5);
        assertEquals(1, chart.getCategoryRecords().length);
        assertNull(chart.getTrendRecords()[0]);
        assertEquals(4, chart.getAllRecords().length);
        // A formula entered after the deletion still calculates: A2 holds 1, so the result is 2.
        put(2, 0, "=A2+1");
        assertEquals(2, sheet.getCell(2, 0).getNumber(), 0);
    }

    @Test
    public void aCloneHasItsOwnListenersAndCriteria() throws Exception {
        sheet.setChart(chart);
        ChartDataSet copy = (ChartDataSet) chart.clone();
        copy.addListener(() -> refreshed++);
        // Refreshing the original does not call the listener added to the clone, because each
        // keeps its own list.
        chart.refreshSeries();
        assertEquals(0, refreshed);
        copy.getSeries(0).getValueLink().setFormula(compile("=A5:C5"));
        sheet.setChart(copy);
        // Changing the clone's series and attaching the clone to the sheet leaves the original's
        // criteria as they were.
        assertTrue(chart.getCriteria()[1].covers(0, 1, 0));
    }

    @Test
    public void theDataOfACopiedChartSheetFollowsItsCells() throws Exception {
        SheetEditor chartSheet = (SheetEditor) book.getSheet(1);
        chartSheet.setType((byte) 2);
        ChartDataSet data = new ChartDataSet(chartSheet);
        ChartSeries s = new ChartSeries();
        s.getValueLink().setFormula(compile("=Sheet1!B3:B5"));
        data.addSeries(s);
        chartSheet.setDataSet(data);
        chartSheet.setChart(data);
        book.activateSheet(1);
        book.copySheet(2);
        // Inserting two rows at the top of Sheet1 moves B3:B5 from rows 2 to 4 down to rows 4 to
        // 6, both in the original chart sheet's data and in the copy's.
        sheet.insertRows(0, 1);
        assertRange("4,1:6,1", data.getValueSeriesRecords()[0]);
        assertRange("4,1:6,1", ((SheetEditor) book.getSheet(2)).getDataSet().getValueSeriesRecords()[0]);
    }

    @Test
    public void aCopiedEmbeddedChartOutlivesItsSourceSheet() throws Exception {
        sheet.setChart(chart);
        sheet.prepareShape();
        ChartShape shape = new ChartShape(chart, new ShapeAnchor(sheet, new AnchorBounds(3, 0, 0, 0, 8, 0, 4, 0)));
        shape.setOwner(sheet.getShapeOwner());
        shape.setSheet(sheet);
        sheet.getShapes().addShape(shape);
        book.copySheet(1);
        SheetEditor copy = (SheetEditor) book.getSheet(1);
        ChartDataSet copied = (ChartDataSet) ((ChartShape) copy.getShapes().getShape(0)).getSource();
        // Removing the source sheet leaves the copy's chart working, and inserting two rows on the
        // copy moves its values from row 1 to row 3.
        book.removeSheet(0);
        copy.insertRows(0, 1);
        assertRange("3,0:3,2", copied.getValueSeriesRecords()[0]);
    }
}
