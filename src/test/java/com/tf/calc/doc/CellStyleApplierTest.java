/*
 * Checks merging and unmerging through the CellStyleApplier that a sheet returns from
 * getLayoutHelper. It covers what a merge keeps, the predicates that report merged or intersecting
 * areas, re-merging from the same anchor, the four ways to unmerge, when canMergeCells allows a
 * merge around shapes, and a merge over a full column that leaves another range's fill and borders
 * alone. setUp builds a fresh workbook for every test.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.ShapeRef;
import com.tf.cvcalc.doc.util.StyleBuilder;

import org.junit.Before;
import org.junit.Test;

public class CellStyleApplierTest {

    private SheetEditor sheet;
    private CellStyleApplier layout;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
        layout = sheet.getLayoutHelper();
    }

    private void put(int row, int col, String text) {
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    private static CellRange range(int r1, int c1, int r2, int c2) {
        return new CellRange(r1, c1, r2, c2);
    }

    @Test
    public void r4MergeKeepsTheTopLeftContentAndUnmergeUndoesIt() {
        put(0, 0, "top");
        put(1, 1, "other");
        // Before any merge, hasMergedCells already reports true for a range in which two cells
        // hold content. isSplitNeeded is false for the one-row range A1:B1.
        assertTrue(layout.hasMergedCells(new CellRange[] {range(0, 0, 1, 1)}));
        assertFalse(layout.isSplitNeeded(range(0, 0, 0, 1)));

        // Merging the selection makes 0,0 to 1,1 the area for any of its cells, keeps the top-left
        // text, and flags A1 as the anchor.
        layout.applyToRange(new SelectionRange(0, 0, 1, 1));
        assertEquals(range(0, 0, 1, 1), sheet.getMergedArea(1, 1));
        assertEquals("top", sheet.getCell(0, 0).getText());
        assertTrue(sheet.getFormatAt(0, 0).isMergeAnchor());
        assertFalse(layout.isSplitNeeded(range(0, 0, 1, 1)));
        assertTrue(layout.intersectsMergedRanges(new CellRange[] {range(1, 1, 2, 2)}));
        assertFalse(layout.intersectsMergedRanges(new CellRange[] {range(3, 0, 3, 3)}));

        // Unmerging through an inner cell, B2, removes the whole area and clears the anchor flag
        // on A1.
        layout.unmergeRange(range(1, 1, 1, 1));
        assertFalse(sheet.isMergedCell(1, 1));
        assertFalse(sheet.getFormatAt(0, 0).isMergeAnchor());
    }

    @Test
    public void r4MergingAgainFromTheSameCellReplacesTheOldArea() {
        layout.applyFormatToRange(range(4, 4, 5, 5));
        // A second merge from the same top-left cell replaces the 2 by 2 area with the 3 by 3 one
        // instead of keeping both.
        layout.applyFormatToRange(range(4, 4, 6, 6));
        assertEquals(range(4, 4, 6, 6), sheet.getMergedArea(4, 4));
    }

    @Test
    public void r4EveryUnmergeEntryDropsTheMergedAreas() {
        layout.applyFormatToRange(range(0, 0, 1, 1));
        layout.applyFormatToRange(range(3, 0, 4, 1));
        layout.applyFormatToRange(range(6, 0, 7, 1));
        layout.applyFormatToRange(range(9, 0, 10, 1));
        assertTrue(sheet.isMergedCell(10, 1));

        // Each call removes one of the four areas. The first three are reached through a single
        // cell inside the area and the fourth through the whole area, so the loop finds no merged
        // cell in column 0.
        layout.clearMerges(new SelectionRange(0, 0, 0, 0));
        layout.unmergeWithStyle(range(3, 0, 3, 0), new StyleBuilder(sheet));
        layout.unmergeWithGraphics(new SelectionRange(6, 1, 6, 1), new StyleBuilder(sheet));
        layout.removeAllMerges(range(9, 0, 10, 1));
        for (int row = 0; row <= 10; row++) {
            assertFalse(sheet.isMergedCell(row, 0));
        }
    }

    @Test
    public void r4CanMergeCellsOnlyAroundWholeShapesBelowTheFirstRow() {
        // The shape covers row 1, columns 1 to 2. A selection that cuts through it (A1:B2) is
        // refused, and so is one whose first row is the shape's row. A selection starting above it
        // that takes it whole, or one clear of it, is allowed.
        sheet.getShapeRefs().add(new ShapeRef(range(1, 1, 1, 2), null));
        assertFalse(CellStyleApplier.canMergeCells(sheet, new SelectionRange(0, 0, 1, 1)));
        assertFalse(CellStyleApplier.canMergeCells(sheet, new SelectionRange(1, 0, 3, 3)));
        assertTrue(CellStyleApplier.canMergeCells(sheet, new SelectionRange(0, 0, 3, 3)));
        assertTrue(CellStyleApplier.canMergeCells(sheet, new SelectionRange(5, 0, 6, 3)));
    }

    @Test
    public void r4AFullColumnRangeLeavesTheNextRangeItsOwnFillAndBorders() {
        StyleBuilder fill = new StyleBuilder(sheet);
        // A1 gets a fill and C1:D2 gets borders before the merge, so the assertions can see what
        // the merge does to the second range.
        fill.setFill(true, (byte) 10, true, (byte) 11, true, (byte) 1);
        fill.applyToRange(range(0, 0, 0, 0));
        StyleBuilder border = new StyleBuilder(sheet);
        border.setBorders(true, (byte) 8, (byte) 1, true, (byte) 8, (byte) 1, true, (byte) 8, (byte) 1,
            true, (byte) 8, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
            false, (byte) 0, (byte) 0, false, (byte) 0);
        border.applyToRange(range(0, 2, 1, 3));

        // The selection is all of column A plus C1:D2. After merging, C1 has no fill pattern
        // copied from A1, and the border styles on C1 and D2 are still in place.
        SelectionRange selection = new SelectionRange(0, 0, sheet.getMaxRow(), 0);
        selection.add(range(0, 2, 1, 3));
        layout.applyToRange(selection);
        assertEquals(0, sheet.getFormatAt(0, 2).getPattern());
        assertEquals(1, sheet.getFormatAt(0, 2).getLeftStyle());
        assertEquals(1, sheet.getFormatAt(1, 3).getBottomStyle());
    }
}
