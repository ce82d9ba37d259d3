package com.tf.cvcalc.doc;

/**
 * The cells a shape covers: its first and last row and column, each with the offset of the edge
 * inside that cell (row offsets 0 to 256, column offsets 0 to 1024).
 */
public class AnchorBounds {

    private final int firstRow;
    private final int firstRowOffset;
    private final int firstCol;
    private final int firstColOffset;
    private final int lastRow;
    private final int lastRowOffset;
    private final int lastCol;
    private final int lastColOffset;

    public AnchorBounds(int firstRow, int firstRowOffset, int firstCol, int firstColOffset,
            int lastRow, int lastRowOffset, int lastCol, int lastColOffset) {
        this.firstRow = firstRow;
        this.firstRowOffset = firstRowOffset;
        this.firstCol = firstCol;
        this.firstColOffset = firstColOffset;
        this.lastRow = lastRow;
        this.lastRowOffset = lastRowOffset;
        this.lastCol = lastCol;
        this.lastColOffset = lastColOffset;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getFirstRowOffset() {
        return firstRowOffset;
    }

    public int getFirstCol() {
        return firstCol;
    }

    public int getFirstColOffset() {
        return firstColOffset;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getLastRowOffset() {
        return lastRowOffset;
    }

    public int getLastCol() {
        return lastCol;
    }

    public int getLastColOffset() {
        return lastColOffset;
    }
}
