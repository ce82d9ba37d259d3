/*
 * Tests SheetCollector rounding stored numbers to the precision their formats show, with the
 * workbook's rounding option on. setUp writes 1.2345, 2.5 and 7.125 on sheet 0 and adds =A1*2 in
 * C1. It then gives A1:B1 a two-decimal format and A4 one with no decimals.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Before;
import org.junit.Test;

public class SheetCollectorTest {

    private Workbook book;
    private SheetEditor sheet;

    @Before
    public void setUp() throws Exception {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
        sheet.setCellContent(new SelectionRange(0, 0, 0, 0), "1.2345", false, false, null);
        sheet.setCellContent(new SelectionRange(0, 1, 0, 1), "2.5", false, false, null);
        sheet.setCellContent(new SelectionRange(3, 0, 3, 0), "7.125", false, false, null);
        sheet.setCellFormula(new SelectionRange(0, 2, 0, 2), "=A1*2", true, false, false, null);
        // two decimals on A1:B1, none on A4
        sheet.setCellFormat(0, 0, book.getStyleIndex(0, 0, 0, (short) 2));
        sheet.setCellFormat(0, 1, book.getStyleIndex(0, 0, 1, (short) 2));
        sheet.setCellFormat(3, 0, book.getStyleIndex(0, 3, 0, (short) 1));
        book.getOptions().setRoundingEnabled(true);
    }

    @Test
    public void f6ScanSheetsRoundsNumbersToTheirDisplayPrecision() {
        SheetCollector collector = new SheetCollector(book);
        // scanSheets rounds 1.2345 to 1.23 and 7.125 to 7, and leaves 2.5 as it is. The formula
        // recalculates from the rounded A1 to 2.46, and the collector reports one formula cell and
        // a first range with a count of 3.
        collector.scanSheets(true);
        assertEquals(1.23, sheet.getCell(0, 0).getNumber(), 0);
        assertEquals(2.5, sheet.getCell(0, 1).getNumber(), 0);
        assertEquals(7, sheet.getCell(3, 0).getNumber(), 0);
        assertEquals(2.46, sheet.getCell(0, 2).getNumber(), 1e-12);
        assertEquals(1, collector.getFormulaCells().size());
        assertEquals(3, ((FormulaSpan) collector.getRanges().get(0)).getRangeCount());
    }

    @Test
    public void setRangeRoundsOnlyTheCellsOfTheRange() {
        SheetCollector collector = new SheetCollector(book);
        // The span given covers A4 only, so A4 becomes 7 while A1 keeps 1.2345. getSheet returns
        // the sheet of that span.
        collector.setRange(new FormulaSpan(0, 3, 0, 3, 1));
        assertEquals(7, sheet.getCell(3, 0).getNumber(), 0);
        assertEquals(1.2345, sheet.getCell(0, 0).getNumber(), 0);
        assertEquals(sheet, collector.getSheet());
    }
}
