/*
 * Exercises the workbook's sheet list: creating, adding, inserting, removing, moving, copying,
 * hiding and grouping sheets, the names that new and copied sheets receive, and setting cell
 * styles through the workbook. Four static helpers build a workbook with a given sheet count, list
 * its sheet names, cast a sheet to SheetEditor and type a value into one cell. Each test builds
 * its own workbook, so no state is shared between tests.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;

import org.junit.Test;

/**
 * Jobs W1-W8: the workbook and its sheets.
 */
public class WorkbookTest {

    /**
     * A new Workbook already holds three sheets; createSheets then sets the count, as the first
     * test shows by going from 3 to 4.
     */
    private static Workbook book(int sheets) {
        Workbook book = new Workbook();
        book.createSheets(sheets);
        return book;
    }

    private static String[] names(Workbook book) {
        String[] names = new String[book.getSheetCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = book.getSheet(i).getName();
        }
        return names;
    }

    private static SheetEditor sheet(Workbook book, int i) {
        return (SheetEditor) book.getSheet(i);
    }

    private static void enter(SheetEditor sheet, int row, int col, String text) {
        // The value goes in as typed input, so text such as 12.5 is read back as a number.
        sheet.setInputValue(new SelectionRange(row, col, row, col), row, col, text, null);
    }

    @Test
    public void startCreatesSheetsWithTheFirstActive() {
        Workbook book = new Workbook();
        assertEquals(3, book.getSheetCount());
        book.createSheets(4);
        assertEquals(4, book.getSheetCount());
        assertEquals(0, book.getActiveSheetIndex());
        assertTrue(book.getSheet(0).isActive());
        assertTrue(book.getSheet(3) instanceof SheetEditor);
        assertNotNull(book.getCalculation());
        SheetEditor sheet = sheet(book, 0);
        sheet.loadSections();
        // The sections are read after loadSections; the test expects both lists to be non-empty
        // and of equal length.
        assertTrue(sheet.getHeaderSections().length > 0);
        assertEquals(sheet.getHeaderSections().length, sheet.getFooterSections().length);
    }

    @Test
    public void addSheetNamesFromFourSkippingNamesInUse() {
        Workbook book = book(3);
        book.insertSheet(0, SheetBase.SHEET_NAME_PREFIX + 4);
        book.activateSheet(1);
        // The new sheet lands at the active index 1; numbering starts at 4 and skips prefix+4,
        // already in use, giving prefix+5.
        book.addSheet();
        assertEquals(SheetBase.SHEET_NAME_PREFIX + 5, book.getSheet(1).getName());
        assertEquals(5, book.getSheetCount());
    }

    @Test
    public void groupSheetsNeedsContiguousSheets() throws Exception {
        Workbook book = book(4);
        book.getSheet(1).setGrouped(true);
        book.getSheet(2).setGrouped(true);
        // Grouping sheets 1 and 2, which sit next to each other, adds two sheets: 4 becomes 6.
        book.groupSheets();
        assertEquals(6, book.getSheetCount());
        book.getSheet(1).setGrouped(true);
        try {
            // With the grouped flags no longer on one unbroken run, the call is expected to throw
            // CalcException.
            book.groupSheets();
            fail("a gap between grouped sheets must be refused");
        } catch (CalcException expected) {
        }
    }

    @Test
    public void removeSheetDropsIt() {
        Workbook book = book(3);
        String second = book.getSheet(1).getName();
        book.removeSheet(1);
        assertEquals(2, book.getSheetCount());
        assertFalse(book.containsSheetName(second));
        book.removeCurrentSheet();
        assertEquals(1, book.getSheetCount());
    }

    @Test
    public void theActiveIndexStaysOnTheFlaggedSheet() {
        Workbook book = book(3);
        book.activateSheet(1);
        // Inserting before the active sheet shifts it to index 2; the active index has to follow
        // so that getActiveSheet still returns the flagged sheet.
        book.insertSheet(0, "New");
        assertTrue(book.getActiveSheet().isActive());
        book.removeSheet(0);
        assertTrue(book.getActiveSheet().isActive());
        // After the copy, exactly one sheet is expected to carry the active flag.
        book.copySheet(0);
        int flagged = 0;
        for (int i = 0; i < book.getSheetCount(); i++) {
            flagged += book.getSheet(i).isActive() ? 1 : 0;
        }
        assertEquals(1, flagged);
    }

    @Test
    public void moveSheetLandsBeforeTheTarget() throws Exception {
        Workbook book = book(5);
        String moved = book.getSheet(1).getName();
        book.activateSheet(1);
        // Target 4 means before the sheet now at index 4; once index 1 is taken out the others
        // shift down, so the sheet lands at 3 and the active index follows it.
        book.moveSheet(4);
        assertEquals(moved, book.getSheet(3).getName());
        assertEquals(3, book.getActiveSheetIndex());
        book.moveSheet(0);
        assertEquals(moved, book.getSheet(0).getName());
        assertEquals(5, names(book).length);
    }

    @Test
    public void copySheetCopiesCellsUnderANumberedName() {
        Workbook book = book(2);
        SheetEditor source = sheet(book, 0);
        source.setName("Data");
        enter(source, 0, 0, "12.5");
        enter(source, 1, 0, "Apples");
        // The active sheet, index 0, is copied to index 1 and named after the source with " (2)"
        // appended.
        book.copySheet(1);
        SheetEditor copy = sheet(book, 1);
        assertEquals("Data (2)", copy.getName());
        assertEquals(12.5, copy.getNumberValue(0, 0), 0);
        assertEquals("Apples", copy.getTextValue(1, 0));
        // Changing the copy leaves the source at 12.5, so the copy holds its own cells.
        enter(copy, 0, 0, "1");
        assertEquals(12.5, source.getNumberValue(0, 0), 0);
    }

    @Test
    public void copySheetLeavesTheSourceSelectionOnItsSheet() {
        Workbook book = book(2);
        book.copySheet(1);
        // The source sheet's selection is expected to still resolve to sheet 0 after a copy is
        // inserted behind it.
        assertEquals(0, book.getSheet(0).getSelection().getSheetIndex(book));
    }

    @Test
    public void removingAHiddenSheetLeavesTheFirstVisibleSheetAlone() {
        Workbook book = book(3);
        book.hideSheet(sheet(book, 2));
        book.removeSheet(2);
        assertFalse(book.getSheet(0).isHidden());
        // Hiding and removing sheet 2 must not flag sheet 0, or its cell formats, as hidden.
        assertFalse(sheet(book, 0).getFormatAt(0, 0).isHidden());
        // a hidden sheet's copy is a hidden sheet, not a sheet of hidden cells
        book.hideSheet(sheet(book, 1));
        book.activateSheet(1);
        book.copySheet(2);
        assertTrue(book.getSheet(2).isHidden());
        assertFalse(sheet(book, 2).getFormatAt(0, 0).isHidden());
    }

    @Test
    public void copyingANameWithEmptyParenthesesAddsANumber() {
        Workbook book = book(1);
        book.getSheet(0).setName("Data ()");
        book.copySheet(1);
        // The existing "()" is not read as a copy number, so " (2)" is added after it.
        assertEquals("Data () (2)", book.getSheet(1).getName());
    }

    @Test
    public void copiedNamesAreCappedAtThirtyOneCharacters() {
        Workbook book = book(1);
        book.getSheet(0).setName("123456789012345678901234567890");
        book.copySheet(1);
        // The 30-character name is cut to 27 characters, so that with " (2)" the result is 31
        // characters.
        assertEquals("123456789012345678901234567 (2)", book.getSheet(1).getName());
    }

    @Test
    public void hideAndUnhideKeepTheFirstVisibleSheet() {
        Workbook book = book(3);
        // Hiding the first sheet moves both the first visible sheet and the active sheet to index
        // 1; unhiding moves both back to 0.
        book.hideSheet(sheet(book, 0));
        assertTrue(book.getSheet(0).isHidden());
        assertEquals(1, book.getFirstSheet());
        assertEquals(1, book.getActiveSheetIndex());
        book.unhideSheet(0);
        assertFalse(book.getSheet(0).isHidden());
        assertEquals(0, book.getFirstSheet());
        assertEquals(0, book.getActiveSheetIndex());
    }

    @Test
    public void chartNamesStayTheSameUntilTaken() {
        Workbook book = book(1);
        String name = book.nextSheetName();
        assertEquals(name, book.nextSheetName());
        // The name is stored in upper case and still found, so name lookup ignores case, and
        // nextSheetName then moves on to another name.
        book.insertSheet(1, name.toUpperCase());
        assertTrue(book.containsSheetName(name));
        assertNotEquals(name, book.nextSheetName());
        book.resetChartCounter();
        assertEquals(Workbook.chartName + 2, book.nextSheetName());
    }

    @Test
    public void setCellStyleKeepsTheRestOfTheStyle() {
        Workbook book = book(1);
        SheetEditor sheet = sheet(book, 0);
        sheet.setSelection(new SelectionRange(0, 0, 0, 0));
        sheet.setFontStyle(StyleRecord.BOLD);
        sheet.setWrapText(true);
        // Only the number format changes to 9; the bold font and wrap text set on A1 just before
        // stay.
        book.setCellStyle(0, 0, 0, (short) 9);
        assertEquals(StyleRecord.BOLD, sheet.getFormatAt(0, 0).getFontStyle());
        assertTrue(sheet.getFormatAt(0, 0).isWrapText());
    }

    @Test
    public void setCellStyleRegistersAStyleWithTheNewFormat() {
        Workbook book = book(1);
        SheetEditor sheet = sheet(book, 0);
        enter(sheet, 0, 0, "7");
        book.setCellStyle(0, 0, 0, (short) 9);
        CellFormat format = sheet.getFormatAt(0, 0);
        assertEquals(9, format.getFormatIndex());
        assertNotEquals(0, sheet.getCellStyleIndex(0, 0));
        assertEquals(sheet.getCellStyleIndex(0, 0), book.getStyleIndex(0, 0, 0, (short) 10));
        assertTrue(book.containsCell((CellData) sheet.getCell(0, 0)) || !sheet.hasCellAt(0, 0));
        // Setting the workbook grouped makes isGrouped true but leaves isAllGrouped false.
        book.setGrouped(true);
        assertTrue(book.isGrouped());
        assertFalse(book.isAllGrouped());
    }
}
