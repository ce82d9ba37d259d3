/*
 * Tests an array formula cell. setUp writes 1 and 2 to A1 and B1, adds =A1:B1*2 over cells (1,0)
 * to (1,1), and keeps the first entry of the sheet's array formula list. The tests check a clone
 * made before any state is set, and the collapsed, visible and selected flags.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class SheetCellTest {

    private Workbook book;
    private SheetEditor sheet;
    private SheetCell array;

    @Before
    public void setUp() throws Exception {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
        sheet.setCellContent(new SelectionRange(0, 0, 0, 0), "1", false, false, null);
        sheet.setCellContent(new SelectionRange(0, 1, 0, 1), "2", false, false, null);
        sheet.addArrayFormula("=A1:B1*2", new CellRange(1, 0, 1, 1), false);
        array = (SheetCell) sheet.getArrayFormulas().get(0);
    }

    @Test
    public void f2ACopyOfAnArrayFormulaAnswersBeforeItsStateIsSet() {
        // B1 holds 2, so the array formula gives 2*2 = 4 in that cell.
        assertEquals(4, sheet.getCell(1, 1).getNumber(), 0);
        // The clone reads as not enabled, collects a null reference list and matches no reference.
        SheetCell copy = (SheetCell) array.clone();
        assertFalse(copy.isEnabled());
        assertNull(copy.collectReferences(null, 0));
        assertFalse(copy.referencesAny(null));
    }

    @Test
    public void f2CollapsedAndVisibleReadBackAsSet() {
        // Collapsing makes isVisible false. setVisible(true) makes it true again, and clearing
        // collapsed leaves it visible and unselected.
        array.setCollapsed(true);
        assertTrue(array.isCollapsed());
        assertFalse(array.isVisible());
        array.setVisible(true);
        assertTrue(array.isVisible());
        assertFalse(array.isSelected());
        array.setCollapsed(false);
        assertFalse(array.isCollapsed());
        assertTrue(array.isVisible());
    }
}
