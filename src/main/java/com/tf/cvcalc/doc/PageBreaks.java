/*
 * Keeps break indices in the order added, without duplicates; inserting moves breaks at or after
 * the first new index on by the count inserted, and deleting drops breaks in the deleted span and
 * moves later ones back.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Manual page breaks of a sheet: the indices of rows (or columns) a new page starts at. They follow
 * inserted and deleted rows or columns.
 */
public class PageBreaks {

    private final List breaks = new ArrayList();

    public void add(int index) {
        if (!breaks.contains(Integer.valueOf(index))) {
            breaks.add(Integer.valueOf(index));
        }
    }

    public boolean contains(int index) {
        return breaks.contains(Integer.valueOf(index));
    }

    public void insertRows(int from, int to) {
        shift(from, to - from + 1);
    }

    public void insertColumns(short from, short to) {
        shift(from, to - from + 1);
    }

    public void deleteRows(int from, int to) {
        delete(from, to);
    }

    public void deleteColumns(int from, int to) {
        delete(from, to);
    }

    /**
     * For example, insertRows(5, 7) gives a count of 3, so a break at 5 becomes 8 and one at 4
     * stays.
     */
    private void shift(int from, int count) {
        for (int i = 0; i < breaks.size(); i++) {
            int b = ((Integer) breaks.get(i)).intValue();
            if (b >= from) {
                breaks.set(i, Integer.valueOf(b + count));
            }
        }
    }

    /**
     * Walks backwards so that remove(i) does not skip the next entry; deleteRows(3, 4) drops a
     * break at 4 and moves 10 to 8.
     */
    private void delete(int from, int to) {
        int count = to - from + 1;
        for (int i = breaks.size() - 1; i >= 0; i--) {
            int b = ((Integer) breaks.get(i)).intValue();
            if (b >= from && b <= to) {
                breaks.remove(i);
            } else if (b > to) {
                breaks.set(i, Integer.valueOf(b - count));
            }
        }
    }
}
