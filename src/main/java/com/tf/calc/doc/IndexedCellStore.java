/*
 * Row-indexed store of cell slots built on CellStore: slot k of the inherited cells array holds
 * index firstIndex + k. Each non-null slot is a CellAttributeRange, since createCell makes them so
 * and the casts here need it. The methods pass column edits to every slot, copy the head or tail
 * slots, splice a new block of slots into the array, and null out slots by index range.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.CellStore;

public class IndexedCellStore extends CellStore {

    protected IndexedCellStore() {
        super();
    }

    protected IndexedCellStore(boolean initCols) {
        super(initCols);
    }

    /**
     * Moves only the origin; existing slots then stand for indexes counted from origin.
     */
    public void setOrigin(byte origin) {
        firstIndex = origin;
    }

    /**
     * Offsets outside firstIndex..getLastIndex() are ignored; a slot is nulled only if it is blank
     * once its contents are released.
     */
    protected final void releaseCell(int cellOffset) {
        if (cellOffset < firstIndex)
            return;
        if (cellOffset > getLastIndex())
            return;
        if (cells[cellOffset - firstIndex] != null) {
            ((CellAttributeRange) cells[cellOffset - firstIndex]).releaseContents();
            if (cells[cellOffset - firstIndex].isBlank((short) 0)) {
                cells[cellOffset - firstIndex] = null;
            }
        }
    }

    /**
     * Passes the column shift to every non-null slot; empty slots and a null array are skipped.
     */
    void updateCellsForInsert(int col, int count) {
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    ((CellAttributeRange) cells[i]).shiftForInsert(col, count);
                }
            }
        }
    }

    void updateCellsForDelete(int firstCol, int lastCol) {
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    ((CellAttributeRange) cells[i]).shiftForDelete(firstCol, lastCol);
                }
            }
        }
    }

    protected AttributeRange createCell(short col, boolean initcols) {
        return new CellAttributeRange(col, (short) 0, initcols);
    }

    AttributeRange[] getCells() {
        return cells;
    }

    /**
     * The first count slots are copied, so count must not exceed cells.length.
     */
    AttributeRange[] copyCells(int count) {
        AttributeRange[] copy = new AttributeRange[count];
        System.arraycopy(cells, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Splices icn, which should hold one slot per index from topRow to bottomRow; the branch
     * depends on where that block sits against firstIndex..getLastIndex().
     */
    public void replaceCells(AttributeRange[] icn, byte topRow, byte bottomRow) {
        short topR = topRow;
        short bottomR = bottomRow;
        short lastRow = (short) getLastIndex();
        if (lastRow == -1) { // this is empty cells.
            cells = icn;
            firstIndex = topRow;
            lastRow = bottomR;
        } else {
            if (bottomR < firstIndex) {
                // put cell at the top
                AttributeRange[] cn = new AttributeRange[lastRow - topR + 1];
                // Example: old slots 5..8 and a new block 2..3 give a new array of 7, with icn at
                // 0..1, the old slots at 3..6 and firstIndex 2; index 4 stays null.
                System.arraycopy(icn, 0, cn, 0, icn.length);
                System.arraycopy(cells, 0, cn, firstIndex - topR, cells.length);
                cells = cn;
                firstIndex = topRow;
            } else if (topR > lastRow) {
                // put cell at the bottom
                AttributeRange[] cn = new AttributeRange[bottomR - firstIndex + 1];
                System.arraycopy(cells, 0, cn, 0, cells.length);
                System.arraycopy(icn, 0, cn, topR - firstIndex, icn.length);
                cells = cn;
                lastRow = bottomR;
            } else if (topR == firstIndex && bottomR == lastRow) {
                // replace all cell
                cells = icn;
            } else if (topR <= firstIndex && bottomR >= lastRow) {
                // new cells cover all old cells
                cells = icn;
                firstIndex = topRow;
                lastRow = bottomR;
            } else if (topR >= firstIndex && bottomR <= lastRow) {
                // replace cell
                System.arraycopy(icn, 0, cells, topR - firstIndex, icn.length);
            } else if (topR < firstIndex && bottomR < lastRow) {
                // put cell at the top, but reach to old
                AttributeRange[] cn = new AttributeRange[lastRow - topR + 1];
                System.arraycopy(icn, 0, cn, 0, icn.length);
                // Example: old 5..8 and new 3..6: icn fills indexes 3..6, and only old indexes
                // 7..8 are kept, copied from old slot 2 to new slot 4.
                System.arraycopy(cells, bottomR - firstIndex + 1, cn, bottomR - topR + 1, lastRow - bottomR);
                cells = cn;
                firstIndex = topRow;
            } else {
                // put cell at the bottom, but reach to old
                AttributeRange[] cn = new AttributeRange[bottomR - firstIndex + 1];
                // Old indexes firstIndex..topR-1 are kept and icn follows them; old slots from
                // topR on are dropped.
                System.arraycopy(cells, 0, cn, 0, topR - firstIndex);
                System.arraycopy(icn, 0, cn, topR - firstIndex, icn.length);
                cells = cn;
                lastRow = bottomR;
            }
        }
    }

    void setCells(AttributeRange[] newCells, byte startIndex, byte endIndex) {
        cells = newCells;
        firstIndex = startIndex;
    }

    /**
     * Scans maxblanks slots downward from the last index and returns the length from the last
     * index down to the lowest non-null slot seen, or 1 if none is seen: last index 10 with slot
     * 10 null, 9 set and 8 null gives 2 for maxblanks 3. maxblanks must not exceed the slot count.
     */
    int countTrailingBlanks(int maxblanks) {
        short eidx = (short) getLastIndex();
        short idx = eidx;
        int cnt = 0;
        int lastidx = idx;
        while (cnt < maxblanks) {
            if (cells[idx - firstIndex] != null) {
                lastidx = idx;
            }
            ++cnt;
            --idx;
        }
        return eidx - lastidx + 1;
    }

    /**
     * Copies the last count slots; count must not exceed cells.length.
     */
    AttributeRange[] copyTailCells(int count) {
        AttributeRange[] tail = new AttributeRange[count];
        System.arraycopy(cells, cells.length - count, tail, 0, tail.length);
        return tail;
    }

    /**
     * Mirror of countTrailingBlanks, scanning upward from firstIndex: firstIndex 0 with slot 0
     * null, 1 set and 2 null gives 2 for maxblanks 3.
     */
    int countLeadingBlanks(int maxblanks) {
        int sidx = firstIndex;
        int idx = firstIndex;
        int cnt = 0;
        int lastidx = sidx;
        while (cnt < maxblanks) {
            if (cells[idx - firstIndex] != null) {
                lastidx = idx;
            }
            ++cnt;
            ++idx;
        }
        return lastidx - firstIndex + 1;
    }

    void clearRange(int startIndex, int endIndex, int modifyNum) {
        int lastIndex = (short) getLastIndex();
        if (lastIndex == -1) {
            return;
        }

        // Both bounds are first lowered by modifyNum, then clamped to the stored indexes:
        // firstIndex 2, last 9, range 5..20 and modifyNum 1 clear 4..9.
        startIndex -= modifyNum;
        endIndex -= modifyNum;

        for (int i = Math.max(firstIndex, startIndex), len = Math.min(lastIndex, endIndex); i <= len; i++) {
            if (cells[i - firstIndex] != null) {
                cells[i - firstIndex] = null;
            }
        }
    }
}
