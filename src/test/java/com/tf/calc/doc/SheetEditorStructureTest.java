/*
 * Tests structural edits on a sheet: inserting and deleting rows, columns and cells, moving and
 * clearing ranges, row sizing, fills and the editability queries. After each edit the tests check
 * values, formula text, styles, merged areas, the selection and the property-change events. setUp
 * registers a listener that records every event in events, and lastEvent finds the newest event
 * with a given name. put enters values through setInputValue, formula enters formulas after
 * selecting their cell, and fillColumnA gives the common start whose sums each test traces.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.util.SheetUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs E1-E9: inserting and deleting rows, columns and cells, moving and clearing ranges, row
 * heights, fills and the editability queries, with the references, names, merged areas and the
 * selection following the cells.
 */
public class SheetEditorStructureTest {

    private Workbook book;
    private SheetEditor sheet;
    /**
     * Collects events for the whole test; a test clears it right before the edit it wants to
     * inspect.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();

    @Before
    public void setUp() {
        book = new Workbook();
        sheet = (SheetEditor) book.getSheet(0);
        sheet.addPropertyChangeListener(e -> events.add(e));
    }

    private void put(int row, int col, String text) {
        sheet.setInputValue(new SelectionRange(row, col, row, col), row, col, text, null);
    }

    private void formula(int row, int col, String text) throws Exception {
        SelectionRange cell = new SelectionRange(row, col, row, col);
        sheet.setSelection(cell);
        sheet.setCellFormula(cell, text, true, false, false, null);
    }

    private String text(int row, int col) {
        return ((CellData) sheet.getCell(row, col)).getFormulaText(book);
    }

    private double number(int row, int col) {
        return sheet.getCell(row, col).getNumber();
    }

    /** A style with the given top border and horizontal alignment. */
    private short style(int top, int alignment) {
        CellFormat f = new CellFormat();
        f.setTopStyle((byte) top);
        f.setAlignment((byte) alignment);
        // The new format is registered in the workbook's style table, and the index it returns is
        // what setCellFormat and getCellStyleIndex compare.
        return (short) book.getStyleTable().register(f);
    }

    /** A1:A5 hold 1..5, B1 sums them, B2 doubles A3. */
    private void fillColumnA() throws Exception {
        for (int r = 0; r < 5; r++) {
            put(r, 0, String.valueOf(r + 1));
        }
        formula(0, 1, "=SUM(A1:A5)");
        formula(1, 1, "=A3*2");
    }

    private PropertyChangeEvent lastEvent(String name) {
        PropertyChangeEvent found = null;
        for (PropertyChangeEvent e : events) {
            // The loop does not stop at the first match, so the last matching event wins; the
            // result is null when none matches.
            if (name.equals(e.getPropertyName())) {
                found = e;
            }
        }
        return found;
    }

    @Test
    public void e1InsertRowsMovesCellsAndEverythingFollows() throws Exception {
        fillColumnA();
        ((DefinedNameTable) book.getNameTable()).addName("Total", new FormulaSpan(0, 0, 0, 4, 0));
        formula(2, 1, "=SUM(Total)");
        short above = style(1, 2);
        short below = style(1, 3);
        sheet.setCellFormat(1, 0, above);
        sheet.setCellFormat(2, 0, below);
        sheet.getMergedCells().add(new CellRange(1, 2, 3, 3));
        sheet.setSelection(new SelectionRange(3, 0, 4, 0));
        events.clear();

        // Two rows are inserted at rows 3-4, so A3:A5 (3,4,5) move to A5:A7.
        sheet.insertRows(2, 3);

        assertEquals(3, number(4, 0), 0);
        assertEquals(5, number(6, 0), 0);
        assertFalse(sheet.hasValue(2, 0));
        // B1's range grows to A1:A7 and still adds up to 15; B2 follows A3 to its new place, A5.
        assertEquals("=SUM(A1:A7)", text(0, 1));
        assertEquals(15, number(0, 1), 0);
        assertEquals("=A5*2", text(1, 1));
        // An inserted row takes the merge of the formats above and below it.
        assertEquals(SheetUtil.mergeCellFormats(book, above, below), sheet.getCellStyleIndex(3, 0));
        put(2, 0, "10");
        assertEquals(25, number(4, 1), 0);
        // The merged C2:D4 spans the insert and grows to C2:D6; the selection at rows 4-5 moves to
        // rows 6-7.
        assertEquals(new CellRange(1, 2, 5, 3), sheet.getMergedCells().getMergedRange(1, 2));
        assertEquals(new CellRange(5, 0, 6, 0), sheet.getSelection().getRange(0));
        SheetRef shifted = (SheetRef) lastEvent("cellDataShifted").getNewValue();
        // The shift event reports the inserted rows across every column.
        assertEquals(new CellRange(2, 0, 3, book.getMaxColumn()), shifted.getRange());

        // A column inserted at A moves B1's formula to C1 and its references to column B;
        // 1+2+10+3+4+5 gives 25.
        sheet.insertColumns((short) 0, (short) 0);
        assertEquals("=SUM(B1:B7)", text(0, 2));
        assertEquals(25, number(0, 2), 0);
    }

    @Test
    public void e1AnInsertedRowKeepsOneFontColour() throws Exception {
        put(0, 0, "x");
        sheet.setSelection(new SelectionRange(0, 0, 0, 0));
        sheet.setFontColor((byte) 4);
        sheet.insertRows(1, 1);
        // The font colour of the inserted row's format matches the colour of its cell format.
        assertEquals(sheet.getFormatAt(1, 0).getFontColor(), sheet.getCellFormatAt(1, 0).getColor());
    }

    @Test
    public void insertedColumnsTakeTheMergedFormatOfTheirNeighboursRowByRow() throws Exception {
        short f = style(1, 2);
        short g = style(2, 2);
        put(0, 0, "a");
        sheet.setCellFormat(0, 0, f);
        sheet.setCellFormat(0, 1, f);
        put(2, 0, "c");
        sheet.setCellFormat(2, 0, g);
        sheet.setCellFormat(2, 1, g);

        // The new column B takes f in row 1 and g in row 3 from its neighbours, and the old B, now
        // C, keeps f.
        sheet.insertColumns((short) 1, (short) 1);

        assertEquals(f, sheet.getCellStyleIndex(0, 1));
        assertEquals(g, sheet.getCellStyleIndex(2, 1));
        assertEquals(f, sheet.getCellStyleIndex(0, 2));
    }

    @Test
    public void e2InsertedCellsPushOnlyTheirRowsOrColumns() throws Exception {
        fillColumnA();
        short f = style(1, 0);
        for (int r = 0; r < 5; r++) {
            sheet.setCellFormat(r, 0, f);
            sheet.setCellFormat(r, 1, f);
        }

        // Only A3 moves right, so its 3 goes to B3 and A4 stays; B2 follows to =B3*2, and B1 drops
        // to 1+2+4+5=12.
        sheet.insertCellsShiftRight(2, 0, 2, 0);
        assertEquals(3, number(2, 1), 0);
        assertFalse(sheet.hasValue(2, 0));
        assertEquals(4, number(3, 0), 0);
        assertEquals("=B3*2", text(1, 1));
        assertEquals(12, number(0, 1), 0);

        // Two cells are inserted at A1:A2, so column A's 1,2,_,4,5 moves down two rows, ending
        // with 5 in A7, and B1's sum becomes A3:A7.
        sheet.insertCellsShiftDown(0, 0, 1, 0);
        assertEquals(1, number(2, 0), 0);
        assertEquals(5, number(6, 0), 0);
        assertFalse(sheet.hasValue(0, 0));
        assertFalse(sheet.hasValue(1, 0));
        assertEquals("=SUM(A3:A7)", text(0, 1));
        assertTrue(sheet.getLastUsedColumn() <= book.getMaxColumn());
    }

    @Test
    public void e3DeletedRowsAndColumnsMoveLaterCellsBackAndCutReferences() throws Exception {
        fillColumnA();
        put(0, 3, "7");
        formula(4, 3, "=D1+1");

        // Rows 3-4 are deleted: A5's 5 moves to A3, B1 becomes SUM(A1:A3)=8, and B2, which pointed
        // into the deleted rows, turns to the error code 23.
        sheet.deleteRows(2, 3);
        assertEquals(5, number(2, 0), 0);
        assertEquals("=SUM(A1:A3)", text(0, 1));
        assertEquals(8, number(0, 1), 0);
        assertTrue(sheet.getCell(1, 1).isError());
        assertEquals(23, sheet.getCell(1, 1).getErrorCode());
        // D5 moves up to D3 while its reference to D1, above the deletion, is unchanged.
        assertEquals("=D1+1", text(2, 3));

        // Deleting column A leaves the SUM, now in A1, with nothing to refer to, and D3's =D1+1
        // becomes C3's =C1+1=8.
        sheet.deleteColumns(0, 0);
        assertEquals(23, sheet.getCell(0, 0).getErrorCode());
        assertEquals("=C1+1", text(2, 2));
        assertEquals(8, number(2, 2), 0);

        sheet.setSelection(new SelectionRange(0, 0, 1, 0));
        // Deleting rows 1-2 takes C1 away, so the formula now in C1 shows #REF!.
        sheet.deleteSelectedRows();
        assertEquals("=#REF!+1", text(0, 2));
        assertEquals(23, sheet.getCell(0, 2).getErrorCode());
    }

    @Test
    public void e4DeletedCellsPullTheirRowsOrColumnsBack() throws Exception {
        fillColumnA();

        // A3:A4 are deleted upward, so 5 moves to A3 and the sum shrinks to 1+2+5=8.
        sheet.deleteCellsShiftUp(2, 0, 3, 0);
        assertEquals(5, number(2, 0), 0);
        assertFalse(sheet.hasValue(3, 0));
        assertEquals("=SUM(A1:A3)", text(0, 1));
        assertEquals(8, number(0, 1), 0);
        assertEquals(23, sheet.getCell(1, 1).getErrorCode());

        put(6, 0, "1");
        put(6, 1, "2");
        formula(6, 2, "=A7+B7");
        // A7 is deleted leftward: B7's 2 moves to A7, C7's formula moves to B7, and its reference
        // to the deleted cell turns into #REF! while B7 becomes A7.
        sheet.deleteCellsShiftLeft(6, 0, 6, 0);
        assertEquals(2, number(6, 0), 0);
        assertEquals("=#REF!+A7", text(6, 1));
        assertEquals(23, sheet.getCell(6, 1).getErrorCode());
        assertEquals("=SUM(A1:A3)", text(0, 1));
    }

    @Test
    public void e5MovedRangeTakesItsFormulasAndReferencesAlong() throws Exception {
        fillColumnA();
        sheet.getMergedCells().add(new CellRange(0, 0, 1, 0));

        // A1:B5 moves to E1:F5 together with the merge A1:A2, and the moved formulas now point at
        // column E.
        sheet.moveRange(new CellRange(0, 0, 4, 1), new CellRange(0, 4, 4, 5));

        assertFalse(sheet.hasValue(0, 0));
        assertEquals(5, number(4, 4), 0);
        assertEquals("=SUM(E1:E5)", text(0, 5));
        assertEquals(15, number(0, 5), 0);
        assertEquals("=E3*2", text(1, 5));
        assertEquals(new CellRange(0, 4, 1, 4), sheet.getMergedCells().getMergedRange(0, 4));
        // E3=10 gives F2=10*2=20, showing the moved formula follows the moved cell.
        put(2, 4, "10");
        assertEquals(20, number(1, 5), 0);
    }

    @Test
    public void e6ClearContentsRecalculatesAndClearFormatsKeepsValues() throws Exception {
        fillColumnA();
        // Clearing A3 leaves 1+2+4+5=12 in B1.
        sheet.clearRange(new SelectionRange(2, 0, 2, 0));
        assertFalse(sheet.hasValue(2, 0));
        assertEquals(12, number(0, 1), 0);

        sheet.setSelection(new SelectionRange(3, 0, 3, 0));
        // Clearing A4 through the selection leaves 1+2+5=8.
        sheet.clearSelectedCells();
        assertEquals(8, number(0, 1), 0);

        short f = style(1, 2);
        sheet.setCellFormat(0, 0, f);
        sheet.getMergedCells().add(new CellRange(0, 0, 0, 2));
        sheet.setSelection(new SelectionRange(0, 0, 0, 0));
        // Clearing formats resets A1's style to 0, keeps its value 1 and removes the merge A1:C1.
        sheet.clearSelectedFormats();
        assertEquals(0, sheet.getCellStyleIndex(0, 0));
        assertEquals(1, number(0, 0), 0);
        assertNull(sheet.getMergedCells().find(0, 1));

        sheet.setCellFormat(1, 0, f);
        sheet.setSelection(new SelectionRange(1, 0, 1, 0));
        // Erasing A2 removes both value and format, leaving 1+5=6.
        sheet.eraseSelection();
        assertFalse(sheet.hasValue(1, 0));
        assertEquals(0, sheet.getCellStyleIndex(1, 0));
        assertEquals(6, number(0, 1), 0);
    }

    @Test
    public void e6ClearingTheWholeSheetKeepsFormatsHeightsAndHiddenRows() {
        short f = style(1, 2);
        sheet.setCellStyle(new CellRange(7, 0, 7, book.getMaxColumn()), f);
        sheet.setRowHeight(7, (short) 20);
        sheet.setRowsHidden(8, 8, true);
        put(7, 1, "5");
        // Clearing the whole sheet removes row 8's value but keeps its style, its height of 300
        // and the hidden row 9.
        sheet.clearRange(new SelectionRange(0, 0, book.getMaxRow(), book.getMaxColumn()));
        assertFalse(sheet.hasValue(7, 1));
        assertEquals(f, sheet.getCellStyleIndex(7, 3));
        assertEquals(300, sheet.getRowGeometry(7));
        assertTrue(sheet.isRowHidden(8));
    }

    @Test
    public void e6ClearOnASheetDropsOnlyThatSheetsFormulas() throws Exception {
        SheetEditor second = (SheetEditor) book.getSheet(1);
        SheetEditor third = (SheetEditor) book.getSheet(2);
        second.setCellContent(new SelectionRange(0, 0, 0, 0), "1", false, false, null);
        second.setCellFormula(new SelectionRange(0, 1, 0, 1), "=A1*3", true, false, false, null);
        third.setCellContent(new SelectionRange(0, 0, 0, 0), "1", false, false, null);
        third.setCellFormula(new SelectionRange(0, 1, 0, 1), "=A1*4", true, false, false, null);
        // Inserting a sheet at position 0 moves the other sheets one place along.
        book.insertSheet(0, "New");
        third.getSelection().setRange(0, 1, 0, 1);
        third.clearSelectedContents();
        // Only the third sheet's B1 is cleared; the second sheet's =A1*3 still gives 5*3=15.
        third.clearRange(third.getSelection());
        second.setCellContent(new SelectionRange(0, 0, 0, 0), "5", false, false, null);
        assertEquals(15, second.getCell(0, 1).getNumber(), 0);
        assertFalse(third.hasValue(0, 1));
    }

    @Test
    public void e7RowHeightsAndHiddenRows() {
        sheet.setRowHeight(3, (short) 20);
        assertNotNull(lastEvent("sizeChanged"));
        short height = sheet.getRowGeometry(3);
        // Rows 5-6 set to 20 get the same height as row 4 set to 20.
        sheet.setRangeSize(4, 5, (short) 20);
        assertEquals(height, sheet.getRowGeometry(5));

        sheet.setSelection(new SelectionRange(6, 0, 7, 0));
        // Sizing the selected rows 7-8 to 0 hides exactly those rows, not row 9.
        sheet.setSelectionSizeFromPoints(0);
        assertTrue(sheet.isRowHidden(6));
        assertTrue(sheet.isRowHidden(7));
        assertFalse(sheet.isRowHidden(8));
        sheet.setSelectionSizeFromPoints(20);
        assertFalse(sheet.isRowHidden(6));
        assertEquals(400, sheet.getRowGeometry(7));

        // The current size becomes the default row height, and row 8 then reads that same height.
        sheet.setCurrentSize((short) 20);
        assertEquals(height, sheet.getDefaultRowHeight());
        assertEquals(height, sheet.getRowGeometry(7));
    }

    @Test
    public void e8FillCopiesTheLeftColumnsBorderAndAlignment() {
        CellFormat source = new CellFormat();
        source.setLeftStyle((byte) 2);
        source.setAlignment((byte) 3);
        short xf = (short) book.getStyleTable().register(source);
        // Columns A-B get a style with left border 2 and alignment 3 on every row.
        sheet.setCellStyle(new CellRange(0, 0, book.getMaxRow(), 1), xf);

        // Filling B1 down to B3 copies both the alignment and the left border.
        sheet.fillDownRange(0, 1, 2, 1);

        assertEquals(3, sheet.getFormatAt(1, 1).getAlignment());
        assertEquals(2, sheet.getFormatAt(2, 1).getLeftStyle());
    }

    @Test
    public void e9EditableMeansNoValueAndFullyEditableAllowsTextFormattedOnes() {
        put(1, 1, "x");
        // A1:D1 holds no values and counts as editable; A1:C3 includes B2's "x" and does not.
        assertTrue(sheet.isRangeEditable(new CellRange(0, 0, 0, 3)));
        assertFalse(sheet.isRangeEditable(new CellRange(0, 0, 2, 2)));
        assertFalse(sheet.isRangeFullyEditable(new CellRange(1, 1, 1, 1)));
        sheet.setSelection(new SelectionRange(1, 0, 1, 1));
        assertFalse(sheet.isSelectionEditable());
        assertFalse(sheet.isSelectionFullyEditable());

        CellFormat text = new CellFormat();
        text.setFormatIndex((short) 49);
        // B2 gets a format with index 49; after that the selection counts as fully editable but
        // still not editable.
        sheet.setCellFormat(1, 1, (short) book.getStyleTable().register(text));
        assertTrue(sheet.isSelectionFullyEditable());
        assertFalse(sheet.isSelectionEditable());
    }

    @Test
    public void referencesAtTheEdgeOfARangeMoveOnlyWhenTheEditReachesIt() throws Exception {
        fillColumnA();
        // A row inserted right after A5 does not reach the range, so B1 keeps SUM(A1:A5).
        sheet.insertRows(5, 5);
        assertEquals("=SUM(A1:A5)", text(0, 1));
        // A row inserted at the top moves the whole range down to A2:A6 and the formula to B2.
        sheet.insertRows(0, 0);
        assertEquals("=SUM(A2:A6)", text(1, 1));
        // Deleting rows 5-8 takes the last two rows of A2:A6, leaving A2:A4 = 1+2+3=6.
        sheet.deleteRows(4, 7);
        assertEquals("=SUM(A2:A4)", text(1, 1));
        assertEquals(6, number(1, 1), 0);
    }

    @Test
    public void mergedAreasCrossingAnEditGrowOrGo() throws Exception {
        sheet.getMergedCells().add(new CellRange(1, 1, 3, 2));
        sheet.getMergedCells().add(new CellRange(6, 1, 7, 2));
        // A column inserted at C widens both merged areas to column D.
        sheet.insertColumns((short) 2, (short) 2);
        assertEquals(new CellRange(1, 1, 3, 3), sheet.getMergedCells().getMergedRange(1, 1));
        // Deleting row 3, inside B2:D4, removes that merge, while B7:D8 moves up to B6:D7.
        sheet.deleteRows(2, 2);
        assertNull(sheet.getMergedCells().find(1, 1));
        assertEquals(new CellRange(5, 1, 6, 3), sheet.getMergedCells().getMergedRange(5, 1));
        // Deleting A6 leftward removes the merge that starts on row 6.
        sheet.deleteCellsShiftLeft(5, 0, 5, 0);
        assertNull(sheet.getMergedCells().find(5, 1));
    }

    @Test
    public void rowsMoveAcrossBlocksWithTheirCells() throws Exception {
        put(120, 0, "1");
        put(130, 0, "2");
        formula(300, 0, "=A121+A131");
        // Five rows inserted at 126-130 move A131 to A136 and the formula from row 301 to row 306;
        // A121 stays.
        sheet.insertRows(125, 129);
        assertEquals(2, number(135, 0), 0);
        assertEquals("=A121+A136", text(305, 0));
        // Ten rows deleted at 101-110 move both values up by ten and the formula to row 296, which
        // still gives 1+2=3.
        sheet.deleteRows(100, 109);
        assertEquals(1, number(110, 0), 0);
        assertEquals(2, number(125, 0), 0);
        assertEquals("=A111+A126", text(295, 0));
        assertEquals(3, number(295, 0), 0);
    }
}
