/*
 * Exercises formula entry on a workbook's first sheet and checks the computed numbers, error codes
 * and formula text read back afterwards. It covers plain formulas, array and shared formulas,
 * AutoSum, range recalculation, circular references and operator and function results. A new
 * Workbook is built before every test. put writes constants, formula selects a single cell and
 * then enters text into it, and number and text read a cell's value and its formula string. Rows
 * and columns passed to the helpers are zero-based, so (2, 0) is A3.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.formula.FormulaException;

import org.junit.Before;
import org.junit.Test;

public class SheetEditorFormulaTest {

    private Workbook book;
    /**
     * Sheet 0 of the fresh workbook, cast so the editing calls are available; it is the active
     * sheet the helpers edit.
     */
    private SheetEditor sheet;

    @Before
    public void setUp() {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
    }

    private void put(int row, int col, String text) {
        // Writes a constant into one cell through a one-cell SelectionRange, without touching the
        // sheet's current selection.
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    private void formula(int row, int col, String text) throws Exception {
        SelectionRange cell = new SelectionRange(row, col, row, col);
        // The selection is set to the target cell first, so the formula call and the selection
        // refer to the same range.
        sheet.setSelection(cell);
        sheet.setCellFormula(cell, text, true, false, false, null);
    }

    private double number(int row, int col) {
        return sheet.getCell(row, col).getNumber();
    }

    private String text(int row, int col) {
        // The cast to CellData gives access to getFormulaText, which takes the workbook to turn
        // the stored formula back into text.
        return ((CellData) sheet.getCell(row, col)).getFormulaText(book);
    }

    @Test
    public void f1EntersAFormulaThatFollowsItsPrecedents() throws Exception {
        put(0, 0, "2");
        put(1, 0, "3");
        // A1=2 and A2=3, so SUM gives 5 and times 2 gives 10.
        formula(2, 0, "=SUM(A1:A2)*2");
        assertEquals(10, number(2, 0), 0);
        assertEquals("=SUM(A1:A2)*2", text(2, 0));

        // Changing A1 to 5 makes the sum 8 and A3 16, which shows that A3 is recalculated from its
        // precedents.
        put(0, 0, "5");
        assertEquals(16, number(2, 0), 0);

        // A3 already depends on A1, so =A3 in A1 would close a loop; the refusal must leave A1
        // holding 5.
        try {
            formula(0, 0, "=A3");
            fail();
        } catch (CircularReferenceException e) {
            assertEquals(5, number(0, 0), 0);
        }

        // Division by zero leaves an error cell, whose code the assertion expects to be 7.
        formula(3, 0, "=1/0");
        assertTrue(sheet.getCell(3, 0).isError());
        assertEquals(7, sheet.getCell(3, 0).getErrorCode());
    }

    @Test
    public void f1EntryOnASheetThatIsNotActiveKeepsTheActiveSheetsFormulas() throws Exception {
        put(0, 0, "1");
        formula(0, 1, "=A1*2");
        SheetEditor second = (SheetEditor) book.getSheet(1);
        SelectionRange b1 = new SelectionRange(0, 1, 0, 1);
        // Sheet 1 is edited directly without being made active; its B1 is entered three times, the
        // last time with the same flag arrangement the array tests use.
        second.setCellContent(new SelectionRange(0, 0, 0, 0), "1", false, false, null);
        second.setCellFormula(b1, "=A1*3", true, false, false, null);
        second.setCellFormula(b1, "9", true, false, false, null);
        second.setCellFormula(b1, "=A1*4", true, false, true, null);
        // A1 on the active sheet becomes 5 and B1 must read 10, so the edits on sheet 1 left sheet
        // 0's dependency on A1 working.
        put(0, 0, "5");
        assertEquals(10, number(0, 1), 0);
    }

    @Test
    public void f2FillsAnArrayFormulaAndRefusesEditingPartOfIt() throws Exception {
        put(0, 0, "1");
        put(1, 0, "2");
        SelectionRange range = new SelectionRange(0, 1, 1, 1);
        sheet.setSelection(range);
        // B1:B2 takes one array formula: B1 gets A1*2=2, B2 gets A2*2=4, and each cell's text
        // comes back wrapped in braces.
        sheet.setCellFormula(range, "=A1:A2*2", true, false, true, null);
        assertEquals(2, number(0, 1), 0);
        assertEquals(4, number(1, 1), 0);
        assertEquals("{=A1:A2*2}", text(1, 1));

        // Replacing one cell of the array is refused with a FormulaException carrying the resource
        // message.
        try {
            formula(0, 1, "=5");
            fail();
        } catch (FormulaException e) {
            assertEquals(CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"), e.getMessage());
        }
        // After the refused edit the array still follows A2: 10*2 gives 20 in B2.
        put(1, 0, "10");
        assertEquals(20, number(1, 1), 0);
    }

    @Test
    public void f2ReentersAnArrayAndClearsOne() throws Exception {
        put(0, 0, "2");
        put(0, 1, "3");
        SelectionRange range = new SelectionRange(0, 2, 2, 2);
        sheet.setSelection(range);
        sheet.setCellFormula(range, "=A1:A3*B1:B3", true, false, true, null);
        // Re-entering the array over the same C1:C3 replaces the product with a sum, so with A1=4
        // and B1=3, C1 becomes 7.
        sheet.setCellFormula(range, "=A1:A3+B1:B3", true, false, true, null);
        put(0, 0, "4");
        assertEquals(7, number(0, 2), 0);
        // The selection is still C1:C3, so the whole array is cleared; only then may C1 take a
        // single-cell formula (4+1=5).
        sheet.clearSelectedContents();
        formula(0, 2, "=A1+1");
        assertEquals(5, number(0, 2), 0);
    }

    @Test
    public void f4AutoSumFindsTheRunAboveAndPastesItsSum() throws Exception {
        put(0, 0, "1");
        put(1, 0, "2");
        put(2, 0, "3");
        // A range over the whole sheet, passed as the search area for AutoSum and as the paste
        // area.
        CellRange all = new CellRange(0, 0, book.getMaxRow(), book.getMaxColumn());
        sheet.setSelection(new SelectionRange(3, 0, 3, 0));
        // With A4 selected, getFormulaBytes finds the run A1:A3 above it and returns the formula
        // as bytes, which the formatter turns back into text.
        byte[] sum = sheet.getFormulaBytes(all);
        assertEquals("=SUM(A1:A3)", book.getFormulaManager().getFormulaFormatter().toText(sum, 0));

        // Pasting the bytes writes the sum into the selected A4: 1+2+3=6.
        sheet.pasteData(all, sum);
        assertEquals(6, number(3, 0), 0);
        assertEquals("=SUM(A1:A3)", text(3, 0));

        sheet.setSelection(new SelectionRange(10, 5, 10, 5));
        // F11 has no numbers above it or to its left, so no formula is proposed and the result is
        // null.
        assertNull(sheet.getFormulaBytes(all));
    }

    @Test
    public void autoSumNextToASumTakesThatSumAlone() throws Exception {
        CellRange all = new CellRange(0, 0, book.getMaxRow(), book.getMaxColumn());
        put(5, 0, "1");
        put(5, 1, "2");
        formula(5, 2, "=SUM(A6:B6)");
        // D6 stands right of C6, which already holds a SUM, so AutoSum proposes only =SUM(C6)
        // instead of summing A6:C6.
        sheet.setSelection(new SelectionRange(5, 3, 5, 3));
        assertEquals("=SUM(C6)", book.getFormulaManager().getFormulaFormatter().toText(sheet.getFormulaBytes(all), 0));
        put(0, 5, "1");
        put(1, 5, "2");
        formula(2, 5, "=SUM(F1:F2)");
        // The same holds vertically: F3 holds a SUM, so F4 is offered =SUM(F3).
        sheet.setSelection(new SelectionRange(3, 5, 3, 5));
        assertEquals("=SUM(F3)", book.getFormulaManager().getFormulaFormatter().toText(sheet.getFormulaBytes(all), 0));
    }

    @Test
    public void f4RecalculateRangeWritesRowAndColumnSums() throws Exception {
        put(0, 0, "1");
        put(0, 1, "3");
        put(1, 0, "2");
        put(1, 1, "4");
        // The selection A1:C3 covers the 2x2 data plus one spare row and column, where
        // recalculateRange writes its sums.
        sheet.setSelection(new SelectionRange(0, 0, 2, 2));

        sheet.recalculateRange();

        // Column sums land in row 3 (A3 =SUM(A1:A2), B3 3+4=7), row sums in column C (C2 2+4=6),
        // and C3 holds the grand total 10.
        assertEquals("=SUM(A1:A2)", text(2, 0));
        assertEquals(7, number(2, 1), 0);
        assertEquals(6, number(1, 2), 0);
        assertEquals(10, number(2, 2), 0);
    }

    @Test
    public void f4RecalculateRangeAwayFromA1() throws Exception {
        put(9, 18, "1");
        put(9, 19, "3");
        put(10, 18, "2");
        put(10, 19, "4");
        // The same 2x2 block placed at S10:T11; sums go to row 12 and column U: U11 is 2+4=6 and
        // U12 is 10.
        sheet.setSelection(new SelectionRange(9, 18, 11, 20));
        sheet.recalculateRange();
        assertEquals("=SUM(S10:S11)", text(11, 18));
        assertEquals(6, number(10, 20), 0);
        assertEquals(10, number(11, 20), 0);
    }

    @Test
    public void recalculateRangeSumsRowsAcrossEmptyTextCells() throws Exception {
        put(0, 0, "5");
        put(1, 0, "6");
        CellFormat text = (CellFormat) sheet.getFormatAt(0, 1).clone();
        // B1:C2 stay empty but get a format registered from "@"; the row sum in D1 must still span
        // A1:C1.
        text.setFormatIndex(book.getNumberFormats().register("@"));
        short xf = (short) book.getStyleTable().register(text);
        sheet.setCellStyle(new CellRange(0, 1, 1, 2), xf);
        sheet.setSelection(new SelectionRange(0, 0, 2, 3));
        sheet.recalculateRange();
        // D3, the total of column D, is 5+6=11.
        assertEquals("=SUM(A1:C1)", text(0, 3));
        assertEquals(11, number(2, 3), 0);
    }

    @Test
    public void digitLedSheetNameInsideArgumentsIsQuoted() throws Exception {
        // A sheet named "1a" is inserted as the second sheet and its A1 set to 4.
        book.insertSheet(1, "1a");
        ((SheetEditor) book.getSheet(1)).setCellContent(new SelectionRange(0, 0, 0, 0), "4", false, false, null);
        formula(0, 0, "=SUM(2,1a!A1)");
        formula(0, 1, "=2^1a!A1");
        // The name, typed unquoted, comes back quoted inside the argument list; 2+4 gives 6 and
        // 2^4 gives 16.
        assertEquals("=SUM(2,'1a'!A1)", text(0, 0));
        assertEquals(6, number(0, 0), 0);
        assertEquals(16, number(0, 1), 0);
    }

    @Test
    public void operatorsBindAsUsual() throws Exception {
        formula(0, 0, "=2+3*4^2");
        formula(0, 1, "=-2^2");
        formula(0, 2, "=(2+3)*4%");
        formula(0, 3, "=1&2+3");
        formula(0, 4, "=1+2<4");
        // 3*4^2 is 3*16=48, plus 2 gives 50; -2^2 gives 4, so negation binds before the power.
        assertEquals(50, number(0, 0), 0);
        assertEquals(4, number(0, 1), 0);
        // (2+3)*4% is 5*0.04=0.2; 1&2+3 adds first and joins "1" with "5"; 1+2<4 compares 3 with
        // 4.
        assertEquals(0.2, number(0, 2), 1e-12);
        assertEquals("15", sheet.getCell(0, 3).getText());
        assertTrue(sheet.getCell(0, 4).getBoolean());
    }

    @Test
    public void errorsPassThroughOperatorsAndFunctions() throws Exception {
        formula(0, 0, "=1/0");
        formula(1, 0, "=A1+1");
        formula(2, 0, "=SUM(A1:A2,5)");
        formula(3, 0, "=COUNT(A1:A3,7)");
        formula(4, 0, "=IF(A1,1,2)");
        formula(5, 0, "=\"a\"*2");
        // A2 and the SUM carry A1's error code, and the IF that tests A1 yields the same code.
        assertEquals(7, sheet.getCell(1, 0).getErrorCode());
        assertEquals(7, sheet.getCell(2, 0).getErrorCode());
        // COUNT skips the three error cells and counts only the literal 7, giving 1.
        assertEquals(1, number(3, 0), 0);
        assertEquals(7, sheet.getCell(4, 0).getErrorCode());
        // Multiplying the text "a" gives the error code 15.
        assertEquals(15, sheet.getCell(5, 0).getErrorCode());
    }

    @Test
    public void functionsWorkOutTheirValues() throws Exception {
        put(0, 0, "2");
        put(1, 0, "4");
        put(2, 0, "x");
        put(3, 0, "9");
        formula(0, 1, "=AVERAGE(A1:A3)");
        formula(1, 1, "=MAX(A1:A3)-MIN(A1:A3)");
        formula(2, 1, "=STDEV(A1:A2)");
        formula(3, 1, "=SUMIF(A1:A4,\">3\")+SUMIF(A1:A4,\"x\",A1:A4)");
        formula(4, 1, "=PMT(0,4,-100)");
        formula(5, 1, "=SIN(0)+IF(A3=\"X\",1,2)");
        formula(6, 1, "=HYPERLINK(\"http://a.b\",\"home\")");
        // A1:A4 hold 2, 4, x and 9; AVERAGE skips the text, giving (2+4)/2=3, and MAX-MIN gives
        // 4-2=2.
        assertEquals(3, number(0, 1), 0);
        assertEquals(2, number(1, 1), 0);
        // STDEV of 2 and 4: the mean is 3, the squared deviations add to 2, and dividing by n-1=1
        // gives sqrt(2).
        assertEquals(Math.sqrt(2), number(2, 1), 1e-12);
        // SUMIF ">3" adds 4+9=13; the "x" condition picks A3, which holds text, so it adds
        // nothing.
        assertEquals(13, number(3, 1), 0);
        // With no interest, PMT spreads 100 over 4 periods, giving 25.
        assertEquals(25, number(4, 1), 0);
        // SIN(0) is 0, and A3="X" matches "x" regardless of case, so the IF gives 1.
        assertEquals(1, number(5, 1), 0);
        // HYPERLINK shows its second argument as the cell text.
        assertEquals("home", sheet.getCell(6, 1).getText());
    }

    @Test
    public void subtotalLeavesOutHiddenRowsAndOtherSubtotals() throws Exception {
        put(0, 0, "1");
        put(1, 0, "2");
        formula(2, 0, "=SUBTOTAL(9,A1:A2)");
        put(3, 0, "4");
        formula(4, 0, "=SUBTOTAL(9,A1:A4)");
        formula(5, 0, "=SUBTOTAL(3,A1:A4)");
        // A5 sums A1:A4 but leaves out the SUBTOTAL in A3: 1+2+4=7.
        assertEquals(7, number(4, 0), 0);
        sheet.setRowsHidden(1, 1, true);
        put(3, 0, "10");
        // Row 2 is hidden and A4 becomes 10, so A5 adds only 1+10=11.
        assertEquals(11, number(4, 0), 0);
        // SUBTOTAL with function 3 over that range gives the error code 15 here.
        assertEquals(15, sheet.getCell(5, 0).getErrorCode());
    }

    @Test
    public void sharedFormulaMovesOnlyItsRelativeParts() throws Exception {
        put(0, 0, "1");
        put(1, 0, "2");
        put(0, 1, "10");
        SelectionRange block = new SelectionRange(0, 2, 1, 2);
        sheet.setSelection(block);
        // C1:C2 get one shared formula written for C1; in C2 the relative A1 moves to A2 while
        // $B$1 stays, so C2 is 2*10=20.
        sheet.setCellFormula(block, "=A1*$B$1", true, true, false, null);
        assertEquals("=A2*$B$1", text(1, 2));
        assertEquals(20, number(1, 2), 0);
    }

    @Test
    public void circularChainThroughOtherCellsIsRefused() throws Exception {
        formula(0, 0, "=B1+1");
        formula(0, 1, "=C1+1");
        try {
            // C1 summing A1:A3 would include A1, which depends on B1 and thus on C1; the loop is
            // refused and C1 is left without a formula.
            formula(0, 2, "=SUM(A1:A3)");
            fail();
        } catch (CircularReferenceException e) {
            assertFalse(sheet.getCell(0, 2).isFormula());
        }
        // With C1=5, B1 is 6 and A1 is 7, so the chain still recalculates after the refusal.
        formula(0, 2, "=5");
        assertEquals(7, number(0, 0), 0);
    }

    @Test
    public void formulaTextComesBackAsTyped() throws Exception {
        String[] texts = {"=SUM(A1:B2,$C$3)/COUNT(D1)", "=IF(A1<>\"x\",TRUE,#N/A)", "=-(1.5+Sheet2!A1)%",
            "=MAX(A1,B$2)&\"a\"\"b\"", "=PMT(0.05,10,-1000)"};
        for (int i = 0; i < texts.length; i++) {
            formula(5, i, texts[i]);
            // Each text must survive the round trip unchanged, including quotes, absolute
            // references, sheet references and the percent sign.
            assertEquals(texts[i], text(5, i));
        }
        formula(6, 0, "=sum(a1:b2)");
        // Lower-case function names and references are stored in upper case.
        assertEquals("=SUM(A1:B2)", text(6, 0));
    }
}
