package com.tf.calc.doc.util;

import com.tf.calc.doc.CellData;

/**
 * Pairs a cell's data with its index for the owning CellSorter; the fields stay package-writable.
 */
class ContentRef {

    public ContentRef( CellSorter owner, CellData content, int index ) {
        this.owner = owner;
        this.content = content;
        this.index = index;
    }
    
    public CellData getContent() {
        return this.content;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    CellData content;
    int index;
    
    final CellSorter owner;
}
