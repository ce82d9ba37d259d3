/*
 * Tests auto-outline and level changes through the sheet's ReferenceUpdater, held in the field
 * outline. collectGroupRanges scans the selection for SUM formulas over neighbouring cells. It
 * returns the row results at index 0 and the column results at index 1, each as the summary index
 * followed by the detail span. Other tests raise and lower levels by IndexSpan, ungroup the
 * selection with refreshNames and clear both outlines with reset.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.SelectionRange;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class ReferenceUpdaterTest {

    private SheetEditor sheet;
    private ReferenceUpdater outline;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
        outline = (ReferenceUpdater) sheet.getReferenceUpdater();
    }

    private void put(int row, int col, String text) {
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    private void formula(int row, int col, String text) throws Exception {
        sheet.setCellFormula(new SelectionRange(row, col, row, col), text, true, false, false, null);
    }

    private String rowLevels(int last) {
        StringBuilder b = new StringBuilder();
        for (int row = 0; row <= last; row++) {
            b.append(sheet.getRow(row) == null ? 0 : sheet.getRow(row).getOutlineLevel());
        }
        return b.toString();
    }

    private String columnLevels(int last) {
        StringBuilder b = new StringBuilder();
        for (int col = 0; col <= last; col++) {
            b.append(sheet.getColumnAttributes().getEntry(col) == null ? 0
                : sheet.getColumnAttributes().getEntry(col).getOutlineLevel());
        }
        return b.toString();
    }

    @Test
    public void o3AutoOutlineFindsTheRowsASumSummarizes() throws Exception {
        put(0, 0, "1");
        put(1, 0, "2");
        put(2, 0, "3");
        formula(3, 0, "=SUM(A1:A3)");
        sheet.setSelection(new SelectionRange(0, 0, 3, 0));

        // The summary index is zero-based, while the span prints one higher. The SUM in row 3 over
        // rows 0..2 gives Integer 3 followed by 1..3, with no column entries.
        ArrayList[] found = outline.collectGroupRanges();

        assertEquals(2, found[0].size());
        assertEquals(new Integer(3), found[0].get(0));
        assertEquals("1..3", found[0].get(1).toString());
        assertEquals(0, found[1].size());
        assertTrue(sheet.isSummaryBelow());

        // group the rows found, then ungroup them
        outline.onCellsInserted(new SelectionRange(0, 0, 2, 0), true);
        assertEquals("1110", rowLevels(3));
        outline.onCellsDeleted(new SelectionRange(0, 0, 2, 0), true);
        assertEquals("0000", rowLevels(3));
    }

    @Test
    public void o3SummaryBelowAwayFromTheCorner() throws Exception {
        put(4, 2, "1");
        put(5, 2, "2");
        put(6, 2, "3");
        formula(7, 2, "=SUM(C5:C7)");
        // The selection is wider than the data, yet the span found is only the summed rows 4..6.
        sheet.setSelection(new SelectionRange(0, 0, 9, 5));

        ArrayList[] found = outline.collectGroupRanges();

        assertEquals("5..7", found[0].get(1).toString());
    }

    @Test
    public void o3SummaryRightFindsTheColumns() throws Exception {
        put(2, 1, "1");
        put(2, 2, "2");
        put(2, 3, "3");
        formula(2, 4, "=SUM(B3:D3)");
        sheet.setSelection(new SelectionRange(0, 0, 5, 6));

        ArrayList[] found = outline.collectGroupRanges();

        // A SUM across a row gives no row entry. The column entry holds summary column 4 and
        // detail columns 1..3, printed as 2..4.
        assertEquals(0, found[0].size());
        assertEquals(new Integer(4), found[1].get(0));
        assertEquals("2..4", found[1].get(1).toString());
        assertTrue(sheet.isSummaryRight());
    }

    @Test
    public void o3SummaryAboveTheDetail() throws Exception {
        // Here the summary sits above its detail rows 1..3, so isSummaryBelow reads false.
        formula(0, 0, "=SUM(A2:A4)");
        put(1, 0, "1");
        put(2, 0, "2");
        put(3, 0, "3");
        sheet.setSelection(new SelectionRange(0, 0, 3, 0));

        ArrayList[] found = outline.collectGroupRanges();

        assertEquals("2..4", found[0].get(1).toString());
        assertFalse(sheet.isSummaryBelow());
    }

    @Test
    public void o3LevelsRiseAndFallWithinZeroToSeven() {
        // IndexSpan bounds are one-based, so 2..3 means columns 1 and 2. The false flag picks
        // columns, and true picks rows.
        IndexSpan cols = new IndexSpan(2, 3);
        for (int i = 0; i < 8; i++) {
            outline.incrementLevels(cols, false);
        }
        assertEquals("0770", columnLevels(3));

        outline.decrementLevels(cols, false);
        assertEquals("0660", columnLevels(3));

        // only a span that was grouped is ungrouped
        outline.decrementLevels(new IndexSpan(1, 3), false);
        // The span 1..3 also covers a column at level 0, and no column is lowered.
        assertEquals("0660", columnLevels(3));
    }

    @Test
    public void o3RefreshNamesTakesOffTheGroupsInTheSelection() {
        // Span 2..4 raises rows 1..3 to level 1, and span 3..3 raises row 2 to level 2.
        outline.incrementLevels(new IndexSpan(2, 4), true);
        outline.incrementLevels(new IndexSpan(3, 3), true);
        assertEquals("01210", rowLevels(4));

        // the selection (row 3) holds the inner group only; the sheet has no column groups
        sheet.setSelection(new SelectionRange(2, 0, 2, 3));
        // refreshNames returns true and lowers the selected row 2 by one level, from 2 to 1.
        assertTrue(outline.refreshNames());

        assertEquals("01110", rowLevels(4));
    }

    @Test
    public void o3RefreshNamesOnASheetWithColumnGroupsOnly() {
        outline.incrementLevels(new IndexSpan(2, 3), false);

        sheet.setSelection(new SelectionRange(0, 1, 4, 2));
        // With column groups only, selecting columns 1..2 and calling refreshNames takes them from
        // level 1 back to 0.
        assertTrue(outline.refreshNames());

        assertEquals("0000", columnLevels(3));
    }

    @Test
    public void o3ResetClearsBothOutlinesAndShowsTheRows() {
        outline.incrementLevels(new IndexSpan(2, 4), true);
        outline.incrementLevels(new IndexSpan(2, 2), false);
        sheet.setRowsHidden(1, 3, true);
        sheet.getColumnAttributes().setColumnsHidden(1, 1, true, false);

        // reset clears levels on both axes and unhides the hidden row and column. The row tree's
        // maximum level returns to 0.
        outline.reset();

        assertEquals("00000", rowLevels(4));
        assertEquals("000", columnLevels(2));
        assertFalse(sheet.isRowHidden(2));
        assertFalse(sheet.getColumnAttributes().getEntry(1).isHidden());
        assertEquals(0, sheet.getRowOutline().getTree().getMaxLevel());
    }

    @Test
    public void o3GroupingColumnsInsideAWiderColumnRecordRaisesOnlyThoseColumns() {
        ((RangeAttributeList) sheet.getColumnAttributes()).setRangeAttribute(0, 5, (short) 600);

        // With false the range acts on columns, so only columns 1 and 2 get level 1 while the rest
        // of the record stays at 0.
        outline.onCellsInserted(new SelectionRange(0, 1, 0, 2), false);

        assertEquals("011000", columnLevels(5));
    }
}
