package com.tf.cvcalc.doc;

/**
 * The rows of one 128-row band of a sheet. Slot i of cells holds the row at offset firstIndex + i
 * within the band; an empty store has cells null.
 */
public abstract class CellStore extends DataBlock {

    protected AttributeRange[] cells;
    protected byte firstIndex;

    protected CellStore() {
    }

    /** A store created for a band that is filled from its first row on. */
    protected CellStore(boolean fromStart) {
        firstIndex = 0;
    }

    /** Creates the row object for the given row index. */
    protected abstract AttributeRange createCell(short row, boolean customHeight);

    public int getFirstIndex() {
        return firstIndex;
    }

    /** The offset of the last slot, or -1 when nothing is stored. */
    public byte getLastIndex() {
        return (byte) (cells == null || cells.length == 0 ? -1 : firstIndex + cells.length - 1);
    }

    public boolean isEmpty() {
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Drops the empty slots at both ends. */
    public void compact() {
        if (cells == null) {
            return;
        }
        int first = 0;
        int last = cells.length - 1;
        while (first <= last && cells[first] == null) {
            first++;
        }
        while (last >= first && cells[last] == null) {
            last--;
        }
        if (first > last) {
            cells = null;
            firstIndex = 0;
            return;
        }
        if (first > 0 || last < cells.length - 1) {
            AttributeRange[] c = new AttributeRange[last - first + 1];
            System.arraycopy(cells, first, c, 0, c.length);
            cells = c;
            firstIndex = (byte) (firstIndex + first);
        }
    }

    /** The row at the offset within the band, or null. */
    AttributeRange getRow(int offset) {
        if (cells == null || offset < firstIndex || offset > getLastIndex()) {
            return null;
        }
        return cells[offset - firstIndex];
    }

    /** Puts a row at the offset within the band, growing the slots as needed. */
    void setRow(int offset, AttributeRange row) {
        if (cells == null || cells.length == 0) {
            if (row == null) {
                return;
            }
            cells = new AttributeRange[1];
            firstIndex = (byte) offset;
        } else if (offset < firstIndex) {
            AttributeRange[] c = new AttributeRange[getLastIndex() - offset + 1];
            System.arraycopy(cells, 0, c, firstIndex - offset, cells.length);
            cells = c;
            firstIndex = (byte) offset;
        } else if (offset > getLastIndex()) {
            AttributeRange[] c = new AttributeRange[offset - firstIndex + 1];
            System.arraycopy(cells, 0, c, 0, cells.length);
            cells = c;
        }
        cells[offset - firstIndex] = row;
    }

    /** Moves the cells of every row for inserted columns. */
    public void insertColumns(short fromCol, short toCol) {
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].shiftForInsert(fromCol, toCol - fromCol + 1);
                }
            }
        }
    }
}
