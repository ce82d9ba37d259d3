package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.StyleEntry;

/**
 * Bundles a style entry with its new row and column for an owning CellSorter; the fields
 * stay package-writable.
 */
class RowTarget {

    public RowTarget( CellSorter owner, StyleEntry target, int row, int col ) {
        this.owner = owner;
        this.target = target;
        this.row = row;
        this.col = col;
    }
    
    public StyleEntry getTarget() {
        return this.target;
    }
    
    public int getColumn() {
        return this.col;
    }
    
    public int getRow() {
        return this.row;
    }
    
    StyleEntry target;
    int col;
    int row;
    
    final CellSorter owner;
}
