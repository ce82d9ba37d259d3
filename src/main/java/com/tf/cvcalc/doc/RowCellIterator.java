package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Walks the entries of one row in column order; the kind is kept for the caller.
 */
public class RowCellIterator {

    private final AttributeRange row;
    private int column = -1;
    private int next;

    public RowCellIterator(AttributeRange row, byte kind) {
        this.row = row;
        next = row.getMinIndex() - 1;
        advance();
    }

    private void advance() {
        next++;
        while (next <= row.getMaxIndex() && !row.hasEntry(next)) {
            next++;
        }
    }

    public boolean hasNext() {
        return row.getMaxIndex() >= 0 && next <= row.getMaxIndex();
    }

    public CellEntry next() {
        column = next;
        advance();
        return row.getEntry(column);
    }

    public short getColumn() {
        return (short) column;
    }
}
