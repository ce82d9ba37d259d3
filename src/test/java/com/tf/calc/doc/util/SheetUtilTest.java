/*
 * Checks static helpers in SheetUtil: merging two registered cell formats, listing the defined
 * names usable on the active sheet, and reading outline levels and extents for rows and columns.
 * Each test builds its own Workbook and works on sheet 0 or on the workbook's style and name
 * tables.
 */
package com.tf.calc.doc.util;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.DefinedNameTable;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;

import java.util.Arrays;

import org.junit.Test;

public class SheetUtilTest {

    @Test
    public void r5MergedFormatKeepsTheAttributesBothShareAndZeroesTheRest() {
        Workbook workbook = new Workbook();
        FormatTable table = workbook.getStyleTable();
        CellFormat a = new CellFormat();
        a.setTopStyle((byte) 1);
        a.setBottomStyle((byte) 2);
        a.setFontColor((byte) 3);
        a.setAlignment((byte) 2);
        a.setFormatIndex((short) 4);
        CellFormat b = a.copy();
        b.setFontColor((byte) 5);
        short xfA = (short) table.register(a);
        // b differs from a only in font color; both are registered so the merge can take their
        // style indexes.
        short xfB = (short) table.register(b);

        // The merge takes two style indexes and returns the index of the merged style, which is
        // read back from the table.
        CellFormat merged = table.get(SheetUtil.mergeCellFormats(workbook, xfA, xfB));
        assertEquals(1, merged.getTopStyle());
        assertEquals(2, merged.getBottomStyle());
        assertEquals(0, merged.getFontColor());
        assertEquals(2, merged.getAlignment());
        assertEquals(4, merged.getFormatIndex());
        // The source style a is left as it was.
        assertEquals(1, table.get(xfA).getTopStyle());

        // Merging with style index 0 drops top style and alignment to 0 but keeps format index 4.
        CellFormat withDefault = table.get(SheetUtil.mergeCellFormats(workbook, xfA, (short) 0));
        assertEquals(0, withDefault.getTopStyle());
        assertEquals(0, withDefault.getAlignment());
        assertEquals(4, withDefault.getFormatIndex());
    }

    @Test
    public void r5CollectFormulaRowsListsTheNamesUsableOnTheActiveSheet() {
        Workbook workbook = new Workbook();
        DefinedNameTable names = (DefinedNameTable) workbook.getNameTable();
        names.addName("Total", new FormulaSpan(0, 0, 0, 1, 0));
        names.addNameAtIndex("Here", 0, new FormulaSpan(0, 2, 0, 2, 0));
        names.addNameAtIndex("Elsewhere", 1, new FormulaSpan(1, 2, 0, 2, 0));
        // Total is added without a sheet index and Here belongs to sheet 0, the active one, while
        // Elsewhere, on sheet 1, is left out.
        assertEquals(Arrays.asList("Here", "Total"), SheetUtil.collectFormulaRows(workbook));
    }

    @Test
    public void r5MinOutlineLevelReadsARowWithoutRecordAsLevelZero() {
        SheetEditor sheet = (SheetEditor) new Workbook().getSheet(0);
        sheet.getRowModel().groupRows(0, 1);
        sheet.setCellContent(new SelectionRange(3, 0, 3, 0), "x", false, false, null);
        // Rows 0 and 1 are grouped and row 3 has a cell, but row 2 in the range has no record and
        // counts as level 0, so the minimum is 0.
        assertEquals(0, SheetUtil.getMinOutlineLevel(new CellRange(0, 0, 2, 0), sheet, true));
    }

    @Test
    public void r5OutlineExtentScansPassRowsAndColumnsWithoutRecords() {
        // a group nested twice, next to the boundary, ends before a row or column without record
        SheetEditor sheet = (SheetEditor) new Workbook().getSheet(0);
        sheet.setSummaryBelow(false);
        sheet.setCellContent(new SelectionRange(0, 0, 1, 0), "1", false, false, null);
        sheet.getRowModel().groupRows(2, 3);
        sheet.getRowModel().groupRows(2, 3);
        // With setSummaryBelow(false), the twice nested group at rows 2-3 lies next to the range
        // rows 0-1, and the expected extent is 0.
        assertEquals(0, SheetUtil.findOutlineRowExtent(new CellRange(0, 0, 1, 0), sheet,
                sheet.getRowOutline().getGroups()));

        sheet = (SheetEditor) new Workbook().getSheet(0);
        // groupRows on the column model groups columns 2 and 3.
        sheet.getColumnModel().groupRows(2, 3);
        sheet.getColumnModel().groupRows(2, 3);
        assertEquals(0, SheetUtil.findOutlineColumnExtent(new CellRange(0, 4, 0, 5), sheet,
                sheet.getColumnOutline().getGroups()));

        sheet.setSummaryRight(false);
        sheet.setCellContent(new SelectionRange(0, 6, 0, 6), "1", false, false, null);
        // With setSummaryRight(false) and a value in column 6, the range over columns 0-1 again
        // gives 0.
        assertEquals(0, SheetUtil.findOutlineColumnExtent(new CellRange(0, 0, 0, 1), sheet,
                sheet.getColumnOutline().getGroups()));
    }
}
