package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

import java.util.List;

/**
 * The outline groups of one axis (rows or columns) of a sheet. Spans are one-based; the levels
 * live in the outline tree.
 */
public class OutlineGroups {

    private final OutlineTree tree = new OutlineTree();

    public OutlineTree getTree() {
        return tree;
    }

    /** Adds a group over the span: its indices go one level deeper, at most to level 7. */
    public void add(IndexSpan range) {
        tree.changeLevels(range.getStart(), range.getEnd(), 1);
    }

    /**
     * Takes the group over the span off: when some level holds that very span, its indices go one
     * level up and true is returned; otherwise nothing changes.
     */
    public boolean remove(IndexSpan range) {
        if (!tree.getSpans().contains(range)) {
            return false;
        }
        tree.changeLevels(range.getStart(), range.getEnd(), -1);
        return true;
    }

    /** Every group, the upper levels first. */
    public IndexSpan[] getGroups() {
        List spans = tree.getSpans();
        return (IndexSpan[]) spans.toArray(new IndexSpan[spans.size()]);
    }
}
