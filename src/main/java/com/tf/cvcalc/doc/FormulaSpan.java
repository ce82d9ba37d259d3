package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of cell ranges on one sheet, as a reference in a formula holds them. The sheet is kept as
 * its sheet reference (the sheet index). The row and column offsets move every range when the
 * span is written somewhere else.
 */
public class FormulaSpan implements Cloneable {

    /** Set on the spans a chart's series refer to. */
    public static final int CHART_REFERENCE = 0x0100;

    /** Set on the span a defined name stands for. */
    public static final int NAME_FORMULA = 0x0200;

    protected int sheetRef;
    protected List ranges = new ArrayList();
    private int flags;

    /** A span with no sheet of its own: it refers to the active sheet. */
    public FormulaSpan() {
        this(-1);
    }

    public FormulaSpan(int sheetRef) {
        this.sheetRef = sheetRef;
    }

    public FormulaSpan(int sheetRef, CellRange range) {
        this(sheetRef);
        ranges.add(range);
    }

    public FormulaSpan(int sheetRef, int firstRow, int firstCol, int lastRow, int lastCol) {
        this(sheetRef, new CellRange(firstRow, firstCol, lastRow, lastCol));
    }

    /** A span of the one cell. */
    public FormulaSpan(int sheetRef, int row, int col) {
        this(sheetRef, row, col, row, col);
    }

    public int getSheetRef() {
        return sheetRef;
    }

    /** The index of the sheet the span refers to in the given workbook. */
    public int getSheetIndex(Workbook workbook) {
        return sheetRef < 0 ? workbook.getActiveSheetIndex() : Math.min(sheetRef, workbook.getSheetCount() - 1);
    }

    public int getRangeCount() {
        return ranges.size();
    }

    public CellRange getRange(int i) {
        return (CellRange) ranges.get(i);
    }

    public void addArea(CellRange range) {
        ranges.add(range);
    }

    /**
     * Extends the last range so that it reaches the given cell.
     */
    public void appendRange(int row, int col) {
        if (ranges.isEmpty()) {
            ranges.add(new CellRange(row, col, row, col));
        } else {
            getRange(ranges.size() - 1).mergeWith(new CellRange(row, col, row, col));
        }
    }

    public void setRowOffset(int rows) {
        for (int i = 0; i < ranges.size(); i++) {
            CellRange r = getRange(i);
            r.setRange(r.getFirstRow() + rows, r.getFirstCol(), r.getLastRow() + rows, r.getLastCol());
        }
    }

    public void setColOffset(int cols) {
        for (int i = 0; i < ranges.size(); i++) {
            CellRange r = getRange(i);
            r.setRange(r.getFirstRow(), r.getFirstCol() + cols, r.getLastRow(), r.getLastCol() + cols);
        }
    }

    public void setChartReference(boolean on) {
        setFlag(CHART_REFERENCE, on);
    }

    public void setNameFormula(boolean on) {
        setFlag(NAME_FORMULA, on);
    }

    private void setFlag(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public int getFlags(Workbook workbook) {
        return flags;
    }

    /** Equal when both refer to the same ranges, in the same order, on the same sheet. */
    @Override
    public boolean equals(Object o) {
        return o instanceof FormulaSpan && ((FormulaSpan) o).sheetRef == sheetRef
            && ((FormulaSpan) o).ranges.equals(ranges);
    }

    @Override
    public int hashCode() {
        return 31 * sheetRef + ranges.hashCode();
    }

    @Override
    public Object clone() {
        try {
            FormulaSpan copy = (FormulaSpan) super.clone();
            copy.ranges = new ArrayList();
            for (int i = 0; i < ranges.size(); i++) {
                copy.ranges.add(getRange(i).clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
