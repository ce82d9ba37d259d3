/*
 * Tests how SheetEditor parses typed input into values and number formats, and how its formatting
 * commands change a cell's style. Each test starts from sheet 0 of a new workbook. put writes one
 * cell, select makes one cell the selection the commands act on, and setPattern gives a cell a
 * cloned style with the registered pattern as its format index. The tests cover input types,
 * format commands, decimal changes through increaseDecimals, mergeCells and unmergeCells, font and
 * alignment attributes, and one cell's style change not reaching another cell.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatTypes;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class SheetEditorFormatTest {

    private SheetEditor sheet;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
    }

    private void put(int row, int col, String text) {
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    private void select(int row, int col) {
        sheet.setSelection(new SelectionRange(row, col, row, col));
    }

    /** Gives the cell a style with the number format of the pattern. */
    private void setPattern(int row, int col, String pattern) {
        // The style is cloned so the one at the cell is not changed in place. Registering the copy
        // returns the index that is set on the cell.
        CellFormat f = (CellFormat) sheet.getFormatAt(row, col).clone();
        f.setFormatIndex(sheet.getWorkbook().getNumberFormats().register(pattern));
        sheet.setCellFormat(row, col, (short) sheet.getWorkbook().getStyleTable().register(f));
    }

    @Test
    public void c1TypedInputIsStoredWithItsTypeAndNumberFormat() {
        put(0, 0, "12.5");
        put(1, 0, "50%");
        put(2, 0, "$1,200");
        put(3, 0, "3/15/2024");
        put(4, 0, "TRUE");
        put(5, 0, "#N/A");
        put(6, 0, "'007");

        assertEquals(12.5, sheet.getCell(0, 0).getNumber(), 0);
        assertEquals("General", sheet.getCellFormatCode(0, 0));
        // "50%" is stored as 0.5 together with the format id the test expects.
        assertEquals(0.5, sheet.getCell(1, 0).getNumber(), 0);
        assertEquals(9, sheet.getCellNumberFormat(1, 0).getFormatId());
        assertEquals(1200, sheet.getCell(2, 0).getNumber(), 0);
        // "$1,200" is stored as the number 1200, and its shown text ends in a padding space.
        assertEquals("$1,200 ", sheet.getDisplayText(2, 0));
        // Date text is stored as a serial number and shown with a two-digit year.
        assertEquals(45366, sheet.getCell(3, 0).getNumber(), 0);
        assertEquals("3/15/24", sheet.getDisplayText(3, 0));
        assertTrue(sheet.getCell(4, 0).isBoolean());
        assertTrue(sheet.getCell(4, 0).getBoolean());
        assertEquals(42, sheet.getCell(5, 0).getErrorCode());
        // A leading apostrophe keeps "007" as text without the apostrophe and sets the quote
        // prefix on the format.
        assertTrue(sheet.getCell(6, 0).isText());
        assertEquals("007", sheet.getCell(6, 0).getText());
        assertTrue(sheet.getFormatAt(6, 0).isQuotePrefix());
    }

    @Test
    public void inputIntoAPercentCellIsScaledAndTextCellsKeepText() {
        // Under a percent pattern a typed 50 is scaled to 0.5. Under the text pattern "@" a typed
        // 12 stays text.
        setPattern(0, 0, "0%");
        put(0, 0, "50");
        assertEquals(0.5, sheet.getCell(0, 0).getNumber(), 0);
        setPattern(1, 0, "@");
        put(1, 0, "12");
        assertEquals("12", sheet.getCell(1, 0).getText());
    }

    @Test
    public void setInputValueHasNoCurrencyStep() {
        SelectionRange sel = new SelectionRange(0, 0, 0, 0);
        // Unlike setCellContent, setInputValue keeps "$1,200" as text. "1,200" still becomes 1200
        // with the "#,##0" format.
        sheet.setInputValue(sel, 0, 0, "$1,200", null);
        assertEquals("$1,200", sheet.getCell(0, 0).getText());
        sheet.setInputValue(sel, 1, 0, "1,200", null);
        assertEquals(1200, sheet.getCell(1, 0).getNumber(), 0);
        assertEquals("#,##0", sheet.getCellFormatCode(1, 0));
    }

    @Test
    public void c1InputOnAnotherSheetFormatsThatSheetsCell() {
        SheetEditor second = (SheetEditor) sheet.getWorkbook().getSheet(1);
        second.setCellContent(new SelectionRange(0, 0, 0, 0), "3/14/24", false, false, null);
        second.setCellContent(new SelectionRange(1, 0, 1, 0), "$0.50", false, false, null);
        second.setInputValue(new SelectionRange(2, 0, 2, 0), 2, 0, "3/14/24", null);
        assertEquals("3/14/24", second.getDisplayText(0, 0));
        assertEquals("$0.50 ", second.getDisplayText(1, 0));
        assertEquals("3/14/24", second.getDisplayText(2, 0));
        // The sum of sheet 0's three style indexes is 0, so none of those cells got a new style.
        assertEquals(0, sheet.getCellStyleIndex(0, 0) + sheet.getCellStyleIndex(1, 0) + sheet.getCellStyleIndex(2, 0));
    }

    @Test
    public void c1BlankInputNeedsNoRowAndKeepsTheRowHeight() {
        put(3, 0, " ");
        sheet.setRangeSize(4, 4, (short) 600);
        put(4, 0, "");
        // Empty input into a row with a set size keeps that size, and the same holds for a row
        // whose height was set directly.
        assertEquals(9000, sheet.getRowGeometry(4));
        sheet.setRowHeight(5, (short) 30);
        put(5, 1, "");
        assertEquals(450, sheet.getRowGeometry(5));
    }

    @Test
    public void r1EachNumberFormatShowsItsOwnKind() {
        put(0, 0, "1234.5");
        select(0, 0);
        sheet.applyCurrencyFormat();
        assertEquals(FormatTypes.CURRENCY,
            sheet.getWorkbook().getNumberFormats().getFormatType(sheet.getCellNumberFormat(0, 0).getFormatId()));
        sheet.applyDateFormat();
        assertEquals("5/18/03", sheet.getDisplayText(0, 0));
        sheet.applyScientificFormat();
        // The scientific format shows 1234.5 with three significant digits, 1.23E+03.
        assertEquals("1.23E+03", sheet.getDisplayText(0, 0));
        sheet.applyTimeFormat();
        // The fraction .5 of the value shows as 12:00 in the time format, and the percent format
        // multiplies by 100, giving 123450%.
        assertEquals("12:00", sheet.getDisplayText(0, 0));
        sheet.applyPercentFormat();
        assertEquals("123450%", sheet.getDisplayText(0, 0));
        sheet.applyDateTimeFormat();
        assertEquals("5/18/03 12:00", sheet.getDisplayText(0, 0));
        sheet.applyGeneralFormat();
        assertEquals("1234.5", sheet.getDisplayText(0, 0));
        sheet.increaseDecimals();
        // increaseDecimals on General gives two decimals with a padding space. Two decreases then
        // leave none, which rounds 1234.5 to 1235.
        assertEquals("1234.50 ", sheet.getDisplayText(0, 0));
        sheet.decreaseDecimals();
        sheet.decreaseDecimals();
        assertEquals("1235 ", sheet.getDisplayText(0, 0));
    }

    @Test
    public void r1MoreDecimalsOnAnEmptyDateCellKeepTheDate() {
        setPattern(0, 0, "m/d/yy");
        select(0, 0);
        // On an empty cell with a date pattern, increaseDecimals leaves the pattern unchanged.
        sheet.increaseDecimals();
        assertEquals("m/d/yy", sheet.getCellFormatCode(0, 0));
    }

    @Test
    public void r2TextAttributesChangeOnlyTheirOwnAttribute() {
        put(0, 0, "x");
        select(0, 0);
        sheet.setFontStyle(StyleRecord.BOLD);
        sheet.setFontName("Courier New");
        sheet.setFontSize((short) 14);
        sheet.setFontColor((byte) 10);
        sheet.setWrapText(true);
        sheet.setLocked(false);
        sheet.setHidden(true);
        StyleRecord font = sheet.getCellFormatAt(0, 0);
        assertTrue(font.isBold());
        assertEquals("Courier New", font.getFontName());
        assertEquals(14, font.getSize());
        assertEquals(10, font.getColor());
        CellFormat f = sheet.getFormatAt(0, 0);
        assertTrue(f.isWrapText());
        assertFalse(f.isLocked());
        assertTrue(f.isHidden());
        // Each setter changes only its own attribute on A1. The column 0 and row 1 formats keep
        // the Arial font.
        assertEquals("Arial", sheet.getColumnFormat(0).getFontName());
        assertEquals("Arial", sheet.getRowFormat(1).getFontName());
    }

    @Test
    public void r2IndentAndFill() {
        select(0, 0);
        // Two increases and one decrease leave indent 1. applyIndent(3) sets alignment to 3 and
        // keeps that indent, and applyStyleCode(5) sets foreground colour 5.
        sheet.increaseIndent();
        sheet.increaseIndent();
        sheet.decreaseIndent();
        assertEquals(1, sheet.getFormatAt(0, 0).getIndent());
        sheet.applyIndent(3);
        assertEquals(3, sheet.getFormatAt(0, 0).getAlignment());
        sheet.applyStyleCode((byte) 5);
        assertEquals(5, sheet.getFormatAt(0, 0).getForegroundColor());
        assertEquals(1, sheet.getFormatAt(0, 0).getIndent());
    }

    @Test
    public void aChangedStyleIsNotShared() {
        put(0, 0, "a");
        put(0, 1, "b");
        // Two cells given plain text share one style index. Setting italic on A1 moves it to a new
        // index and leaves B1 upright.
        assertEquals(sheet.getCellStyleIndex(0, 0), sheet.getCellStyleIndex(0, 1));
        select(0, 0);
        sheet.setFontStyle(StyleRecord.ITALIC);
        assertTrue(sheet.getCellFormatAt(0, 0).isItalic());
        assertFalse(sheet.getCellFormatAt(0, 1).isItalic());
        assertTrue(sheet.getCellStyleIndex(0, 0) != sheet.getCellStyleIndex(0, 1));
    }

    @Test
    public void r3MergeCellsAddsADecimalAndUnmergeCellsRemovesOne() {
        put(0, 0, "3.25");
        select(0, 0);
        // On 3.25 under General, mergeCells gives three decimals with padding. unmergeCells takes
        // 0.00 down to 0.0, and two merges take it up to 0.000.
        sheet.mergeCells();
        assertEquals("0.000_ ", sheet.getCellFormatCode(0, 0));
        put(1, 0, "2");
        setPattern(1, 0, "0.00");
        select(1, 0);
        sheet.unmergeCells();
        assertEquals("0.0", sheet.getCellFormatCode(1, 0));
        sheet.mergeCells();
        sheet.mergeCells();
        assertEquals("0.000", sheet.getCellFormatCode(1, 0));
    }

    @Test
    public void decimalsChangeInEachSectionOfATwoSectionPattern() {
        put(0, 0, "-2");
        setPattern(0, 0, "0.00;-0.00");
        select(0, 0);
        sheet.mergeCells();
        // Both sections change together, and two unmerges then take each section down to one
        // decimal.
        assertEquals("0.000;-0.000", sheet.getCellFormatCode(0, 0));
        sheet.unmergeCells();
        sheet.unmergeCells();
        assertEquals("0.0;-0.0", sheet.getCellFormatCode(0, 0));
    }

    @Test
    public void r3TextBeforeGeneralStaysInItsSection() {
        put(0, 0, "2.5");
        setPattern(0, 0, "0;[Blue]General");
        select(0, 0);
        sheet.mergeCells();
        // General after a colour tag becomes 0.0 with padding. Quoted "$" text stays in front of
        // its section, and there General becomes 0_ after the decimal is removed.
        assertEquals("0.0;[Blue]0.0_ ", sheet.getCellFormatCode(0, 0));
        setPattern(0, 0, "\"$\"General");
        sheet.unmergeCells();
        assertEquals("\"$\"0_ ", sheet.getCellFormatCode(0, 0));
    }
}
