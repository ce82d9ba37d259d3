package com.tf.cvcalc.doc;

import java.util.HashMap;

/**
 * The per-cell style entries of a sheet, found by their cell. An entry follows its cell when the
 * cell moves.
 */
public class StyleTable {

    private final HashMap<Long, StyleEntry> entries = new HashMap<Long, StyleEntry>();

    private static Long key(int row, int col) {
        return Long.valueOf(((long) row << 32) | (col & 0xffffffffL));
    }

    /** The entry of the cell, or null. */
    public StyleEntry getStyle(int row, int col) {
        return entries.get(key(row, col));
    }

    /**
     * Puts the entry on the cell, replacing the one there; a new entry is placed the same way.
     * Its old cell is emptied only while it still holds this entry, so the entries of a
     * permutation can be moved one after another in any order.
     */
    public void moveStyle(StyleEntry entry, int row, int col) {
        entries.remove(key(entry.row, entry.column), entry);
        entry.row = row;
        entry.column = col;
        entries.put(key(row, col), entry);
    }
}
