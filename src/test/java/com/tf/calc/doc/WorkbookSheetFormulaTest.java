/*
 * Builds a workbook whose second sheet holds formulas that point at the first sheet and at itself,
 * then checks that copying, moving, adding and removing sheets keep those references and their
 * results right. setUp writes 4 into Sheet1!A1 and 3 into Sheet2!B1, so Sheet2!A1 is 4*2=8 and
 * Sheet2!A2 is 3+3=6.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class WorkbookSheetFormulaTest {

    private Workbook book;
    private SheetEditor first;
    private SheetEditor second;

    @Before
    public void setUp() throws Exception {
        book = new Workbook();
        first = (SheetEditor) book.getSheet(0);
        second = (SheetEditor) book.getSheet(1);
        first.setCellContent(new SelectionRange(0, 0, 0, 0), "4", false, false, null);
        // Sheet2 is left active, so the copySheet calls in the first two tests work on it.
        book.activateSheet(1);
        second.setCellContent(new SelectionRange(0, 1, 0, 1), "3", false, false, null);
        formula(second, 0, 0, "=Sheet1!A1*2");
        formula(second, 1, 0, "=B1+Sheet2!B1");
    }

    private static void formula(SheetEditor sheet, int row, int col, String text) throws Exception {
        sheet.setCellFormula(new SelectionRange(row, col, row, col), text, true, false, false, null);
    }

    private String text(SheetEditor sheet, int row, int col) {
        return ((CellData) sheet.getCell(row, col)).getFormulaText(book);
    }

    @Test
    public void f5CopySheetPointsTheCopysFormulasAtTheCopy() throws Exception {
        book.copySheet(2);
        SheetEditor copy = (SheetEditor) book.getSheet(2);
        assertEquals("Sheet2 (2)", copy.getName());
        assertEquals("=Sheet1!A1*2", text(copy, 0, 0));
        assertEquals(8, copy.getCell(0, 0).getNumber(), 0);
        // The self-reference Sheet2!B1 is rewritten to the copy's own name, quoted because it
        // holds a space, while the Sheet1 reference is kept.
        assertEquals("=B1+'Sheet2 (2)'!B1", text(copy, 1, 0));

        copy.setCellContent(new SelectionRange(0, 1, 0, 1), "10", false, false, null);
        // Only the copy changes: its A2 becomes 10+10=20, and the source stays at 3+3=6.
        assertEquals(20, copy.getCell(1, 0).getNumber(), 0);
        assertEquals(6, second.getCell(1, 0).getNumber(), 0);
    }

    @Test
    public void f5CopySheetBeforeTheSourcePointsAtTheCopy() {
        book.copySheet(0);
        SheetEditor copy = (SheetEditor) book.getSheet(0);
        assertEquals("=Sheet1!A1*2", text(copy, 0, 0));
        assertEquals("=B1+'Sheet2 (2)'!B1", text(copy, 1, 0));
    }

    @Test
    public void f5MovedAndRemovedSheetsKeepReferencesRight() throws Exception {
        book.activateSheet(0);
        // Sheet1 moves from index 0 to land before index 3, ending at index 2.
        book.moveSheet(3);
        assertEquals("Sheet1", book.getSheet(2).getName());
        assertEquals("=Sheet1!A1*2", text(second, 0, 0));
        assertEquals(8, second.getCell(0, 0).getNumber(), 0);

        book.addSheet();
        first.setCellContent(new SelectionRange(0, 0, 0, 0), "5", false, false, null);
        assertEquals(10, second.getCell(0, 0).getNumber(), 0);

        book.removeSheet(first.getSheetIndex());
        // With Sheet1 gone the reference turns into #REF! and the cell reports error code 23,
        // while A2, which uses only Sheet2, keeps 6.
        assertEquals("=#REF!*2", text(second, 0, 0));
        assertEquals(23, second.getCell(0, 0).getErrorCode());
        assertEquals(6, second.getCell(1, 0).getNumber(), 0);
    }
}
