/*
 * Checks that mergeCells adds one decimal place to every section of a number format pattern,
 * including sections with padding or quoted text. oneDecimalMore writes -2 to A1 and gives A1 a
 * style whose format index is the registered pattern. It then selects A1, calls mergeCells and
 * returns the format code that results.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.SelectionRange;

import org.junit.Test;

/**
 * Job R3: one decimal more through mergeCells.
 */
public class NumberFormatConverterTest {

    private final SheetEditor sheet = (SheetEditor) new Workbook().getSheet(0);

    private String oneDecimalMore(String pattern) {
        sheet.setCellContent(new SelectionRange(0, 0, 0, 0), "-2", false, false, null);
        // The style is cloned so the one at A1 is not changed in place. The changed copy is
        // registered and its index is set on the cell.
        CellFormat f = (CellFormat) sheet.getFormatAt(0, 0).clone();
        f.setFormatIndex(sheet.getWorkbook().getNumberFormats().register(pattern));
        sheet.setCellFormat(0, 0, (short) sheet.getWorkbook().getStyleTable().register(f));
        sheet.setSelection(new SelectionRange(0, 0, 0, 0));
        sheet.mergeCells();
        return sheet.getCellFormatCode(0, 0);
    }

    @Test
    public void r3EverySectionOfAnIntegerPatternGetsADecimal() {
        assertEquals("#,##0.0_);(#,##0.0)", oneDecimalMore("#,##0_);(#,##0)"));
        assertEquals("0.0 ;-0.0 ", oneDecimalMore("0 ;-0 "));
        assertEquals("0.0\" kg\";-0.0\" kg\"", oneDecimalMore("0\" kg\";-0\" kg\""));
        // A pattern that already has two decimals gets a third in each section.
        assertEquals("#,##0.000;(#,##0.000)", oneDecimalMore("#,##0.00;(#,##0.00)"));
    }
}
