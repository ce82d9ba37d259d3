package com.tf.calc.doc.util;

import com.tf.calc.doc.CellData;

/**
 * Pairs a cell's data with its offset for the owning CellSorter; the fields stay package-writable.
 */
class ContentRef {

    public ContentRef( CellSorter owner, CellData content, int offset ) {
        this.owner = owner;
        this.content = content;
        this.offset = offset;
    }
    
    public CellData getContent() {
        return this.content;
    }
    
    public int getOffset() {
        return this.offset;
    }
    
    CellData content;
    int offset;
    
    final CellSorter owner;
}
