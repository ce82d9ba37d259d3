/*
 * Tests find and replace on sheet 0, whose column A holds banana, Apple and cat, with A1 selected.
 * replaceAll takes match-case and entire-cell flags plus the search and replacement texts, and
 * returns the number of hits it replaced. replaceCell works on the active cell and adds its hits
 * to the count in a NamedIndex.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class SheetEditorFindTest {

    private SheetEditor sheet;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
        String[] texts = {"banana", "Apple", "cat"};
        for (int row = 0; row < texts.length; row++) {
            sheet.setCellContent(new SelectionRange(row, 0, row, 0), texts[row], false, false, null);
        }
        sheet.setSelection(new SelectionRange(0, 0, 0, 0));
    }

    private String text(int row) {
        return sheet.getCellText(sheet.getCell(row, 0), row, 0, false);
    }

    @Test
    public void s2ReplaceAllReplacesEveryHitAndCountsThem() throws Exception {
        // A case-insensitive 'a' gives 3 hits in banana, 1 in Apple and 1 in cat, 5 in all, and
        // the selection stays on row 0.
        assertEquals(5, sheet.replaceAll(false, false, "a", "x", true));
        assertEquals("bxnxnx", text(0));
        assertEquals("xpple", text(1));
        assertEquals("cxt", text(2));
        assertEquals(0, sheet.getSelection().getActiveRow());
    }

    @Test
    public void matchCaseKeepsOtherCases() throws Exception {
        // With match case on, the capital A of Apple is skipped, giving 4 hits.
        assertEquals(4, sheet.replaceAll(true, false, "a", "x", true));
        assertEquals("Apple", text(1));
    }

    @Test
    public void entireCellMatchesOnlyWholeTexts() throws Exception {
        // With entire cell on, CAT still matches cat regardless of case, but banana, which only
        // contains 'a', is skipped.
        assertEquals(1, sheet.replaceAll(false, true, "CAT", "dog", true));
        assertEquals("dog", text(2));
        assertEquals("banana", text(0));

        sheet.setCellContent(new SelectionRange(3, 0, 3, 0), "1+2", false, false, null);
        // The plus sign in the search text is matched as a plain character.
        assertEquals(1, sheet.replaceAll(false, true, "1+2", "three", true));
        assertEquals("three", text(3));
    }

    @Test
    public void replaceCellWorksOnTheActiveCellOnly() throws Exception {
        sheet.setSelection(new SelectionRange(1, 0, 1, 0));
        NamedIndex counter = new NamedIndex();
        // On the active cell Apple both p's are replaced and the counter reaches 2. A text with no
        // hit returns false.
        assertTrue(sheet.replaceCell(false, false, false, "p", "b", 0, 0, counter, true));
        assertEquals(2, counter.count);
        assertEquals("Abble", text(1));
        assertFalse(sheet.replaceCell(false, false, false, "z", "b", 0, 0, counter, true));
    }

    @Test
    public void cellTextIsTheFormulaOrTheShownValue() throws Exception {
        sheet.setCellContent(new SelectionRange(3, 0, 3, 0), "=1+2", false, false, null);
        // true returns the formula text, and false returns the computed value.
        assertEquals("=1+2", sheet.getCellText(sheet.getCell(3, 0), 3, 0, true));
        assertEquals("3", sheet.getCellText(sheet.getCell(3, 0), 3, 0, false));
    }
}
