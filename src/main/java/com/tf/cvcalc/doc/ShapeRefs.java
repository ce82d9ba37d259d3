package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of a sheet that are tied to ranges of cells (ShapeRef): they belong to their cells,
 * move with them and go when the cells are deleted.
 */
public class ShapeRefs {

    private final SheetBase sheet;
    private final List<ShapeRef> refs = new ArrayList<ShapeRef>();

    public ShapeRefs(SheetBase sheet) {
        this.sheet = sheet;
    }

    public void add(ShapeRef ref) {
        refs.add(ref);
    }

    public int size() {
        return refs.size();
    }

    public ShapeRef get(int index) {
        return refs.get(index);
    }

    /** The reference whose range holds the cell, or null. */
    public ShapeRef getAt(int row, int col) {
        for (ShapeRef ref : refs) {
            if (ref.getRange().contains(row, col)) {
                return ref;
            }
        }
        return null;
    }

    /** The references whose range meets the range. */
    public ShapeRefs getOverlapping(CellRange range) {
        ShapeRefs found = new ShapeRefs(sheet);
        for (ShapeRef ref : refs) {
            if (ref.getRange().intersects(range)) {
                found.add(ref);
            }
        }
        return found;
    }

    /** The references whose range lies wholly inside the range. */
    public ShapeRefs getContained(CellRange range) {
        ShapeRefs found = new ShapeRefs(sheet);
        for (ShapeRef ref : refs) {
            if (range.contains(ref.getRange())) {
                found.add(ref);
            }
        }
        return found;
    }

    /** The reference that ties the shape to cells, or null. */
    public ShapeRef getContainer(DrawingShape shape) {
        for (ShapeRef ref : refs) {
            if (ref.getShape() == shape) {
                return ref;
            }
        }
        return null;
    }

    /**
     * Drops the references lying inside the range, with their shapes from the list; the dropped
     * references go to removed unless it is null.
     */
    public void updateShapes(CellRange range, ShapeRefs removed, IShapeList shapes) {
        ShapeRefs inside = getContained(range);
        for (int i = 0; i < inside.size(); i++) {
            ShapeRef ref = inside.get(i);
            refs.remove(ref);
            if (ref.getShape() != null) {
                shapes.remove(ref.getShape());
            }
            if (removed != null) {
                removed.add(ref);
            }
        }
    }

    /**
     * Moves the references lying inside the area, and their shapes, by the rows and columns. None
     * starts before the area: after a delete, the part below or right of the deleted block moves
     * to its first row or column.
     */
    public void moveShapes(CellRange area, int rows, int cols) {
        ShapeRefs inside = getContained(area);
        for (int i = 0; i < inside.size(); i++) {
            ShapeRef ref = inside.get(i);
            CellRange r = ref.getRange();
            int top = Math.max(r.getFirstRow() + rows, area.getFirstRow()) - r.getFirstRow();
            int left = Math.max(r.getFirstCol() + cols, area.getFirstCol()) - r.getFirstCol();
            r.setRange(r.getFirstRow() + top, r.getFirstCol() + left, r.getLastRow() + rows, r.getLastCol() + cols);
            if (ref.getShape() != null && ref.getShape().getAnchor() instanceof ShapeAnchor) {
                ShapeAnchor anchor = (ShapeAnchor) ref.getShape().getAnchor();
                AnchorBounds b = anchor.getBounds();
                anchor.set(new ShapeAnchor(sheet, new AnchorBounds(b.getFirstRow() + top, b.getFirstRowOffset(),
                    b.getFirstCol() + left, b.getFirstColOffset(), b.getLastRow() + rows, b.getLastRowOffset(),
                    b.getLastCol() + cols, b.getLastColOffset())));
            }
        }
    }
}
