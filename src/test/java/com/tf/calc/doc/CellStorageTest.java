/*
 * Checks how SheetEditor stores cell values and style indices: styles over a cell area or whole
 * rows, rows grouped into 128-row blocks, and the row and column entry lists that shift when
 * columns are inserted or removed. CellAttributeRange and RangeAttributeList are tested directly,
 * outside a sheet. The last test registers enough formats that the chosen style indices exist
 * before columns are inserted.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;

import java.util.Locale;

import org.junit.Test;

/**
 * Jobs C2-C3: style indices over areas, and the storage of cells in rows and 128-row blocks.
 */
public class CellStorageTest {

    /**
     * JUnit builds a new test object per test, so each test starts with a fresh workbook and its
     * first sheet.
     */
    private final Workbook book = new Workbook();
    private final SheetEditor sheet = (SheetEditor) book.getSheet(0);

    private void enter(int row, int col, String text) {
        sheet.setInputValue(new SelectionRange(row, col, row, col), row, col, text, null);
    }

    @Test
    public void setCellStyleSetsAndClearsAnArea() {
        enter(1, 1, "5");
        // The style covers all nine cells of the 3 by 3 area, including empty ones, and keeps the
        // value in B2. Setting index 0 afterwards clears the style but leaves the value.
        sheet.setCellStyle(new CellRange(0, 0, 2, 2), (short) 3);
        assertEquals(3, sheet.getCellStyleIndex(0, 0));
        assertEquals(3, sheet.getCellStyleIndex(1, 1));
        assertEquals(5.0, sheet.getNumberValue(1, 1), 0);
        sheet.setCellStyle(new CellRange(0, 0, 2, 2), (short) 0);
        assertEquals(0, sheet.getCellStyleIndex(2, 2));
        assertEquals(5.0, sheet.getNumberValue(1, 1), 0);
    }

    @Test
    public void wholeRowsTakeAndLoseTheirOwnStyle() {
        // A range reaching getMaxColumn spans whole rows, so the style is stored as the row's own
        // format index.
        CellRange rows = new CellRange(2, 0, 3, sheet.getMaxColumn());
        sheet.setCellStyle(rows, (short) 3);
        assertEquals(3, sheet.getRowFormatIndex(3));
        sheet.setCellStyle(rows, (short) 0);
        assertEquals(0, sheet.getRowFormatIndex(3));
    }

    @Test
    public void cellsInDifferentBlocksReadBack() {
        enter(3, 2, "1");
        enter(200, 4, "Two");
        enter(127, 0, "3");
        assertEquals(1.0, sheet.getNumberValue(3, 2), 0);
        assertEquals("Two", sheet.getTextValue(200, 4));
        assertEquals(3.0, sheet.getNumberValue(127, 0), 0);
        // Row 200 falls in block 1 because 200 / 128 = 1, and row 127 is the last row of block 0.
        // Row 128 starts block 1 and holds no cell at column 0.
        assertEquals(1, sheet.getBlockIndex(200));
        assertTrue(sheet.isCellMissing(128, 0));
        // The first and last row follow the occupied rows, 3 and 200, not the order in which cells
        // were entered.
        assertEquals(3, sheet.getFirstRow());
        assertEquals(200, sheet.getLastRow());
    }

    @Test
    public void rowEntriesFollowInsertedAndRemovedColumns() {
        // A standalone row with entries at columns 10 to 20, each carrying its own column number
        // as its format index, so every shift can be traced.
        CellAttributeRange row = new CellAttributeRange((short) 0, (short) 0, false);
        for (int c = 10; c <= 20; c++) {
            row.setEntry(c, new com.tf.cvcalc.doc.StyleCell(book, (short) c));
        }
        // Inserting at 15 to 16 moves entries from 15 onwards up by two. The maximum goes from 20
        // to 22, the entry from 15 lands at 17, and 15 and 16 are left empty.
        row.insertIndices(15, 16);
        assertEquals(22, row.getMaxIndex());
        assertEquals(15, row.getEntry(17).getFormatIndex());
        assertFalse(row.hasEntry(15));
        // Removing 5 to 12 drops the entries at 10 to 12 and moves the rest down by eight. The
        // entry with format 13 lands at 5, which becomes the new minimum.
        row.removeIndices(5, 12);
        assertEquals(5, row.getMinIndex());
        assertEquals(13, row.getEntry(5).getFormatIndex());
    }

    @Test
    public void columnWidthsCoverTheRange() {
        RangeAttributeList widths = (RangeAttributeList) sheet.getColumnAttributes();
        widths.setRangeAttributeWithMode(2, 5, (short) 600, false);
        // The second range overrides the overlap at 4 to 5. That leaves 600 at 2 to 3 and 900 at 4
        // to 8, with nothing at 9.
        widths.setRangeAttributeWithMode(4, 8, (short) 900, false);
        assertEquals(600, widths.getEntry(3).getSize());
        assertEquals(900, widths.getEntry(4).getSize());
        assertEquals(900, widths.getEntry(8).getSize());
        assertNull(widths.getEntry(9));
        // The span 0 to 1 inserts two columns at the left, so the 600 run moves to 4 to 5 and the
        // 900 run to 6 to 10.
        widths.insertColumns(new IndexSpan(0, 1));
        assertEquals(900, widths.getEntry(10).getSize());
        assertEquals(600, widths.getEntry(4).getSize());
        // A width of 0 removes the entries in the range instead of storing zero.
        widths.setRangeAttributeWithMode(4, 10, (short) 0, false);
        assertNull(widths.getEntry(6));
    }

    @Test
    public void columnWidthsOverASelectionFollowItsColumns() {
        RangeAttributeList widths = (RangeAttributeList) sheet.getColumnAttributes();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            // Only the selection's columns, 1 to 2, get the width; its rows do not matter, and
            // column 5 stays unset. The previous default locale is saved so that finally can
            // restore it for other tests.
            widths.setAttributeList(new SelectionRange(5, 1, 6, 2), (short) 600);
            assertEquals(600, widths.getEntry(2).getSize());
            assertNull(widths.getEntry(5));
            // a size given as a value is never halved, over one range or a selection
            Locale.setDefault(Locale.KOREAN);
            // Under the Korean default locale the value 3 is stored as the size 768.
            widths.setAttributeListValue(new SelectionRange(0, 4, 0, 4), 3);
            assertEquals(768, widths.getEntry(4).getSize());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void e1InsertedColumnsMergeEachPairOfFormatsOnItsOwn() throws Exception {
        // Registering formats 1 to 2708 makes every style index used below valid in the workbook's
        // style table.
        for (int i = 1; i <= 2708; i++) {
            CellFormat f = new CellFormat();
            f.setFormatIndex((short) i);
            book.getStyleTable().register(f);
        }
        // the texts "170,1002" and "2708,1830" share a hash code
        enter(0, 1, "1");
        enter(1, 1, "2");
        sheet.setCellStyle(new CellRange(0, 1, 0, 1), (short) 170);
        sheet.setCellStyle(new CellRange(0, 2, 0, 2), (short) 1002);
        sheet.setCellStyle(new CellRange(1, 1, 1, 1), (short) 2708);
        sheet.setCellStyle(new CellRange(1, 2, 1, 2), (short) 1830);
        // Inserting columns at index 2 gives each row the style of the cell to its left, 170 in
        // row 0 and 2708 in row 1. Each row's pair is handled on its own, even though the two
        // pairs hash alike.
        sheet.insertColumns((short) 2, (short) 2);
        assertEquals(170, sheet.getCellStyleIndex(0, 2));
        assertEquals(2708, sheet.getCellStyleIndex(1, 2));
    }
}
