package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.RowRangeHelper;

/**
 * Bundles a row range helper with its start and end bounds for an owning CellSorter; the fields
 * stay package-writable.
 */
class RowTarget {

    public RowTarget( CellSorter owner, RowRangeHelper target, int start, int end ) {
        this.owner = owner;
        this.target = target;
        this.start = start;
        this.end = end;
    }
    
    public RowRangeHelper getTarget() {
        return this.target;
    }
    
    public int getEnd() {
        return this.end;
    }
    
    public int getStart() {
        return this.start;
    }
    
    RowRangeHelper target;
    int end;
    int start;
    
    final CellSorter owner;
}
