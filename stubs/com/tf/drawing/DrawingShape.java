// Stand-in for the framework's drawing shape: a shape placed on a sheet by a cell anchor, with an
// id, a visible flag and named properties.
package com.tf.drawing;

import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.ShapeAnchor;

import java.util.HashMap;

public class DrawingShape extends DrawingObject implements Cloneable {

    private ShapeAnchor anchor;
    private SheetEditor sheet;
    private long shapeId;
    private boolean visible = true;
    private HashMap<Object, Object> properties = new HashMap<Object, Object>();

    public DrawingShape(ShapeAnchor anchor) {
        this.anchor = anchor;
    }

    /** The shape's cell anchor (a ShapeAnchor). */
    public Object getAnchor() {
        return anchor;
    }

    public void setSheet(SheetEditor sheet) {
        this.sheet = sheet;
    }

    public long getShapeId() {
        return shapeId;
    }

    void setShapeId(long id) {
        shapeId = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public void removeProperty(Object key) {
        properties.remove(key);
    }

    /** True when every row or every column under the anchor is hidden on the shape's sheet. */
    public boolean isInHiddenCells() {
        if (sheet == null) {
            return false;
        }
        AnchorBounds b = anchor.getBounds();
        boolean rowsHidden = true;
        for (int r = b.getFirstRow(); r <= b.getLastRow() && rowsHidden; r++) {
            rowsHidden = sheet.isRowHidden(r);
        }
        boolean colsHidden = true;
        for (int c = b.getFirstCol(); c <= b.getLastCol() && colsHidden; c++) {
            AttributeEntry e = sheet.getColumnAttributes().getEntry(c);
            colsHidden = e != null && e.isHidden();
        }
        return rowsHidden || colsHidden;
    }

    /** A copy with its own anchor and properties, with no id and no owner yet. */
    public DrawingShape copyShape() {
        try {
            DrawingShape copy = (DrawingShape) super.clone();
            copy.anchor = (ShapeAnchor) anchor.clone();
            copy.properties = new HashMap<Object, Object>(properties);
            copy.shapeId = 0;
            copy.setOwner(null);
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
