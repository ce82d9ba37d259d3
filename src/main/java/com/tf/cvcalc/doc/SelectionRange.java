package com.tf.cvcalc.doc;

/**
 * The selection of a sheet: one or more ranges, the index of the active range and the active
 * cell.
 */
public class SelectionRange extends FormulaSpan {

    private int activeIndex;
    private int activeRow;
    private int activeCol;

    public SelectionRange() {
        super(0);
    }

    public SelectionRange(CellRange range) {
        this(0, range);
    }

    public SelectionRange(int sheetRef, CellRange range) {
        super(sheetRef, range);
        activeRow = range.getFirstRow();
        activeCol = range.getFirstCol();
    }

    public SelectionRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        this(new CellRange(firstRow, firstCol, lastRow, lastCol));
    }

    public SelectionRange(SelectionRange source) {
        super(source.sheetRef);
        copyFrom(source);
    }

    public CellRange[] getRanges() {
        return (CellRange[]) ranges.toArray(new CellRange[ranges.size()]);
    }

    public void setRanges(CellRange[] newRanges) {
        ranges.clear();
        for (int i = 0; i < newRanges.length; i++) {
            ranges.add(newRanges[i]);
        }
        activeIndex = 0;
    }

    /** Makes the selection the single given range, with the active cell at its top-left. */
    public void setRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        setRangeWithAnchor(firstRow, firstCol, lastRow, lastCol, firstRow, firstCol);
    }

    public void setRange(int index, CellRange range) {
        ranges.set(index, range);
    }

    public void setRangeWithAnchor(int firstRow, int firstCol, int lastRow, int lastCol, int row, int col) {
        ranges.clear();
        ranges.add(new CellRange(firstRow, firstCol, lastRow, lastCol));
        activeIndex = 0;
        setActiveCell(row, col);
    }

    public void add(CellRange range) {
        ranges.add(range);
    }

    public int indexOf(CellRange range) {
        return ranges.indexOf(range);
    }

    public boolean isEmpty() {
        return ranges.isEmpty();
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int index) {
        activeIndex = index;
    }

    public int getActiveRow() {
        return activeRow;
    }

    public int getActiveCol() {
        return activeCol;
    }

    public void setActiveCell(int row, int col) {
        activeRow = row;
        activeCol = col;
    }

    /** The range holding the active cell. */
    public CellRange getCurrentRange() {
        return getRange(activeIndex);
    }

    public int getFirstRow() {
        return getRange(0).getFirstRow();
    }

    public int getFirstColumn() {
        return getRange(0).getFirstCol();
    }

    /** The smallest range holding every range of the selection. */
    public CellRange getBounds() {
        CellRange bounds = (CellRange) getRange(0).clone();
        for (int i = 1; i < ranges.size(); i++) {
            bounds.mergeWith(getRange(i));
        }
        return bounds;
    }

    public void setSheetRef(int sheetRef) {
        this.sheetRef = sheetRef;
    }

    /** Cuts every range down to the given bounds; a range outside them is dropped. */
    public void clipTo(CellRange bounds) {
        for (int i = ranges.size() - 1; i >= 0; i--) {
            CellRange r = getRange(i);
            if (!r.intersects(bounds)) {
                ranges.remove(i);
            } else {
                r.setRange(Math.max(r.getFirstRow(), bounds.getFirstRow()), Math.max(r.getFirstCol(), bounds.getFirstCol()),
                    Math.min(r.getLastRow(), bounds.getLastRow()), Math.min(r.getLastCol(), bounds.getLastCol()));
            }
        }
        activeIndex = Math.min(activeIndex, Math.max(ranges.size() - 1, 0));
    }

    /** Some range covers the whole sheet. */
    public boolean isEntireSheet(SheetDimensions dimensions) {
        for (int i = 0; i < ranges.size(); i++) {
            if (getRange(i).isFullSheet(dimensions)) {
                return true;
            }
        }
        return false;
    }

    /** Every range is made of whole rows. */
    public boolean isEntireRows(SheetDimensions dimensions) {
        for (int i = 0; i < ranges.size(); i++) {
            if (!getRange(i).spansAllColumns(dimensions)) {
                return false;
            }
        }
        return !ranges.isEmpty();
    }

    /** Every range is made of whole columns. */
    public boolean isEntireColumns(SheetDimensions dimensions) {
        for (int i = 0; i < ranges.size(); i++) {
            if (!getRange(i).spansAllRows(dimensions)) {
                return false;
            }
        }
        return !ranges.isEmpty();
    }

    /** Takes the ranges and the active cell of the source; the selection keeps its own sheet. */
    public void copyFrom(SelectionRange source) {
        setRanges(source.getRanges());
        for (int i = 0; i < ranges.size(); i++) {
            ranges.set(i, getRange(i).clone());
        }
        activeIndex = source.activeIndex;
        activeRow = source.activeRow;
        activeCol = source.activeCol;
    }
}
