package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of one axis (rows or columns) of a sheet. For each level 1..getMaxLevel() it keeps
 * the spans, one-based and sorted by start, whose indices have that level or a deeper one; a span
 * of a level lies inside a span of the level above it.
 */
public class OutlineTree {

    /** The deepest outline level. */
    public static final int MAX_LEVEL = 7;

    private final List[] levels = new List[MAX_LEVEL + 1];
    private byte maxLevel;

    public OutlineTree() {
        for (int level = 1; level <= MAX_LEVEL; level++) {
            levels[level] = new ArrayList();
        }
    }

    /** The deepest level holding a span, 0 when there is no outline. */
    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(byte level) {
        maxLevel = level;
    }

    /** The spans of the level, sorted by start; the list is the outline's own. */
    public List getRangesAt(int level) {
        return levels[level];
    }

    /** Puts each span of the group in at its level; a span already there is not added twice. */
    public void add(RangeGroup group) {
        for (int i = 0; i < group.size(); i++) {
            IndexSpan span = group.get(i);
            int level = span.getLevel();
            if (level < 1 || level > MAX_LEVEL || levels[level].contains(span)) {
                continue;
            }
            List list = levels[level];
            int at = 0;
            while (at < list.size() && ((IndexSpan) list.get(at)).getStart() < span.getStart()) {
                at++;
            }
            list.add(at, span);
            if (level > maxLevel) {
                maxLevel = (byte) level;
            }
        }
    }

    /** Takes each span of the group out of its level. */
    public void remove(RangeGroup group) {
        for (int i = 0; i < group.size(); i++) {
            IndexSpan span = group.get(i);
            if (span.getLevel() >= 1 && span.getLevel() <= MAX_LEVEL) {
                levels[span.getLevel()].remove(span);
            }
        }
        while (maxLevel > 0 && levels[maxLevel].isEmpty()) {
            maxLevel--;
        }
    }

    /** Every span of every level, the upper levels first. */
    public List getSpans() {
        List spans = new ArrayList();
        for (int level = 1; level <= maxLevel; level++) {
            spans.addAll(levels[level]);
        }
        return spans;
    }

    /**
     * Changes the level of the indices start..end by delta, kept within 0..MAX_LEVEL, and rebuilds
     * the spans of every level from the levels of the indices. Neighbouring spans of one level join.
     */
    public void changeLevels(int start, int end, int delta) {
        int first = start;
        int last = end;
        for (int level = 1; level <= maxLevel; level++) {
            for (int i = 0; i < levels[level].size(); i++) {
                IndexSpan span = (IndexSpan) levels[level].get(i);
                first = Math.min(first, span.getStart());
                last = Math.max(last, span.getEnd());
            }
        }
        byte[] lv = levelsOf(first, last);
        for (int i = start; i <= end; i++) {
            lv[i - first] = (byte) Math.max(0, Math.min(MAX_LEVEL, lv[i - first] + delta));
        }
        clear();
        for (int level = 1; level <= MAX_LEVEL; level++) {
            for (int i = 0; i < lv.length; i++) {
                if (lv[i] >= level) {
                    int runStart = i;
                    while (i + 1 < lv.length && lv[i + 1] >= level) {
                        i++;
                    }
                    levels[level].add(new IndexSpan(runStart + first, i + first, (byte) level));
                    maxLevel = (byte) level;
                }
            }
        }
    }

    /** Drops every span. */
    public void clear() {
        for (int level = 1; level <= MAX_LEVEL; level++) {
            levels[level].clear();
        }
        maxLevel = 0;
    }

    /** The level of each index of first..last: the deepest level whose spans hold it. */
    private byte[] levelsOf(int first, int last) {
        byte[] lv = new byte[last - first + 1];
        for (int level = 1; level <= maxLevel; level++) {
            for (int i = 0; i < levels[level].size(); i++) {
                IndexSpan span = (IndexSpan) levels[level].get(i);
                for (int k = Math.max(first, span.getStart()); k <= Math.min(last, span.getEnd()); k++) {
                    lv[k - first] = (byte) level;
                }
            }
        }
        return lv;
    }
}
