package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet references of a workbook: slot i holds the index of the sheet a reference to slot i
 * means. Opening a slot for an inserted sheet moves the later sheets one place on.
 */
public class SheetRefTable {

    private final List slots = new ArrayList();

    /** Opens the slot for a sheet inserted at the index. */
    public void insertSlot(int index) {
        for (int i = 0; i < slots.size(); i++) {
            int sheet = ((Integer) slots.get(i)).intValue();
            if (sheet >= index) {
                slots.set(i, Integer.valueOf(sheet + 1));
            }
        }
        slots.add(Math.min(index, slots.size()), Integer.valueOf(index));
    }

    public int size() {
        return slots.size();
    }
}
