package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Walks the value cells of a rectangle of a sheet in row order. The kind is kept for the caller;
 * every stored value cell inside the rectangle is visited.
 */
public class CellIterator {

    private final SheetBase sheet;
    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;
    private int row;
    private int col;
    private int nextRow;
    private int nextCol;

    public CellIterator(SheetBase sheet, byte kind, int firstRow, int firstCol, int lastRow, int lastCol) {
        this.sheet = sheet;
        reset(kind, firstRow, firstCol, lastRow, lastCol);
    }

    public void reset(byte kind, int firstRow, int firstCol, int lastRow, int lastCol) {
        this.firstRow = Math.max(firstRow, Math.max(sheet.getFirstRow(), 0));
        this.firstCol = firstCol;
        this.lastRow = Math.min(lastRow, sheet.getLastRow());
        this.lastCol = lastCol;
        nextRow = this.firstRow;
        nextCol = firstCol - 1;
        advance();
    }

    private void advance() {
        nextCol++;
        while (nextRow <= lastRow) {
            AttributeRange r = sheet.getRow(nextRow);
            if (r != null) {
                int c = Math.max(nextCol, Math.max(firstCol, r.getMinIndex()));
                int end = Math.min(lastCol, r.getMaxIndex());
                for (; c <= end; c++) {
                    if (r.hasEntry(c) && r.getEntry(c).isDataCell()) {
                        nextCol = c;
                        return;
                    }
                }
            }
            nextRow++;
            nextCol = firstCol;
        }
    }

    public boolean hasNext() {
        return nextRow <= lastRow;
    }

    /** The next value cell; getRow and getCol then give its position. */
    public CellEntry next() {
        row = nextRow;
        col = nextCol;
        CellEntry e = sheet.getRow(row).getEntry(col);
        advance();
        return e;
    }

    public int getRow() {
        return row;
    }

    public short getCol() {
        return (short) col;
    }
}
