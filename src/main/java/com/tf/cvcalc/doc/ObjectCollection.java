package com.tf.cvcalc.doc;

import java.util.ArrayList;

/**
 * The objects of a sheet, in the order they were added.
 */
public class ObjectCollection {

    private final ArrayList<SheetObject> objects = new ArrayList<SheetObject>();

    public int getCount() {
        return objects.size();
    }

    public SheetObject getObjectAt(int i) {
        return objects.get(i);
    }

    public void addObject(SheetObject object) {
        objects.add(object);
    }
}
