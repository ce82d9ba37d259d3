/*
 * Tests the workbook's defined-name table on a fresh Workbook from setUp. Names are added, used in
 * cell formulas, recalculated, removed, tied to another sheet and cloned. The put and formula
 * helpers each write one cell through the sheet editor, and they pass the same flag values every
 * time.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.formula.FormulaException;

import org.junit.Before;
import org.junit.Test;

public class DefinedNameTableTest {

    private Workbook book;
    private SheetEditor sheet;
    private DefinedNameTable names;

    @Before
    public void setUp() {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
        names = (DefinedNameTable) book.getNameTable();
    }

    /**
     * The selection range starts and ends at the same row and column, so only that one cell is
     * written.
     */
    private void put(int row, int col, String text) {
        sheet.setCellContent(new SelectionRange(row, col, row, col), text, false, false, null);
    }

    private void formula(int row, int col, String text) throws Exception {
        sheet.setCellFormula(new SelectionRange(row, col, row, col), text, true, false, false, null);
    }

    @Test
    public void f3NamesAreUsableInFormulasAndRecalculated() throws Exception {
        put(0, 0, "1");
        put(1, 0, "2");
        // The name covers A1 and A2 on sheet 0, which hold 1 and 2. SUM(Total) is therefore 3, and
        // the formula cell must hold 3*10 = 30.
        int total = names.addName("Total", new FormulaSpan(0, 0, 0, 1, 0));
        formula(2, 0, "=SUM(Total)*10");
        assertEquals(30, sheet.getCell(2, 0).getNumber(), 0);
        assertEquals("=SUM(Total)*10", ((CellData) sheet.getCell(2, 0)).getFormulaText(book));
        // Changing a cell the name covers must recalculate the dependent formula: (1+5)*10 = 60.
        put(1, 0, "5");
        assertEquals(60, sheet.getCell(2, 0).getNumber(), 0);
        // a name already there keeps its formula
        assertEquals(total, names.addName("TOTAL", new FormulaSpan(0, 5, 5, 5, 5)));
        // addName returned the index of Total for TOTAL, so the lookup ignores case. The value
        // staying 60 shows the second span was not applied.
        assertEquals(60, sheet.getCell(2, 0).getNumber(), 0);

        // Rate is inserted at index 0 and points at A1, which holds 1, so Rate*2 gives 2.
        names.addNameAtIndex("Rate", 0, new FormulaSpan(0, 0, 0, 0, 0));
        formula(3, 0, "=Rate*2");
        assertEquals(2, sheet.getCell(3, 0).getNumber(), 0);
        // Dropping the sheet 0 names leaves the cell that used Rate holding error code 29. Parsing
        // a new formula that names Rate then throws a FormulaException whose message contains the
        // name.
        names.removeNamesOnSheet(0);
        assertEquals(-1, names.indexOf("Rate", 0));
        assertEquals(29, sheet.getCell(3, 0).getErrorCode());
        try {
            formula(4, 0, "=Rate");
            fail();
        } catch (FormulaException e) {
            assertTrue(e.getMessage().indexOf("Rate") >= 0);
        }
    }

    @Test
    public void f3NameTextIsCheckedAndCorrected() {
        // Per the expected result, a leading digit gets an underscore in front, the space becomes
        // an underscore and the '!' is dropped.
        assertEquals("_1a_b", DefinedName.toValidName("1a b!"));
        names.addName("Total", new FormulaSpan(0, 0, 0, 1, 0));
        // Over the given character bounds, parseName returns -1 for an existing name, 0 for a cell
        // reference and 1 for text containing a space.
        assertEquals(-1, DefinedName.parseName(book, "Total".toCharArray(), 0, 4));
        assertEquals(0, DefinedName.parseName(book, "A1".toCharArray(), 0, 1));
        assertEquals(1, DefinedName.parseName(book, "a b".toCharArray(), 0, 2));
    }

    @Test
    public void aNameOfAnotherSheetFollowsThatSheet() throws Exception {
        SheetEditor second = (SheetEditor) book.getSheet(1);
        second.setCellContent(new SelectionRange(0, 0, 0, 0), "4", false, false, null);
        // Far points at A1 of sheet 1, which holds 4, so Far+1 on sheet 0 gives 5.
        names.addName("Far", new FormulaSpan(1, 0, 0, 0, 0));
        formula(0, 0, "=Far+1");
        assertEquals(5, sheet.getCell(0, 0).getNumber(), 0);
        // Sheet 1 is made active before it is removed. Afterwards the dependent cell holds error
        // code 23 and the name has no formula span left.
        book.activateSheet(1);
        book.removeSheet(1);
        assertEquals(23, sheet.getCell(0, 0).getErrorCode());
        assertNull(((DefinedName) names.get(0)).getFormulaSpan());
    }

    @Test
    public void f3ACopiedNameKeepsItsOwnChildren() {
        put(0, 0, "1");
        DefinedName name = (DefinedName) names.get(names.addName("Total", new FormulaSpan(0, 0, 0, 0, 0)));
        name.addChild((FilterSpec) sheet.getCell(0, 0));
        // The clone gets its own child list. Clearing the copy leaves the original with its one
        // leaf, and adding a cell to the copy after removing it from the original leaves the
        // original empty.
        DefinedName copy = (DefinedName) name.clone();
        assertEquals(1, copy.getLeaves().size());
        copy.clearChildren();
        assertEquals(1, name.getLeaves().size());
        name.removeChild((FilterSpec) sheet.getCell(0, 0));
        copy.addChild((FilterSpec) sheet.getCell(0, 0));
        assertTrue(name.getLeaves().isEmpty());
    }
}
