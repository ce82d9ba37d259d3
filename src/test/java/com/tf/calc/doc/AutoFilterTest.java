/*
 * Tests for the sheet's auto filter. Each test puts a header and values in column 0 of a new
 * workbook's first sheet, sets an AutoFilter over them, and reads the result through hiddenRows as
 * one character per row. The tests cover top or bottom N and percent filters, refreshing and
 * removing the filter, and how inserting or deleting rows, columns or shifted cells moves, resizes
 * or drops the range. They also cover sorting through applyToSheet and the filter records a column
 * builds.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.util.SheetUtil;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.filter.FilterRecord;

import org.junit.Before;
import org.junit.Test;

public class AutoFilterTest {

    private SheetEditor sheet;

    @Before
    public void setUp() {
        // A new Workbook is made for each test, so hidden rows and the filter set in one test
        // never reach the next.
        sheet = (SheetEditor) new Workbook().getSheet(0);
    }

    private void put(int row, int col, String text) {
        // Writes the text into one cell through a selection of just that cell.
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    /** A header in row 0 and the values below it in column 0; the filter is set on the sheet. */
    private AutoFilter filter(String... values) {
        put(0, 0, "Amount");
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                put(i + 1, 0, values[i]);
            }
        }
        // The range ends at row values.length, so five values give rows 0 to 5, and a null value
        // leaves an empty cell inside the range.
        AutoFilter filter = new AutoFilter(sheet, new CellRange(0, 0, values.length, 0));
        sheet.setAutoFilter(filter);
        return filter;
    }

    private AutoFilterColumn column(AutoFilter filter, int index) {
        return (AutoFilterColumn) filter.getColumnFilter(index);
    }

    /**
     * Returns 'h' for a hidden row and '.' for a shown one, from row 0 to last; ".....h" means
     * only row 5 is hidden.
     */
    private String hiddenRows(int last) {
        StringBuilder b = new StringBuilder();
        for (int row = 0; row <= last; row++) {
            b.append(sheet.isRowHidden(row) ? 'h' : '.');
        }
        return b.toString();
    }

    @Test
    public void a1TopAndBottomNHideTheOtherRows() {
        AutoFilter filter = filter("5", "5", "4", "4", "3");

        column(filter, 0).applyFilter(true, false, 3);
        // ties at the cut are kept: 5,5,4,4 stay, 3 goes; the header stays
        assertEquals(".....h", hiddenRows(5));
        assertTrue(filter.isActive());

        // With false as the first argument the bottom one is kept, so only the 3 in row 5 stays
        // shown.
        column(filter, 0).applyFilter(false, false, 1);
        assertEquals(".hhhh.", hiddenRows(5));
    }

    @Test
    public void a1PercentKeepsThatShareOfTheItems() {
        AutoFilter filter = filter("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");

        // Twenty percent of ten items is two, so only 9 and 10, in rows 9 and 10, stay shown.
        column(filter, 0).applyFilter(true, true, 20);

        assertEquals(".hhhhhhhh..", hiddenRows(10));
    }

    @Test
    public void a1EmptyCellsAreHiddenAndTheHeaderIsNotCounted() {
        put(0, 0, "100");
        put(1, 0, "7");
        put(3, 0, "9");
        AutoFilter filter = new AutoFilter(sheet, new CellRange(0, 0, 3, 0));
        sheet.setAutoFilter(filter);

        // Row 0 is still the header although it holds a number. The data rows hold 7, nothing and
        // 9, so a top 5 keeps both numbers and hides only the empty row 2.
        column(filter, 0).applyFilter(true, false, 5);

        assertEquals("..h.", hiddenRows(3));
    }

    @Test
    public void a2RefreshShowsEveryRowAgain() {
        AutoFilter filter = filter("5", "5", "4", "4", "3");
        // Top 1 keeps both 5s, in rows 1 and 2, because ties at the cut stay.
        column(filter, 0).applyFilter(true, false, 1);
        assertEquals("...hhh", hiddenRows(5));

        filter.refresh();

        assertEquals("......", hiddenRows(5));
        assertFalse(filter.isActive());
    }

    @Test
    public void a3RemovingTheFilterShowsTheRows() {
        AutoFilter filter = filter("5", "4", "3");
        column(filter, 0).applyFilter(true, false, 1);
        assertEquals("..hh", hiddenRows(3));

        // clearing the formats of a range that meets the header drops the filter
        SheetUtil.clearFormatsInRange(sheet, new CellRange(0, 0, 0, 3));

        assertNull(sheet.getAutoFilter());
        assertEquals("....", hiddenRows(3));
    }

    @Test
    public void a4InsertingAndDeletingRowsKeepsTheFlagsOnTheirRows() throws Exception {
        AutoFilter filter = filter("5", "5", "4", "4", "3");
        column(filter, 0).applyFilter(true, false, 3);

        // two rows inside the data rows: the range grows, the new rows are shown
        sheet.insertRows(2, 3);
        assertEquals(new CellRange(0, 0, 7, 0), filter.getRange());
        // The 3 that was hidden in row 5 is now in row 7.
        assertEquals(".......h", hiddenRows(7));

        // a row above the header moves the whole filter
        sheet.insertRows(0, 0);
        assertEquals(new CellRange(1, 0, 8, 0), filter.getRange());
        assertEquals("........h", hiddenRows(8));

        // Rows 3 and 4 are the two rows inserted above, now one row lower. Deleting them shrinks
        // the range by two and moves the hidden row from 8 to 6.
        sheet.deleteRows(3, 4);
        assertEquals(new CellRange(1, 0, 6, 0), filter.getRange());
        assertEquals("......h", hiddenRows(6));

        // deleting the header drops the filter and shows every row
        sheet.deleteRows(1, 1);
        assertNull(sheet.getAutoFilter());
        assertEquals(".....", hiddenRows(4));
    }

    @Test
    public void a4TheFilterFollowsInsertedAndDeletedColumns() throws Exception {
        filter("5", "4", "3");
        // This filter over columns 0 and 1 replaces the one that filter() set.
        AutoFilter filter = new AutoFilter(sheet, new CellRange(0, 0, 3, 1));
        sheet.setAutoFilter(filter);
        column(filter, 0).applyFilter(true, false, 1);

        sheet.insertColumns((short) 0, (short) 0);
        sheet.insertColumns((short) 2, (short) 3);
        // The original columns now sit at 1 and 4, with the two new columns between them, and only
        // the first carries a filter.
        assertEquals(new CellRange(0, 1, 3, 4), filter.getRange());
        assertTrue(filter.getColumnFilter(0).isEnabled());
        assertFalse(filter.getColumnFilter(3).isEnabled());

        // the filtered column goes: the range shrinks and the rows are shown
        sheet.deleteColumns(0, 1);
        assertEquals(new CellRange(0, 0, 3, 2), filter.getRange());
        assertFalse(filter.isActive());
        assertEquals("....", hiddenRows(3));
    }

    @Test
    public void a4CellsShiftedBelowTheFilterKeepItsColumnsInStep() throws Exception {
        AutoFilter filter = new AutoFilter(sheet, new CellRange(1, 2, 6, 3));
        sheet.setAutoFilter(filter);
        column(filter, 0).applyFilter(true, false, 1);

        // Rows 8 and 9 lie below the filter's rows 1 to 6, yet shifting cells there still widens
        // the filter's range.
        sheet.insertCellsShiftRight(8, 2, 9, 2);
        assertEquals(new CellRange(1, 2, 6, 4), filter.getRange());
        assertTrue(filter.getColumnFilter(0).isEnabled());
        assertFalse(filter.getColumnFilter(2).isEnabled());

        sheet.deleteCellsShiftLeft(8, 0, 9, 1);
        assertEquals(new CellRange(1, 2, 6, 2), filter.getRange());
        assertTrue(filter.getColumnFilter(0).isEnabled());
        sheet.deleteCellsShiftLeft(8, 0, 9, 0);
        assertNull(sheet.getAutoFilter());
        assertEquals(".......", hiddenRows(6));
    }

    @Test
    public void a5ApplyToSheetSortsTheDataRowsByTheColumn() throws Exception {
        AutoFilter filter = filter("3", "1", "2");
        put(1, 1, "c");
        put(2, 1, "a");
        put(3, 1, "b");
        filter.setRange(new CellRange(0, 0, 3, 1));
        filter.adjustToRange(new CellRange(0, 1, 3, 1));

        // Sorting by column 0 moves whole data rows. The numbers 3, 1, 2 become 1, 2, 3, the
        // letters c, a, b in column 1 follow them to a, b, c, and the header stays in row 0.
        column(filter, 0).applyToSheet(true);

        assertEquals("Amount", sheet.getCell(0, 0).getText());
        for (int row = 1; row <= 3; row++) {
            assertEquals(row, sheet.getCell(row, 0).getNumber(), 0);
            assertEquals("abc".substring(row - 1, row), sheet.getCell(row, 1).getText());
        }
    }

    @Test
    public void a6FilterRecordCarriesTheCountRowAndMode() {
        AutoFilter filter = filter("5", "5", "4");
        AutoFilterColumn col = column(filter, 0);
        assertTrue(col.hasDataInRange());

        // This record is taken before the filter is applied, so the test can check that it keeps
        // its own data after the column changes.
        FilterRecord plain = col.toFilterRecord();
        col.applyFilter(true, false, 1);
        FilterRecord filtered = col.toFilterRecord();

        assertEquals(20, plain.getId());
        assertEquals(8449, plain.getFlags());
        byte[] b = filtered.getData();
        assertEquals(2, b[30]);
        assertEquals(0, b[32]);
        assertEquals(0x0a, b[38]);
        assertEquals(0x14, b[40]);
        // each record keeps its own bytes
        assertNotSame(plain.getData(), b);
        assertEquals(0x02, plain.getData()[38]);
    }

    @Test
    public void a6AnEmptyColumnHasNoDataAndAShortList() {
        put(0, 0, "Name");
        // Only the header has a value, so rows 1 to 4 of the range are empty and the column has no
        // data.
        AutoFilter filter = new AutoFilter(sheet, new CellRange(0, 0, 4, 0));

        AutoFilterColumn col = column(filter, 0);

        assertFalse(col.hasDataInRange());
        byte[] b = col.toFilterRecord().getData();
        assertEquals(0, b[30]);
        assertEquals(0x08, b[40]);
    }
}
