// Stand-in for the framework's shape list: the shapes of one sheet, in drawing order. A shape
// added without an id gets the next id of the list.
package com.tf.drawing;

import java.util.ArrayList;

public class IShapeList {

    private final ArrayList<DrawingShape> shapes = new ArrayList<DrawingShape>();
    private long nextId = 1;

    /** Makes new ids start at base at the least (a block of ids per sheet). */
    public void setIdBase(long base) {
        if (nextId < base) {
            nextId = base;
        }
    }

    public int getShapeCount() {
        return shapes.size();
    }

    public DrawingShape getShape(int i) {
        return shapes.get(i);
    }

    public void addShape(DrawingShape shape) {
        if (shape.getShapeId() == 0) {
            shape.setShapeId(nextId++);
        }
        shapes.add(shape);
    }

    public void remove(DrawingShape shape) {
        shapes.remove(shape);
    }
}
