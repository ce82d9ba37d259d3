/*
 * Checks how CellData rewrites the references in a formula when rows are removed or inserted,
 * cells shift, cells move, or a range on another sheet is cleared. setUp puts one formula in A10
 * that uses a range, a relative cell, an absolute cell and a cell on Sheet2. Each test reads the
 * result back as text through getFormulaText, and the edits build on one another within a test.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class CellDataTest {

    private Workbook book;
    private SheetEditor sheet;
    private CellData cell;

    @Before
    public void setUp() throws Exception {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
        // Row 9, column 0 is A10, which lies below every referenced cell, so the formula cell
        // itself is never inside an edited range.
        sheet.setCellFormula(new SelectionRange(9, 0, 9, 0), "=SUM(A1:A4)+A3+$B$6+Sheet2!A3", true, false, false,
            null);
        cell = (CellData) sheet.getCell(9, 0);
    }

    private String text() {
        return cell.getFormulaText(book);
    }

    @Test
    public void deletedRowsCutReferencesAndMoveTheRest() {
        // Removing row 3 (index 2) across columns 0 to 255 shrinks SUM(A1:A4) to A1:A3 and turns
        // A3 into #REF!. It also moves $B$6 up to $B$5, because absolute references follow the
        // rows too. The Sheet2 reference is untouched because the edit is on sheet index 0.
        cell.applyToRange(book, 0, new CellRange(2, 0, 2, 255), 4, false);
        assertEquals("=SUM(A1:A3)+#REF!+$B$5+Sheet2!A3", text());
        // With mode 0 over rows 0 to 1, every reference on this sheet moves down by two rows:
        // A1:A3 becomes A3:A5 and $B$5 becomes $B$7. The #REF! stays as it is.
        cell.applyToRange(book, 0, new CellRange(0, 0, 1, 255), 0, false);
        assertEquals("=SUM(A3:A5)+#REF!+$B$7+Sheet2!A3", text());
    }

    @Test
    public void cellsShiftedRightMoveOnlyReferencesInTheirRows() {
        // Shifting A3:A4 one column right moves A3 to B3. SUM(A1:A4) stays put because only part
        // of its range, rows 2 to 3, is inside the shifted block.
        cell.applyToRange(book, 0, new CellRange(2, 0, 3, 0), 3, false);
        assertEquals("=SUM(A1:A4)+B3+$B$6+Sheet2!A3", text());
    }

    @Test
    public void movedCellsTakeTheirReferencesAlong() {
        // Moving A1:A4 to D1:D4 carries the range and A3 with it, while $B$6 lies outside the
        // block and stays.
        cell.applyToRangeBetween(book, 0, new CellRange(0, 0, 3, 0), 0, new CellRange(0, 3, 3, 3));
        assertEquals("=SUM(D1:D4)+D3+$B$6+Sheet2!A3", text());
        // Clearing 0,0 to 5,5 on sheet index 1 covers A3 there, so Sheet2!A3 turns into #REF!.
        cell.applyToSingle(book, 1, new CellRange(0, 0, 5, 5));
        assertEquals("=SUM(D1:D4)+D3+$B$6+#REF!", text());
    }
}
