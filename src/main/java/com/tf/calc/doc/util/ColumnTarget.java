package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.RangeHelper;

/**
 * Bundles a range helper with its new row and column for an owning CellSorter; the fields stay
 * package-writable.
 */
class ColumnTarget {

    public ColumnTarget( CellSorter owner, RangeHelper target, int row, int col ) {
        this.owner = owner;
        this.target = target;
        this.row = row;
        this.col = col;
    }
    
    public RangeHelper getTarget() {
        return this.target;
    }
    
    public int getColumn() {
        return this.col;
    }
    
    public int getRow() {
        return this.row;
    }
        
    RangeHelper target;
    int col;
    int row;
    
    final CellSorter owner;
}
