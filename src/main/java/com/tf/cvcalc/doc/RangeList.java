/*
 * Holds sheet references in the order added; get returns the stored reference itself, and an index
 * outside 0..getCount()-1 throws.
 */
package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetRef;

import java.util.ArrayList;

/**
 * A list of sheet ranges.
 */
public class RangeList {

    private final ArrayList<SheetRef> items = new ArrayList<SheetRef>();

    public void add(SheetRef ref) {
        items.add(ref);
    }

    public int getCount() {
        return items.size();
    }

    public SheetRef get(int index) {
        return items.get(index);
    }
}
