/*
 * Tests sorting rows or columns by key values, through the selection (setCellValues) or a given
 * range (setCellValuesInRange), with outline groups, summary rows and columns, hidden columns,
 * empty cells without records and summary formulas. line writes single characters down column A or
 * along row 1, skipping '.', so those cells get no record. shown joins the display texts with
 * commas. sort calls setCellValuesInRange with key 0 in ascending order over either a column range
 * or a row range. The results show that the first argument picks the key column (the key row for a
 * row sort), a second argument of true sorts ascending, and the third picks a second key, with -1
 * for none.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.calc.doc.exception.SelectionException;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class SheetEditorSortTest {

    private SheetEditor sheet;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
    }

    private void put(int row, int col, String text) {
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    // puts the characters of values ('.' for none) down column 0, or along row 0
    private void line(String values, boolean down) {
        for (int i = 0; i < values.length(); i++) {
            // A '.' leaves the cell without any record, which differs from a cell holding empty
            // text.
            if (values.charAt(i) != '.') {
                put(down ? i : 0, down ? 0 : i, values.substring(i, i + 1));
            }
        }
    }

    private String shown(int count, boolean down) {
        String s = "";
        for (int i = 0; i < count; i++) {
            // Empty cells show as empty strings, so "a,,b" means a blank in the middle.
            s += (i == 0 ? "" : ",") + (down ? sheet.getDisplayText(i, 0) : sheet.getDisplayText(0, i));
        }
        return s;
    }

    private void sort(int first, int last, boolean down) throws Exception {
        sheet.setCellValuesInRange(0, true, -1, true, -1, true, down, false, null,
                down ? new CellRange(first, 0, last, 0) : new CellRange(0, first, 0, last));
    }

    @Test
    public void s1SortsTheSelectedRowsByTheKeyColumn() throws Exception {
        put(0, 0, "3");
        put(0, 1, "b");
        put(1, 0, "1");
        put(1, 1, "a");
        put(2, 0, "2");
        put(2, 1, "c");
        sheet.setSelection(new SelectionRange(0, 0, 2, 1));

        // Rows (3,b), (1,a) and (2,c) sorted by column A give 1a, 2c, 3b, so column B reads a, c,
        // b.
        sheet.setCellValues(0, true, -1, true, -1, true, true, false, null);

        for (int row = 0; row < 3; row++) {
            assertEquals(row + 1.0, sheet.getCell(row, 0).getNumber(), 0);
            assertEquals("acb".substring(row, row + 1), sheet.getCell(row, 1).getText());
        }

        // only the given range (rows 2 and 3) is sorted, by the letters
        sheet.setCellValuesInRange(1, true, -1, true, -1, true, true, false, null, new CellRange(1, 0, 2, 1));
        assertEquals("a", sheet.getCell(0, 1).getText());
        assertEquals("b", sheet.getCell(1, 1).getText());
        assertEquals(3.0, sheet.getCell(1, 0).getNumber(), 0);
        assertEquals("c", sheet.getCell(2, 1).getText());
    }

    @Test
    public void s1RejectsASelectionOfTwoRanges() throws Exception {
        SelectionRange sel = new SelectionRange(0, 0, 2, 1);
        // A second range makes the selection multiple, which is refused with a SelectionException.
        sel.add(new CellRange(5, 0, 6, 1));
        sheet.setSelection(sel);
        try {
            sheet.setCellValues(0, true, -1, true, -1, true, true, false, null);
            fail();
        }
        catch (SelectionException e) {
            assertEquals("MULTIPLE_SELECTION", e.getMessage());
        }
    }

    @Test
    public void s1KeepsGroupedRowsAndColumnsWithTheirSummary() throws Exception {
        String values = "345219";
        for (int i = 0; i < 6; i++) {
            put(i, 0, values.substring(i, i + 1));
            put(10, i, values.substring(i, i + 1));
        }
        // rows 2-4 grouped above their summary row 5 (value 1); columns D-E grouped, F hidden
        sheet.getRowModel().groupRows(1, 3);
        sheet.getColumnModel().groupRows(3, 4);
        sheet.getColumnAttributes().setColumnsHidden(5, 5, true, false);

        // Sorting ascending moves the grouped 4,5,2 with their summary 1 as a block ordered by the
        // summary's value: block, then 3 and 9, giving 452139.
        sheet.setCellValuesInRange(0, true, -1, true, -1, true, true, false, null, new CellRange(0, 0, 5, 0));
        // The row sort over row 11 leaves the order 345219 unchanged, and column F stays hidden.
        sheet.setCellValuesInRange(10, true, -1, true, -1, true, false, false, null, new CellRange(10, 0, 10, 5));

        String rows = "", cols = "";
        for (int i = 0; i < 6; i++) {
            rows += sheet.getDisplayText(i, 0);
            cols += sheet.getDisplayText(10, i);
        }
        assertEquals("452139", rows);
        assertEquals("345219", cols);
        assertTrue(sheet.getColumnAttributes().getEntry(5).isHidden());

        // the group moved with its rows, so sorting again finds it where it now stands
        sheet.setCellValuesInRange(0, false, -1, true, -1, true, true, false, null, new CellRange(0, 0, 5, 0));
        sheet.setCellValuesInRange(10, false, -1, true, -1, true, false, false, null, new CellRange(10, 0, 10, 5));
        rows = "";
        cols = "";
        for (int i = 0; i < 6; i++) {
            rows += sheet.getDisplayText(i, 0);
            cols += sheet.getDisplayText(10, i);
        }
        // Descending, the units 3, block (ending in 1) and 9 become 9, 3, then the block; the
        // group's rows now start at row 3, where the outline level is 1.
        assertEquals("934521", rows);
        assertEquals(1, sheet.getRow(2).getOutlineLevel());
        // The row sort gives 5,4,3,2,1,9: the first three columns are reversed while the grouped
        // and hidden columns keep their places.
        assertEquals("543219", cols);
    }

    @Test
    public void s1MovesTheDeeperGroupRightAboveTheSelectionWithItsSummary() throws Exception {
        // rows 2-4 grouped, rows 3-4 grouped again; 9 is the summary row below them
        line("x5679312", true);
        sheet.getRowModel().groupRows(1, 3);
        sheet.getRowModel().groupRows(2, 3);
        // Column A holds x,5,6,7,9,3,1,2; the sort covers rows 5-8 (9,3,1,2). The result keeps 5
        // in place, sorts 1,2,3 and puts the deeper group 6,7 with its summary 9 right after them,
        // at outline level 2.
        sort(4, 7, true);
        assertEquals("x,5,1,2,3,6,7,9", shown(8, true));
        assertEquals(2, sheet.getRow(6).getOutlineLevel());
    }

    @Test
    public void s1SortsBesideGroupsNextToRowsAndColumnsWithoutRecords() throws Exception {
        // the summary row of rows 2-4 is empty
        line("x555.912", true);
        sheet.getRowModel().groupRows(1, 3);
        // Rows 5-8 hold an empty summary, then 9, 1 and 2; the result x,1,2,9,5,5,5 followed by a
        // blank puts the group with its empty summary after the sorted values.
        sort(4, 7, true);
        assertEquals("x,1,2,9,5,5,5,", shown(8, true));

        // groups nested twice below or right of their summary (summaries above / left), or left
        // of the selection
        for (boolean down : new boolean[] {true, false}) {
            sheet = (SheetEditor) new Workbook().getSheet(0);
            sheet.setSummaryBelow(false);
            sheet.setSummaryRight(false);
            // Values 3,1,9,5,5, with the group at 4-5 nested twice and summaries above or left;
            // sorting the first three gives 1,3,9 and leaves the group as it is.
            line("31955", down);
            for (int i = 0; i < 2; i++) {
                (down ? sheet.getRowModel() : sheet.getColumnModel()).groupRows(3, 4);
            }
            sort(0, 2, down);
            assertEquals("1,3,9,5,5", shown(5, down));
        }

        sheet = (SheetEditor) new Workbook().getSheet(0);
        line("xy551423", false);
        sheet.getColumnModel().groupRows(2, 3);
        sheet.getColumnModel().groupRows(2, 3);
        // Along row 1: columns 3-4, grouped twice, keep 5,5 while columns 5-8 sort 1,4,2,3 into
        // 1,2,3,4.
        sort(4, 7, false);
        assertEquals("x,y,5,5,1,2,3,4", shown(8, false));
    }

    @Test
    public void s1SortsWithinAGroupSelectedWithItsSummaryLeftOfIt() throws Exception {
        line("x1987y", false);
        sheet.getColumnModel().groupRows(2, 4);
        sheet.setSummaryRight(false);
        // The summary is to the left, so column B (1) is the summary of the group C-E (9,8,7);
        // sorting B-E keeps 1 first and sorts the group to 7,8,9.
        sort(1, 4, false);
        assertEquals("x,1,7,8,9,y", shown(6, false));

        // a row sort does not follow the column summary flag
        line("x9871y", true);
        sheet.getRowModel().groupRows(1, 3);
        sort(2, 4, true);
        // Rows 2-4 are grouped, with the summary below in row 5 (1); sorting rows 3-5 gives 7,8
        // and leaves 1 last.
        assertEquals("x,9,7,8,1,y", shown(6, true));
    }

    @Test
    public void s1KeepsGroupedRowsWhenAnEmptyRowWithoutRecordFollowsThem() throws Exception {
        line("321.98", true);
        sheet.getRowModel().groupRows(0, 2);
        sheet.getRowModel().groupRows(4, 5);
        // Values 3,2,1, an empty row and 9,8, with groups at rows 1-3 and 5-6; the sort leaves
        // every row where it was and row 5 keeps outline level 1.
        sort(0, 5, true);
        assertEquals("3,2,1,,9,8", shown(6, true));
        assertEquals(1, sheet.getRow(4).getOutlineLevel());
    }

    @Test
    public void s1SecondKeyStillSkipsGroupedRows() throws Exception {
        line("1111", true);
        String second = "zcay";
        for (int i = 0; i < 4; i++) {
            put(i, 1, second.substring(i, i + 1));
        }
        sheet.getRowModel().groupRows(1, 2);
        // Column A ties everywhere, so column B decides: the grouped rows c,a stay together,
        // followed by their summary y, and sort before z as a block, so B1 reads c and B3 reads y.
        sheet.setCellValuesInRange(0, true, 1, true, -1, true, true, false, null, new CellRange(0, 0, 3, 1));
        assertEquals("c", sheet.getDisplayText(0, 1));
        assertEquals("y", sheet.getDisplayText(2, 1));
        assertEquals(1, sheet.getRow(1).getOutlineLevel());
        assertEquals(0, sheet.getRow(2).getOutlineLevel());
    }

    @Test
    public void s1MovesAGroupPastEmptyRowsWithoutRecords() throws Exception {
        // rows 2-4 grouped above an empty summary row
        line("db.f...ac", true);
        sheet.getRowModel().groupRows(1, 3);
        sort(4, 8, true);
        // d,b,_,f,_,_,_,a,c with rows 2-4 grouped: a and c move up right after d, and the group
        // b,_,f and its empty summary follow.
        assertEquals("d,a,c,,b,,f,,", shown(9, true));
        assertEquals(1, sheet.getRow(4).getOutlineLevel());

        sheet = (SheetEditor) new Workbook().getSheet(0);
        sheet.setSummaryBelow(false);
        line("a.e.fd", true);
        sheet.getRowModel().groupRows(5, 5);
        // Summary above: f in row 5 summarises d in row 6; sorting rows 1-5 keeps f and d together
        // after a and e, and the blanks go last.
        sort(0, 4, true);
        assertEquals("a,e,f,d,,", shown(6, true));
        assertEquals(1, sheet.getRow(3).getOutlineLevel());
    }

    @Test
    public void s1LeavesASelectionBelowTheUsedRowsAsItIs() throws Exception {
        line("312", true);
        // Rows 6-7 hold no values, so sorting them changes nothing in rows 1-3.
        sort(5, 6, true);
        assertEquals("3,1,2", shown(3, true));
    }

    @Test
    public void s1KeepsASummaryFormulaCalculatedWhenItsGroupMoves() throws Exception {
        // rows 2-4 grouped, summed in their summary row 5
        line("5123.7", true);
        put(4, 0, "=SUM(A2:A4)");
        sheet.getRowModel().groupRows(1, 3);
        // A5 sums the grouped 1,2,3 to 6; ordered by 6 the block stays between 5 and 7, so nothing
        // moves.
        sort(0, 5, true);
        assertEquals("5,1,2,3,6,7", shown(6, true));
        put(1, 0, "4");
        // After the sort A2 becomes 4, and the summary recalculates to 4+2+3=9.
        assertEquals("9", sheet.getDisplayText(4, 0));
    }
}
