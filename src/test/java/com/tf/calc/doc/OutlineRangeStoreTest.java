/*
 * Tests row and column grouping through the sheet's outline stores. groupRows and ungroupRows set
 * per-index outline levels, and the outline tree keeps the spans of each level. Further tests move
 * spans as rows and columns are inserted or deleted, report the changed ranges for undo, and keep
 * levels between 0 and OutlineTree.MAX_LEVEL. The helpers read one level digit per index, counting
 * a missing row or column entry as 0.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.OutlineStore;
import com.tf.cvcalc.doc.OutlineTree;
import com.tf.cvcalc.doc.RangeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OutlineRangeStoreTest {

    private SheetEditor sheet;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
    }

    /** The outline levels of rows 0..last, one digit per row. */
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

    /** The spans of a level of the row outline. */
    private String spans(int level) {
        // Spans print one higher than the zero-based indexes: grouping rows 4..6 shows as [5..7].
        return sheet.getRowOutline().getTree().getRangesAt(level).toString();
    }

    @Test
    public void o1GroupAndUngroupRowsAndColumns() {
        // A raw list records the property name of every event the sheet fires.
        final List events = new ArrayList();
        sheet.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.add(e.getPropertyName());
            }
        });

        sheet.getRowModel().groupRows(4, 6);
        assertEquals("00001110", rowLevels(7));
        assertEquals("[5..7]", spans(1));
        // One grouping fires exactly one outlineChanged event, and the ungrouping below fires a
        // second.
        assertEquals(1, events.size());
        assertEquals("outlineChanged", events.get(0));

        sheet.getRowModel().ungroupRows(4, 6);
        assertEquals("00000000", rowLevels(7));
        assertEquals(0, sheet.getRowOutline().getTree().getMaxLevel());
        assertEquals(2, events.size());

        // The column model takes the same groupRows call. Grouping columns 1..2 leaves every row
        // level at 0.
        sheet.getColumnModel().groupRows(1, 2);
        assertEquals("0110", columnLevels(3));
        assertEquals("00000000", rowLevels(7));
    }

    @Test
    public void o1GroupsNestInsideEachOther() {
        OutlineStore rows = sheet.getRowModel();

        rows.groupRows(2, 8);
        // The inner group sits at level 2 inside the outer one, so rows 4..6 read 2 and the other
        // rows of 2..8 read 1.
        rows.groupRows(4, 6);
        assertEquals("0011222110", rowLevels(9));
        assertEquals("[3..9]", spans(1));
        assertEquals("[5..7]", spans(2));

        // a group crossing the edge of another takes it in, one level up
        rows.groupRows(7, 9);
        // Rows 7..9 cross the end of the outer group at row 8. The union, rows 2..9, becomes the
        // level 1 span, and the old groups each move up one level.
        assertEquals("0022333221", rowLevels(9));
        assertEquals("[3..10]", spans(1));
        assertEquals("[3..9]", spans(2));
        assertEquals("[5..7]", spans(3));
    }

    @Test
    public void o1LevelsStayWithinZeroToSeven() {
        OutlineStore rows = sheet.getRowModel();
        // Nine groupings of the same rows stop at level 7. Nine ungroupings bring them back to 0,
        // so a level never goes below zero.
        for (int i = 0; i < 9; i++) {
            rows.groupRows(1, 2);
        }
        assertEquals("0770", rowLevels(3));
        assertEquals(OutlineTree.MAX_LEVEL, sheet.getRowOutline().getTree().getMaxLevel());

        for (int i = 0; i < 9; i++) {
            rows.ungroupRows(1, 2);
        }
        assertEquals("0000", rowLevels(3));
    }

    @Test
    public void o2RangesFollowInsertedAndDeletedRows() {
        OutlineStore rows = sheet.getRowModel();
        rows.groupRows(2, 6);
        rows.groupRows(8, 9);
        assertEquals("[3..7, 9..10]", spans(1));

        // Two rows are inserted at row 5. The first span contains row 5, so it grows from [3..7]
        // to [3..9], and the later span moves down by two.
        rows.expandRange(5, 6);
        assertEquals("[3..9, 11..12]", spans(1));

        // Deleting the same two rows restores the spans. Index 0 of the result is empty, and index
        // 1 holds the first span as it was before the deletion, 3..9.
        RangeGroup[] changed = rows.deleteRange(5, 6);
        assertEquals("[3..7, 9..10]", spans(1));
        assertEquals(0, changed[0].size());
        assertEquals(1, changed[1].size());
        assertEquals("3..9", changed[1].get(0).toString());
    }

    @Test
    public void o2TheOutlineFollowsRowsAndColumnsInsertedAndDeletedThroughTheSheet() throws Exception {
        sheet.getRowModel().groupRows(2, 4);
        sheet.getColumnModel().groupRows(2, 4);
        // Inserting rows 0..1 moves the group from rows 2..4 to 4..6, and deleting row 5 shrinks
        // it to 4..5, shown as [5..6]. For columns, one inserted column moves 2..4 to 3..5, and
        // deleting column 1 brings it back to 2..4, shown as [3..5].
        sheet.insertRows(0, 1);
        sheet.deleteRows(5, 5);
        assertEquals("[5..6]", spans(1));
        sheet.insertColumns((short) 0, (short) 0);
        sheet.deleteColumns(1, 1);
        assertEquals("[3..5]", sheet.getColumnOutline().getTree().getRangesAt(1).toString());
        ((ReferenceUpdater) sheet.getReferenceUpdater()).reset();
        // After reset on the reference updater, both axes read level 0 everywhere.
        assertEquals("0000000", rowLevels(6));
        assertEquals("000000", columnLevels(5));
    }

    @Test
    public void o2AddRangeAndRemoveRangeUndoADroppedRange() {
        OutlineStore rows = sheet.getRowModel();
        rows.groupRows(1, 2);
        rows.groupRows(5, 6);

        // The deletion overlaps the group on rows 5..6 and its span is dropped. The span comes
        // back in changed[1], so it can be put back.
        RangeGroup[] changed = rows.deleteRange(6, 7);
        assertEquals("[2..3]", spans(1));

        // Reinserting the rows and then calling addRange restores the span, and removeRange takes
        // it off again.
        rows.expandRange(6, 7);
        rows.addRange(changed[1]);
        assertEquals("[2..3, 6..7]", spans(1));

        rows.removeRange(changed[1]);
        assertEquals("[2..3]", spans(1));
    }

    @Test
    public void o2DeletedRowsJoinOnlyTouchingRanges() {
        OutlineStore rows = sheet.getRowModel();
        rows.groupRows(1, 2);
        rows.groupRows(8, 9);

        // rows right after the first range: the later range moves up and stays apart
        rows.deleteRange(4, 5);
        // Deleting rows 4..5 moves the second group from rows 8..9 to 6..7, which leaves a gap
        // after rows 1..2.
        assertEquals("[2..3, 7..8]", spans(1));

        // the rows between the two ranges: they meet and join
        rows.deleteRange(4, 6);
        // The remaining spans merge into one over rows 1..4.
        assertEquals("[2..5]", spans(1));
    }

    @Test
    public void o2ARangeJoinedIntoTheOneAboveIsReportedForUndo() {
        OutlineStore rows = sheet.getRowModel();
        rows.groupRows(1, 3);
        rows.groupRows(7, 8);
        // Deleting rows 5..7 cuts into the second group and moves its last row up next to the
        // first. The result is one span over rows 1..5, and changed[1] reports both original
        // spans.
        RangeGroup[] changed = rows.deleteRange(5, 7);
        assertEquals("[2..6]", spans(1));
        assertEquals("2..4 8..9", changed[1].get(0) + " " + changed[1].get(1));

        OutlineStore cols = sheet.getColumnModel();
        cols.groupRows(1, 3);
        cols.groupRows(5, 8);
        changed = cols.deleteRange(5, 7);
        // For columns the second group starts inside the deleted range, and it is reported as it
        // was, 6..9.
        assertEquals("2..4 6..9", changed[1].get(0) + " " + changed[1].get(1));
    }
}
