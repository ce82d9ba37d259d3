package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The merged areas of a sheet. Areas do not overlap; each is kept with its range.
 */
public class MergeModel {

    private final List<MergedArea> areas = new ArrayList<MergedArea>();

    /** Adds the range as a merged area; a range merged already is not added twice. */
    public void add(CellRange range) {
        if (indexOf(range) < 0) {
            areas.add(new MergedArea(range));
        }
    }

    /** The index of the merged area equal to the range, or -1. */
    public int indexOf(CellRange range) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getRange().equals(range)) {
                return i;
            }
        }
        return -1;
    }

    /** The merged areas (MergedArea) that meet the range; a copy, so areas may be removed meanwhile. */
    public Iterator iterator(CellRange range) {
        List<MergedArea> found = new ArrayList<MergedArea>();
        for (MergedArea area : areas) {
            if (area.getRange().intersects(range)) {
                found.add(area);
            }
        }
        return found.iterator();
    }

    /** The merged area holding the cell, or null. */
    public MergedArea find(int row, int col) {
        for (MergedArea area : areas) {
            if (area.getRange().contains(row, col)) {
                return area;
            }
        }
        return null;
    }

    /** The range of the merged area holding the cell; the cell alone when it is not merged. */
    public CellRange getMergedRange(int row, int col) {
        MergedArea area = find(row, col);
        return area != null ? (CellRange) area.getRange().clone() : new CellRange(row, col, row, col);
    }

    public boolean intersects(CellRange range) {
        return iterator(range).hasNext();
    }

    /** The ranges of the merged areas that meet the range, or null when there are none. */
    public CellRange[] getIntersecting(CellRange range) {
        List<CellRange> found = new ArrayList<CellRange>();
        for (Iterator it = iterator(range); it.hasNext();) {
            found.add(((MergedArea) it.next()).getRange());
        }
        return found.isEmpty() ? null : found.toArray(new CellRange[found.size()]);
    }

    /** The ranges of the merged areas that meet a range of the selection, or null when there are none. */
    public CellRange[] getIntersectingSelection(SelectionRange selection) {
        List<CellRange> found = new ArrayList<CellRange>();
        for (MergedArea area : areas) {
            for (int i = 0; i < selection.getRangeCount(); i++) {
                if (area.getRange().intersects(selection.getRange(i))) {
                    found.add(area.getRange());
                    break;
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new CellRange[found.size()]);
    }

    public void remove(MergedArea area) {
        areas.remove(area);
    }

    /** Removes the merged area equal to the range. */
    public void remove(CellRange range) {
        int i = indexOf(range);
        if (i >= 0) {
            areas.remove(i);
        }
    }

    /** Removes the merged areas equal to the ranges. */
    public void removeAll(CellRange[] ranges) {
        for (int i = 0; i < ranges.length; i++) {
            remove(ranges[i]);
        }
    }

    /**
     * Removes the merged areas that meet the range, all but keep (none when null), and the shapes
     * drawn over them.
     */
    public void removeAll(CellRange range, MergedArea keep, IShapeList shapes) {
        for (Iterator it = iterator(range); it.hasNext();) {
            MergedArea area = (MergedArea) it.next();
            if (area != keep) {
                DrawingShape shape = area.getShape(shapes);
                if (shape != null) {
                    shapes.remove(shape);
                }
                areas.remove(area);
            }
        }
    }

    /** Removes the merged areas that meet the range. */
    public void removeIntersecting(CellRange range) {
        for (Iterator it = iterator(range); it.hasNext();) {
            areas.remove(it.next());
        }
    }

    /** Removes the merged areas lying wholly inside the range. */
    public void removeInside(CellRange range) {
        for (Iterator it = iterator(range); it.hasNext();) {
            MergedArea area = (MergedArea) it.next();
            if (range.contains(area.getRange())) {
                areas.remove(area);
            }
        }
    }

    /** Rows inserted at fromRow: areas below move down, areas across the row grow. */
    public void insertRows(int fromRow, int count) {
        for (MergedArea area : areas) {
            CellRange r = area.getRange();
            if (r.getFirstRow() >= fromRow) {
                r.setRange(r.getFirstRow() + count, r.getFirstCol(), r.getLastRow() + count, r.getLastCol());
            } else if (r.getLastRow() >= fromRow) {
                r.setRange(r.getFirstRow(), r.getFirstCol(), r.getLastRow() + count, r.getLastCol());
            }
        }
    }

    /** Columns inserted at fromCol: areas to the right move, areas across the column grow. */
    public void insertColumns(int fromCol, int count) {
        for (MergedArea area : areas) {
            CellRange r = area.getRange();
            if (r.getFirstCol() >= fromCol) {
                r.setRange(r.getFirstRow(), r.getFirstCol() + count, r.getLastRow(), r.getLastCol() + count);
            } else if (r.getLastCol() >= fromCol) {
                r.setRange(r.getFirstRow(), r.getFirstCol(), r.getLastRow(), r.getLastCol() + count);
            }
        }
    }

    /**
     * Rows fromRow.. (count of them) deleted: areas below move up, areas across lose the deleted
     * rows, areas left with a single cell or none are dropped.
     */
    public void deleteRows(int fromRow, int count) {
        int last = fromRow + count - 1;
        for (Iterator<MergedArea> it = areas.iterator(); it.hasNext();) {
            CellRange r = it.next().getRange();
            int first = shiftForDelete(r.getFirstRow(), fromRow, last, count);
            int end = r.getLastRow() > last ? r.getLastRow() - count : Math.min(r.getLastRow(), fromRow - 1);
            if (end < first || first == end && r.getFirstCol() == r.getLastCol()) {
                it.remove();
            } else {
                r.setRange(first, r.getFirstCol(), end, r.getLastCol());
            }
        }
    }

    /** Columns deleted, as deleteRows does for rows. */
    public void deleteColumns(int fromCol, int count) {
        int last = fromCol + count - 1;
        for (Iterator<MergedArea> it = areas.iterator(); it.hasNext();) {
            CellRange r = it.next().getRange();
            int first = shiftForDelete(r.getFirstCol(), fromCol, last, count);
            int end = r.getLastCol() > last ? r.getLastCol() - count : Math.min(r.getLastCol(), fromCol - 1);
            if (end < first || first == end && r.getFirstRow() == r.getLastRow()) {
                it.remove();
            } else {
                r.setRange(r.getFirstRow(), first, r.getLastRow(), end);
            }
        }
    }

    /** Where a first index goes when first..last (count of them) are deleted. */
    private static int shiftForDelete(int index, int first, int last, int count) {
        if (index > last) {
            return index - count;
        }
        return Math.min(index, first);
    }
}
