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

    @Test
    public void s1SortsTheSelectedRowsByTheKeyColumn() throws Exception {
        put(0, 0, "3");
        put(0, 1, "b");
        put(1, 0, "1");
        put(1, 1, "a");
        put(2, 0, "2");
        put(2, 1, "c");
        sheet.setSelection(new SelectionRange(0, 0, 2, 1));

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
        sheet.getRowAttributes().setColumnsHidden(5, 5, true, false);

        sheet.setCellValuesInRange(0, true, -1, true, -1, true, true, false, null, new CellRange(0, 0, 5, 0));
        sheet.setCellValuesInRange(10, true, -1, true, -1, true, false, false, null, new CellRange(10, 0, 10, 5));

        String rows = "", cols = "";
        for (int i = 0; i < 6; i++) {
            rows += sheet.getDisplayText(i, 0);
            cols += sheet.getDisplayText(10, i);
        }
        assertEquals("452139", rows);
        assertEquals("345219", cols);
        assertTrue(sheet.getRowAttributes().getEntry(5).isHidden());
    }
}
