package com.tf.cvcalc.doc;

import com.tf.calc.doc.RangeAttributeList;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.util.IndexSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The column attributes of a sheet: runs of columns (AttributeEntry, sorted by start, not
 * overlapping) with their width, style, hidden flag and outline level. A column outside every run
 * has the default width and the sheet's default style.
 */
public abstract class AttributeList implements Cloneable {

    /** Default width: 8.43 characters in 1/256 of a character. */
    private static final short DEFAULT_WIDTH = 2340;

    protected List entries = new ArrayList();
    private short defaultWidth = DEFAULT_WIDTH;
    private final StyleRecord font;
    private final SheetBase sheet;

    protected AttributeList(RangeAttributeList source) {
        font = ((AttributeList) source).font;
        sheet = ((AttributeList) source).sheet;
        defaultWidth = ((AttributeList) source).defaultWidth;
        for (int i = 0; i < ((AttributeList) source).entries.size(); i++) {
            entries.add(((AttributeEntry) ((AttributeList) source).entries.get(i)).clone());
        }
    }

    protected AttributeList(Workbook workbook, SheetBase sheet, StyleRecord font) {
        this.font = font;
        this.sheet = sheet;
    }

    public short getDefaultWidth() {
        return defaultWidth;
    }

    /** The run covering the column, or null. */
    public AttributeEntry getEntry(int col) {
        for (int i = 0; i < entries.size(); i++) {
            AttributeEntry e = (AttributeEntry) entries.get(i);
            if (col >= e.getStart() && col <= e.getEnd()) {
                return e;
            }
        }
        return null;
    }

    /** The run covering the column, made as a one-column run with default attributes when missing. */
    public AttributeEntry getLine(int col) {
        AttributeEntry e = getEntry(col);
        if (e == null) {
            e = new AttributeEntry(col, col, defaultWidth, (short) 0);
            addEntry(e);
        } else if (e.getStart() != col || e.getEnd() != col) {
            splitAt(entries.indexOf(e), col);
            e = getEntry(col);
            if (e.getEnd() != col) {
                splitAt(entries.indexOf(e), col + 1);
                e = getEntry(col);
            }
        }
        return e;
    }

    /** Puts the run in order; the columns it covers are taken out of the runs holding them. */
    public void addEntry(AttributeEntry entry) {
        cut(entry.getStart(), entry.getEnd());
        int i = 0;
        while (i < entries.size() && ((AttributeEntry) entries.get(i)).getStart() < entry.getStart()) {
            i++;
        }
        entries.add(i, entry);
    }

    /** Splits the i-th run so that a new run starts at col. */
    protected void splitAt(int i, int col) {
        AttributeEntry e = (AttributeEntry) entries.get(i);
        if (col <= e.getStart() || col > e.getEnd()) {
            return;
        }
        AttributeEntry tail = e.copy(col, e.getEnd());
        e.setEnd(col - 1);
        entries.add(i + 1, tail);
    }

    /**
     * Splits the runs at the column edges of every range of the selection, so that no run reaches
     * over an edge; with create, the columns of the ranges without a run get one.
     */
    public void splitAt(SelectionRange selection, boolean create) {
        for (int r = 0; r < selection.getRangeCount(); r++) {
            CellRange range = selection.getRange(r);
            for (int i = entries.size() - 1; i >= 0; i--) {
                splitAt(i, range.getLastCol() + 1);
                splitAt(i, range.getFirstCol());
            }
            for (int c = range.getFirstCol(); create && c <= range.getLastCol(); c++) {
                getLine(c);
            }
        }
    }

    /** Takes the columns first..last out of every run. */
    private void cut(int first, int last) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            AttributeEntry e = (AttributeEntry) entries.get(i);
            if (e.getEnd() < first || e.getStart() > last) {
                continue;
            }
            if (e.getStart() >= first && e.getEnd() <= last) {
                entries.remove(i);
            } else if (e.getStart() < first && e.getEnd() > last) {
                AttributeEntry tail = e.copy(last + 1, e.getEnd());
                e.setEnd(first - 1);
                entries.add(i + 1, tail);
            } else if (e.getStart() < first) {
                e.setEnd(first - 1);
            } else {
                e.setStart(last + 1);
            }
        }
    }

    /**
     * Gives the columns start..end the default width again; with clearStyle their runs are
     * dropped altogether.
     */
    protected void resetRange(int start, int end, boolean width, boolean clearStyle) {
        for (int c = start; c <= end; c++) {
            AttributeEntry e = getEntry(c);
            if (e == null) {
                continue;
            }
            if (clearStyle && e.getStyle() == 0 && !e.isHidden() && e.getOutlineLevel() == 0) {
                cut(c, c);
            } else if (width) {
                getLine(c).setSize(defaultWidth);
            }
        }
    }

    /** Joins neighbouring runs with the same attributes. */
    protected void normalize() {
        for (int i = entries.size() - 1; i > 0; i--) {
            AttributeEntry a = (AttributeEntry) entries.get(i - 1);
            AttributeEntry b = (AttributeEntry) entries.get(i);
            if (a.getEnd() + 1 == b.getStart() && a.sameAttributes(b)) {
                a.setEnd(b.getEnd());
                entries.remove(i);
            }
        }
    }

    /** A width in characters as 1/256 of a character. */
    protected short toAttributeValue(double width) {
        return (short) Math.round(width * 256);
    }

    /** The style of the column. */
    public short getValue(int col) {
        AttributeEntry e = getEntry(col);
        return e == null ? 0 : e.getStyle();
    }

    /** Some column carries the style. */
    public boolean hasValue(short style) {
        for (int i = 0; i < entries.size(); i++) {
            if (((AttributeEntry) entries.get(i)).getStyle() == style) {
                return true;
            }
        }
        return false;
    }

    /** The first column of a run, or -1. */
    public int getFirstIndex() {
        return entries.isEmpty() ? -1 : ((AttributeEntry) entries.get(0)).getStart();
    }

    /** The last column of a run, or -1. */
    public int getLastIndex() {
        return entries.isEmpty() ? -1 : ((AttributeEntry) entries.get(entries.size() - 1)).getEnd();
    }

    /** Gives the columns of the span the style. */
    public void setStyle(short style, IndexSpan cols) {
        for (int c = cols.getStart(); c <= cols.getEnd(); c++) {
            if (style != 0 || getEntry(c) != null) {
                getLine(c).setFormatIndex(style);
            }
        }
        normalize();
    }

    public void setColumnsHidden(int start, int end, boolean hidden, boolean collapsed) {
        for (int c = start; c <= end; c++) {
            getLine(c).setHidden(hidden);
        }
        normalize();
        sheet.refreshShapeVisibility();
    }

    /** Shifts the runs right of inserted columns; a run holding the insert point grows. */
    public void insertColumns(IndexSpan cols) {
        int n = cols.getLength();
        for (int i = 0; i < entries.size(); i++) {
            AttributeEntry e = (AttributeEntry) entries.get(i);
            if (e.getStart() >= cols.getStart()) {
                e.setStart(e.getStart() + n);
                e.setEnd(e.getEnd() + n);
            } else if (e.getEnd() >= cols.getStart()) {
                e.setEnd(e.getEnd() + n);
            }
        }
    }

    /** Removes the deleted columns from the runs and shifts the runs after them back. */
    public void deleteColumns(IndexSpan cols) {
        cut(cols.getStart(), cols.getEnd());
        int n = cols.getLength();
        for (int i = 0; i < entries.size(); i++) {
            AttributeEntry e = (AttributeEntry) entries.get(i);
            if (e.getStart() > cols.getEnd()) {
                e.setStart(e.getStart() - n);
                e.setEnd(e.getEnd() - n);
            }
        }
        normalize();
    }

    public abstract Object clone();
}
