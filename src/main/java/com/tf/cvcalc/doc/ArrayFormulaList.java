package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The array formulas of a sheet, in the order they were entered.
 */
public class ArrayFormulaList {

    private final List items = new ArrayList();

    public int size() {
        return items.size();
    }

    public ArrayFormula get(int i) {
        return (ArrayFormula) items.get(i);
    }

    public void add(ArrayFormula formula) {
        items.add(formula);
    }

    public void set(int i, ArrayFormula formula) {
        items.set(i, formula);
    }

    public boolean contains(ArrayFormula formula) {
        return items.contains(formula);
    }

    /** The array formula whose range holds the cell, or null. */
    public ArrayFormula find(int row, int col) {
        int i = indexOf(row, col);
        return i < 0 ? null : get(i);
    }

    /** The position of the array formula whose range holds the cell, or -1. */
    public int indexOf(int row, int col) {
        for (int i = 0; i < items.size(); i++) {
            if (get(i).getRange().contains(row, col)) {
                return i;
            }
        }
        return -1;
    }

    public void removeAt(int i) {
        items.remove(i);
    }

    public void removeAll(ArrayFormulaList list) {
        items.removeAll(list.items);
    }

    /** The array formulas whose range meets the range. */
    public ArrayFormulaList findIn(CellRange range) {
        ArrayFormulaList found = new ArrayFormulaList();
        for (int i = 0; i < items.size(); i++) {
            if (get(i).getRange().intersects(range)) {
                found.add(get(i));
            }
        }
        return found;
    }

    /** The array formulas whose range meets one of the span's ranges. */
    public ArrayFormulaList findIn(FormulaSpan span) {
        ArrayFormulaList found = new ArrayFormulaList();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < span.getRangeCount(); j++) {
                if (get(i).getRange().intersects(span.getRange(j))) {
                    found.add(get(i));
                    break;
                }
            }
        }
        return found;
    }

    /** The array formulas lying wholly inside the range. */
    public ArrayFormulaList findWithin(CellRange range) {
        ArrayFormulaList found = new ArrayFormulaList();
        for (int i = 0; i < items.size(); i++) {
            if (range.contains(get(i).getRange())) {
                found.add(get(i));
            }
        }
        return found;
    }
}
