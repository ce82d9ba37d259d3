/*
 * Checks how the formula engine reports a cell's precedents and how DefaultRangeCollector turns
 * them into ranges. getPrecedents returns a CalculationResult holding the referenced cells and
 * defined names; the collector is built from the sheet and the formula cell's range and gathers
 * the result into one SelectionRange.
 */
package com.tf.calc.doc.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.calc.doc.CellData;
import com.tf.calc.doc.DefinedNameTable;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.calc.doc.formula.calculation.CalculationResult;
import com.tf.calc.doc.util.DefaultRangeCollector;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetReference;
import com.tf.cvcalc.doc.formula.RestrictionException;

import org.junit.Test;

public class CalcFormulaEngineTest {

    @Test
    public void f7PrecedentsAreCollectedAsRanges() throws Exception {
        Workbook book = new Workbook();
        SheetEditor sheet = (SheetEditor) book.getSheet(0);
        ((DefinedNameTable) book.getNameTable()).addName("Rate", new FormulaSpan(1, 4, 4, 4, 4));
        sheet.setCellFormula(new SelectionRange(2, 0, 2, 0), "=SUM(A1:B1)+C1*Rate+Sheet2!D1", true, false, false,
            null);
        CalcFormulaEngine engine = (CalcFormulaEngine) book.getFormulaManager();
        CalculationResult result = engine.getPrecedents((CellData) sheet.getCell(2, 0));
        assertEquals(1, result.getDefinedNames().size());
        // The third reference, from Sheet2!D1, points at another sheet and so is a SheetReference.
        assertTrue(result.getReferences().toArray()[2] instanceof SheetReference);

        DefaultRangeCollector collector = new DefaultRangeCollector(sheet, new CellRange(2, 0, 2, 0));
        collector.collect(result);
        // collect runs twice on the same result, and the count is still expected to be four.
        collector.collect(result);
        SelectionRange ranges = collector.getRanges();
        assertEquals(4, ranges.getRangeCount());
        // Index 1 holds A1:B1, and index 3 holds D1, row 0 column 3.
        assertEquals(new CellRange(0, 0, 0, 1), ranges.getRange(1));
        assertEquals(new CellRange(0, 3, 0, 3), ranges.getRange(3));
    }

    @Test
    public void aValueHasNoPrecedentsAndDamagedBytesCannotBeAsked() throws Exception {
        Workbook book = new Workbook();
        SheetEditor sheet = (SheetEditor) book.getSheet(0);
        sheet.setCellContent(new SelectionRange(0, 0, 0, 0), "1", false, false, null);
        CellData cell = (CellData) sheet.getCell(0, 0);
        CalcFormulaEngine engine = (CalcFormulaEngine) book.getFormulaManager();
        // A plain number has no formula, so no references are reported.
        assertEquals(0, engine.getPrecedents(cell).getReferences().size());
        // With a compiled formula the engine cannot read, getPrecedents is expected to throw
        // RestrictionException.
        cell.setCompiledFormula(new byte[] {0x10});
        try {
            engine.getPrecedents(cell);
            fail();
        } catch (RestrictionException e) {
            // expected
        }
    }
}
