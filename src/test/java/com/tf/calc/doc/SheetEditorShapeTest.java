/*
 * Checks how drawing shapes anchored to cells follow row and column inserts and deletes, hide and
 * show with their rows and columns, are selected by range, and react to drawing events. Each test
 * starts from a new workbook's first sheet. add attaches a shape to the sheet's shape collection,
 * and at builds an anchor with fixed offsets 10, 20, 30 and 40, so a test can tell whether an
 * offset was kept or reset. bounds and assertRows read the anchor back after each edit.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.EmbeddedChart;
import com.tf.cvcalc.doc.ObjectShape;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.ShapeAnchor;
import com.tf.cvcalc.doc.ShapeProperties;
import com.tf.cvcalc.doc.ShapeRef;
import com.tf.drawing.DrawingEvent;
import com.tf.drawing.DrawingShape;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SheetEditorShapeTest {

    private SheetEditor sheet;

    @Before
    public void setUp() {
        sheet = (SheetEditor) new Workbook().getSheet(0);
    }

    /** Puts a shape on the sheet the way Workbook.copySheet does. */
    private DrawingShape add(DrawingShape shape) {
        // The sheet is prepared before its shape owner is read, and owner and sheet are set before
        // the shape joins the collection.
        sheet.prepareShape();
        shape.setOwner(sheet.getShapeOwner());
        shape.setSheet(sheet);
        sheet.getShapes().addShape(shape);
        return shape;
    }

    private ShapeAnchor at(int firstRow, int firstCol, int lastRow, int lastCol) {
        // The offsets follow each row or column: the first row gets 10, the first column 20, the
        // last row 30 and the last column 40, as the offset assertions below read them.
        return new ShapeAnchor(sheet, new AnchorBounds(firstRow, 10, firstCol, 20, lastRow, 30, lastCol, 40));
    }

    private static AnchorBounds bounds(DrawingShape shape) {
        return ((ShapeAnchor) shape.getAnchor()).getBounds();
    }

    private static void assertRows(int first, int last, DrawingShape shape) {
        assertEquals(first, bounds(shape).getFirstRow());
        assertEquals(last, bounds(shape).getLastRow());
    }

    @Test
    public void h4ShapesFollowRowEditsAndHideWithTheirRows() throws Exception {
        DrawingShape shape = add(new DrawingShape(at(5, 1, 6, 2)));

        // Two rows inserted at 2-3, above the shape, push rows 5-6 to 7-8 while the offsets stay
        // as they were.
        sheet.insertRows(2, 3);
        assertRows(7, 8, shape);
        assertEquals(10, bounds(shape).getFirstRowOffset());
        assertEquals(40, bounds(shape).getLastColOffset());

        sheet.deleteRows(2, 3);
        assertRows(5, 6, shape);

        // Once both anchor rows are hidden, the shape is hidden and marked AUTO_HIDDEN; showing
        // the rows again clears the mark back to null.
        sheet.setRowsHidden(5, 6, true);
        sheet.updateShapeVisibility(shape);
        assertFalse(shape.isVisible());
        assertEquals(Boolean.TRUE, shape.getProperty(ShapeProperties.AUTO_HIDDEN));

        sheet.setRowsHidden(5, 6, false);
        sheet.updateShapeVisibility(shape);
        assertTrue(shape.isVisible());
        assertNull(shape.getProperty(ShapeProperties.AUTO_HIDDEN));

        // A drawing event of kind 1 removes the shape from the sheet.
        sheet.handleEvent(new DrawingEvent(shape, 1));
        assertEquals(0, sheet.getShapes().getShapeCount());
    }

    @Test
    public void aShapeHiddenByTheUserStaysHidden() {
        DrawingShape shape = add(new DrawingShape(at(5, 1, 6, 2)));
        // A shape hidden directly, without the AUTO_HIDDEN mark, stays hidden when its visibility
        // is updated.
        shape.setVisible(false);
        sheet.updateShapeVisibility(shape);
        assertFalse(shape.isVisible());
    }

    @Test
    public void aShapeAcrossTheInsertedRowsStretches() throws Exception {
        DrawingShape across = add(new DrawingShape(at(3, 1, 9, 2)));
        DrawingShape above = add(new DrawingShape(at(0, 1, 1, 2)));
        // Two rows inserted inside rows 3-9 stretch the shape to 3-11; the shape above the insert
        // keeps rows 0-1.
        sheet.insertRows(5, 6);
        assertRows(3, 11, across);
        assertRows(0, 1, above);
    }

    @Test
    public void insertedColumnsMoveAShapeRight() throws Exception {
        DrawingShape shape = add(new DrawingShape(at(5, 4, 6, 5)));
        // Two columns inserted at 2-3 move columns 4-5 to 6-7.
        sheet.insertColumns((short) 2, (short) 3);
        assertEquals(6, bounds(shape).getFirstCol());
        assertEquals(7, bounds(shape).getLastCol());
    }

    @Test
    public void deletedRowsCutAShapeOrCollapseIt() throws Exception {
        DrawingShape cut = add(new DrawingShape(at(5, 1, 10, 2)));
        DrawingShape inside = add(new DrawingShape(at(3, 4, 4, 5)));
        // Four rows, 3 to 6, are deleted.
        sheet.deleteRows(3, 6);
        // the rows left below the deletion keep the shape, starting at the first deleted row
        assertRows(3, 6, cut);
        // The cut shape's own first row was deleted, so its row offset resets to 0; rows 7-10
        // become 3-6.
        assertEquals(0, bounds(cut).getFirstRowOffset());
        // a shape wholly inside the deleted rows collapses onto their first row
        assertRows(3, 3, inside);
        assertEquals(0, bounds(inside).getFirstRowOffset());
        assertEquals(1, bounds(inside).getLastRowOffset());
    }

    @Test
    public void shapesInRangeLeaveOutEmbeddedChartsAndShapesTiedToCells() {
        DrawingShape across = add(new DrawingShape(at(1, 1, 5, 2)));
        add(new ObjectShape(new EmbeddedChart(), at(1, 1, 5, 2)));
        DrawingShape tied = add(new DrawingShape(at(1, 1, 5, 2)));
        sheet.getShapeRefs().add(new ShapeRef(new CellRange(1, 1, 5, 2), tied));
        add(new DrawingShape(at(4, 1, 5, 2)));

        // Only row 3 is searched: the chart and the shape listed in the shape refs are left out,
        // and the shape on rows 4-5 does not reach row 3.
        List shapes = sheet.getShapesInRange(new CellRange(3, 0, 3, sheet.getMaxColumn()), (byte) 0);
        assertEquals(1, shapes.size());
        assertTrue(shapes.get(0) == across);
    }

    @Test
    public void aDrawingEventOfAnotherKindKeepsTheShape() {
        DrawingShape shape = add(new DrawingShape(at(5, 1, 6, 2)));
        // An event of kind 2 leaves the shape count at 1.
        sheet.handleEvent(new DrawingEvent(shape, 2));
        assertEquals(1, sheet.getShapes().getShapeCount());
    }

    @Test
    public void hidingRowsOrColumnsHidesTheShapesOnThem() {
        DrawingShape shape = add(new DrawingShape(at(5, 1, 6, 2)));
        // setRowsHidden hides the shape at once, without an updateShapeVisibility call.
        sheet.setRowsHidden(5, 6, true);
        assertFalse(shape.isVisible());
        sheet.setRowsHidden(5, 6, false);
        assertTrue(shape.isVisible());
        sheet.setSelection(new SelectionRange(5, 0, 6, 0));
        // Sizing the selected rows 5-6 to 0 points hides the shape, and 20 points shows it again.
        sheet.setSelectionSizeFromPoints(0);
        assertFalse(shape.isVisible());
        sheet.setSelectionSizeFromPoints(20);
        assertTrue(shape.isVisible());
        // Hiding columns 1-2, the shape's anchor columns, hides it as well.
        sheet.getColumnAttributes().setColumnsHidden(1, 2, true, false);
        assertFalse(shape.isVisible());
    }

    @Test
    public void aTiedShapePastDeletedRowsOrColumnsMovesToTheirFirst() throws Exception {
        DrawingShape tied = add(new DrawingShape(at(17, 1, 19, 2)));
        sheet.getShapeRefs().add(new ShapeRef(new CellRange(17, 1, 19, 2), tied));
        // The tied shape's first row, 17, falls in the deleted rows 15-17, so it starts at 15 and
        // its rows 18-19 become 15-16.
        sheet.deleteRows(15, 17);
        assertRows(15, 16, tied);
        DrawingShape right = add(new DrawingShape(at(1, 7, 2, 9)));
        sheet.getShapeRefs().add(new ShapeRef(new CellRange(1, 7, 2, 9), right));
        // Likewise, deleting columns 5-7 takes in the first column 7, giving columns 5-6.
        sheet.deleteColumns(5, 7);
        assertEquals(5, bounds(right).getFirstCol());
        assertEquals(6, bounds(right).getLastCol());
    }
}
