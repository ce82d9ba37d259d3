package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.RangeHelper;

/**
 * Bundles a range helper with its start and end bounds for an owning CellSorter; the fields stay
 * package-writable.
 */
class ColumnTarget {

    public ColumnTarget( CellSorter owner, RangeHelper target, int start, int end ) {
        this.owner = owner;
        this.target = target;
        this.start = start;
        this.end = end;
    }
    
    public RangeHelper getTarget() {
        return this.target;
    }
    
    public int getEnd() {
        return this.end;
    }
    
    public int getStart() {
        return this.start;
    }
        
    RangeHelper target;
    int end;
    int start;
    
    final CellSorter owner;
}
