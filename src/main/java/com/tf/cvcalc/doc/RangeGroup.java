package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of outline spans, each with the level it has in the outline.
 */
public class RangeGroup {

    private final List spans = new ArrayList();

    /** A deep copy: the spans are copied too. */
    public RangeGroup copy() {
        RangeGroup group = new RangeGroup();
        for (int i = 0; i < spans.size(); i++) {
            group.add(get(i).copy());
        }
        return group;
    }

    public void add(IndexSpan span) {
        spans.add(span);
    }

    public int size() {
        return spans.size();
    }

    public IndexSpan get(int i) {
        return (IndexSpan) spans.get(i);
    }

    /** The smallest span holding every span of the group, or null when the group is empty. */
    public IndexSpan getBounds() {
        IndexSpan bounds = null;
        for (int i = 0; i < spans.size(); i++) {
            bounds = bounds == null ? get(i).copy() : bounds.union(get(i));
        }
        return bounds;
    }
}
