package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

/**
 * A rectangle of cells, zero-based and inclusive at both ends.
 */
public class CellRange implements Cloneable {

    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;

    public CellRange() {
    }

    public CellRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        setRange(firstRow, firstCol, lastRow, lastCol);
    }

    /**
     * A range given as the four ends of an area reference; each end carries its absolute flag.
     * A range on the sheet itself has no relative ends, so only the positions are kept.
     */
    public CellRange(boolean firstRowAbsolute, int firstRow, boolean firstColAbsolute, int firstCol,
            boolean lastRowAbsolute, int lastRow, boolean lastColAbsolute, int lastCol) {
        this(firstRow, firstCol, lastRow, lastCol);
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getFirstCol() {
        return firstCol;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getLastCol() {
        return lastCol;
    }

    public void setStartRow(int row) {
        firstRow = row;
    }

    public void setStartCol(int col) {
        firstCol = col;
    }

    public void setEndRow(int row) {
        lastRow = row;
    }

    public void setEndColumn(int col) {
        lastCol = col;
    }

    public void setRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.lastRow = lastRow;
        this.lastCol = lastCol;
    }

    public void setFirst(int row, int col) {
        firstRow = row;
        firstCol = col;
    }

    public void setLast(int row, int col) {
        lastRow = row;
        lastCol = col;
    }

    public void setRows(int first, int last) {
        firstRow = first;
        lastRow = last;
    }

    public void setColumns(int first, int last) {
        firstCol = first;
        lastCol = last;
    }

    public int getRowCount() {
        return lastRow - firstRow + 1;
    }

    public int getColCount() {
        return lastCol - firstCol + 1;
    }

    public IndexSpan getColumnRange() {
        return new IndexSpan(firstCol, lastCol);
    }

    public boolean isSingleCell() {
        return firstRow == lastRow && firstCol == lastCol;
    }

    public boolean isSingleRow() {
        return firstRow == lastRow;
    }

    public boolean isSingleColumn() {
        return firstCol == lastCol;
    }

    public boolean isMultiRow() {
        return lastRow > firstRow;
    }

    /** One row wide and more than one column long. */
    public boolean isHorizontal() {
        return firstRow == lastRow && lastCol > firstCol;
    }

    /** One column wide and more than one row long. */
    public boolean isVertical() {
        return firstCol == lastCol && lastRow > firstRow;
    }

    /** A single row or a single column of more than one cell can take one sum at its end. */
    public boolean isAutoSumCandidate() {
        return isHorizontal() || isVertical();
    }

    /** A range with no end set, or one reaching past the sheet, stands for the whole sheet. */
    public boolean isUnbounded() {
        return firstRow < 0 || firstCol < 0 || lastRow < 0 || lastCol < 0;
    }

    public boolean spansAllRows(SheetDimensions dimensions) {
        return firstRow <= 0 && lastRow >= dimensions.getMaxRow();
    }

    public boolean spansAllColumns(SheetDimensions dimensions) {
        return firstCol <= 0 && lastCol >= dimensions.getMaxColumn();
    }

    public boolean isFullSheet(SheetDimensions dimensions) {
        return spansAllRows(dimensions) && spansAllColumns(dimensions);
    }

    public boolean containsRow(int row) {
        return row >= firstRow && row <= lastRow;
    }

    public boolean containsColumn(int col) {
        return col >= firstCol && col <= lastCol;
    }

    public boolean contains(int row, int col) {
        return containsRow(row) && containsColumn(col);
    }

    public boolean contains(CellRange range) {
        return containsArea(range.firstRow, range.firstCol, range.lastRow, range.lastCol);
    }

    public boolean containsArea(int firstRow, int firstCol, int lastRow, int lastCol) {
        return containsRows(firstRow, lastRow) && containsCols(firstCol, lastCol);
    }

    /** True when the rows first..last all lie inside this range's rows. */
    public boolean containsRows(int first, int last) {
        return first >= firstRow && last <= lastRow;
    }

    /** True when the columns first..last all lie inside this range's columns. */
    public boolean containsCols(int first, int last) {
        return first >= firstCol && last <= lastCol;
    }

    public boolean overlapsRows(int first, int last) {
        return first <= lastRow && last >= firstRow;
    }

    public boolean overlapsColumns(int first, int last) {
        return first <= lastCol && last >= firstCol;
    }

    public boolean intersects(int firstRow, int firstCol, int lastRow, int lastCol) {
        return overlapsRows(firstRow, lastRow) && overlapsColumns(firstCol, lastCol);
    }

    public boolean intersects(CellRange range) {
        return intersects(range.firstRow, range.firstCol, range.lastRow, range.lastCol);
    }

    /** The other range sits right above or right below this one. */
    public boolean isAdjacentRow(CellRange range) {
        return range.firstRow == lastRow + 1 || range.lastRow + 1 == firstRow;
    }

    /** The other range sits right left or right of this one. */
    public boolean isAdjacentColumn(CellRange range) {
        return range.firstCol == lastCol + 1 || range.lastCol + 1 == firstCol;
    }

    /** Grows this range to the smallest rectangle holding both. */
    public void mergeWith(CellRange range) {
        setRange(Math.min(firstRow, range.firstRow), Math.min(firstCol, range.firstCol),
            Math.max(lastRow, range.lastRow), Math.max(lastCol, range.lastCol));
    }

    /**
     * Widens the range by the given numbers of rows and columns: a negative count moves the
     * first edge back, a positive one moves the last edge on.
     */
    public void expand(int rows, int cols) {
        if (rows < 0) {
            firstRow += rows;
        } else {
            lastRow += rows;
        }
        if (cols < 0) {
            firstCol += cols;
        } else {
            lastCol += cols;
        }
    }

    /** Changes the size by the given rows and columns, keeping the first cell in place. */
    public void resize(int rows, int cols) {
        lastRow += rows;
        lastCol += cols;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellRange)) {
            return false;
        }
        CellRange r = (CellRange) o;
        return r.firstRow == firstRow && r.firstCol == firstCol && r.lastRow == lastRow && r.lastCol == lastCol;
    }

    @Override
    public int hashCode() {
        return ((firstRow * 31 + firstCol) * 31 + lastRow) * 31 + lastCol;
    }

    @Override
    public String toString() {
        return "(" + firstRow + "," + firstCol + ")-(" + lastRow + "," + lastCol + ")";
    }
}
