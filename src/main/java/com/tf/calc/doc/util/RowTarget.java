package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.StyleEntry;

/**
 * Bundles a row range helper with its start and end bounds for an owning CellSorter; the fields
 * stay package-writable.
 */
class RowTarget {

    public RowTarget( CellSorter owner, StyleEntry target, int start, int end ) {
        this.owner = owner;
        this.target = target;
        this.start = start;
        this.end = end;
    }
    
    public StyleEntry getTarget() {
        return this.target;
    }
    
    public int getEnd() {
        return this.end;
    }
    
    public int getStart() {
        return this.start;
    }
    
    StyleEntry target;
    int end;
    int start;
    
    final CellSorter owner;
}
