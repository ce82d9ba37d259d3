/*
 * Sorts cells in a fresh sheet with CellSorter and checks the shown text afterwards. column writes
 * values down one column and leaves null entries blank; sort builds a sorter with an optional
 * custom list and a case option, adds one key per column and direction pair, and sorts the block
 * starting at A1; shown joins a column's display text with commas, and a blank shows as an empty
 * entry.
 */
package com.tf.calc.doc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeHelper;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class CellSorterTest {

    private Workbook book;
    private SheetEditor sheet;

    @Before
    public void setUp() {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
    }

    private void column(int col, String... texts) {
        for (int row = 0; row < texts.length; row++) {
            if (texts[row] != null) {
                sheet.setCellContent(new SelectionRange(row, col, row, col), texts[row], false, false, null);
            }
        }
    }

    private String shown(int col, int rows) {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < rows; row++) {
            sb.append(row == 0 ? "" : ",").append(sheet.getDisplayText(row, col));
        }
        return sb.toString();
    }

    private void sort(int rows, int cols, boolean caseSensitive, String[] list, int... keys) throws Exception {
        CellSorter sorter = new CellSorter(sheet, list, true, caseSensitive);
        for (int i = 0; i < keys.length; i += 2) {
            // Keys come in pairs: the column index, then 1 for ascending or any other value for
            // descending.
            sorter.addSortKey(new OutlineState(keys[i], keys[i + 1] == 1));
        }
        sorter.sortRange(new CellRange(0, 0, rows - 1, cols - 1));
    }

    @Test
    public void ascendingPutsNumbersTextBooleansErrorsThenBlanks() throws Exception {
        column(0, "TRUE", "b", "#N/A", "2", null, "a", "1");
        sort(7, 1, false, null, 0, 1);
        // The blank in row 4 ends up last and shows as the trailing empty entry.
        assertEquals("1,2,a,b,TRUE,#N/A,", shown(0, 7));
    }

    @Test
    public void descendingPutsBooleansTextNumbersErrorsThenBlanks() throws Exception {
        column(0, "1", null, "#N/A", "a", "TRUE", "2", "b");
        sort(7, 1, false, null, 0, 0);
        // Descending reverses the order of booleans, text and numbers, but errors and blanks still
        // come last.
        assertEquals("TRUE,b,a,2,1,#N/A,", shown(0, 7));
    }

    @Test
    public void secondKeySortsWithinEqualFirstKeys() throws Exception {
        column(0, "2", "1", "1", "2", null);
        column(1, "x", "b", "a", "w", "v");
        sort(5, 2, false, null, 0, 1, 1, 1);
        // Rows are sorted by column A, then B: (1,a), (1,b), (2,w), (2,x), and the row with a
        // blank A comes last and keeps v.
        assertEquals("a,b,w,x,v", shown(1, 5));
    }

    @Test
    public void customListOrderComesFirst() throws Exception {
        column(0, "zebra", null, "High", "Low", null, "Medium");
        sort(6, 1, true, new String[] {"Low", "Medium", "High"}, 0, 1);
        // Low, Medium and High follow the list order, other text such as zebra comes after them,
        // then the two blanks.
        assertEquals("Low,Medium,High,zebra,,", shown(0, 6));
    }

    @Test
    public void caseOptionOrdersLowerBeforeUpperOrTreatsThemAlike() throws Exception {
        column(0, "B", "a", "A", "b");
        sort(4, 1, true, null, 0, 1);
        // With case on, lower case sorts before upper case.
        assertEquals("a,A,b,B", shown(0, 4));

        column(0, "B", "a", "A", "b");
        sort(4, 1, false, null, 0, 1);
        // With case off, equal letters keep their input order: B came before b, and a before A.
        assertEquals("a,A,B,b", shown(0, 4));
    }

    @Test
    public void formulasFollowTheirRowsAndFormatsStayInPlace() throws Exception {
        column(0, "3", "1", "2");
        column(1, "=A1*10", "=A2*10", "=A3*10");
        byte plain = sheet.getFormatAt(0, 0).getBackgroundColor();
        CellFormat filled = sheet.getFormatAt(0, 0).copy();
        filled.setBackgroundColor((byte) 10);
        sheet.setCellFormat(0, 0, (short) book.getStyleTable().register(filled));

        sort(3, 2, false, null, 0, 1);

        assertEquals("1,2,3", shown(0, 3));
        // Each formula moves with its row and its relative reference follows, so the row now
        // holding 1 shows 10.
        assertEquals("10,20,30", shown(1, 3));
        // The fill set on A1 stays on A1, and A3, where 3 went, keeps the plain color.
        assertEquals(10, sheet.getFormatAt(0, 0).getBackgroundColor());
        assertEquals(plain, sheet.getFormatAt(2, 0).getBackgroundColor());
    }

    @Test
    public void formulasWithoutRelativeReferencesStayCalculated() throws Exception {
        column(0, "3", "1", "2");
        column(1, "=$A$1+0", "=1+1", "=$A$2+0");
        sort(3, 2, false, null, 0, 1);
        // Absolute references are not adjusted: after the sort, =$A$2+0 sits in row 1 and reads
        // the new A2 value 2, and =$A$1+0 sits in row 2 and reads 1.
        assertEquals("2,2,1", shown(1, 3));

        column(0, "5");
        // Changing A1 to 5 recalculates the moved formula in row 2.
        assertEquals("2,2,5", shown(1, 3));
    }

    @Test
    public void caseInsensitiveEqualFirstKeysSortBySecondKey() throws Exception {
        column(0, "a", "A", "b", "B");
        column(1, "4", "1", "3", "2");
        sort(4, 2, false, null, 0, 1, 1, 1);
        // a and A tie when case is off, so column B decides: 1 before 4, then 2 before 3.
        assertEquals("1,4,2,3", shown(1, 4));
    }

    @Test
    public void secondKeyLeavesAnchoredRangesOutsideItsRun() throws Exception {
        column(0, "2", "1", "1", "3");
        column(1, "x", "b", "a", "y");
        sheet.getRangeCursor().add(new RangeHelper(new CellRange(0, 1, 0, 1)));
        sort(4, 2, false, null, 0, 1, 1, 1);
        assertEquals("a,b,x,y", shown(1, 4));
        // The range added at B1, where x was, is expected at row 2, where x ends up.
        assertNotNull(sheet.getRangeCursor().find(2, 1));
    }

    @Test
    public void anEmptyTextResultSortsWithTheBlanks() throws Exception {
        column(0, "=\"\"", null, "b", "a", "x");
        sort(5, 1, false, null, 0, 1);
        // The formula returning empty text sorts with the blank cell at the end.
        assertEquals("a,b,x,,", shown(0, 5));
    }
}
