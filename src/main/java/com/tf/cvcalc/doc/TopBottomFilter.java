package com.tf.cvcalc.doc;

/**
 * The criteria of a top or bottom filter: the largest (top) or smallest values of a column, n
 * items or n percent of the items.
 */
public class TopBottomFilter {

    private final boolean top;
    private final boolean percent;
    private final int count;

    public TopBottomFilter(boolean top, boolean percent, int count) {
        this.top = top;
        this.percent = percent;
        this.count = count;
    }

    /**
     * The number of items to keep out of totalCount: n, or n percent of the items rounded down
     * (10 percent of 25 items is 2).
     */
    public int getLimit(int totalCount) {
        return percent ? totalCount * count / 100 : count;
    }

    public boolean isTop() {
        return top;
    }
}
