package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

/**
 * A set of outline spans, each with the level it has in the outline.
 */
public class RangeGroup extends IndexSpanList {

    /** A deep copy: the spans are copied too. */
    public RangeGroup copy() {
        RangeGroup group = new RangeGroup();
        for (int i = 0; i < size(); i++) {
            group.add(get(i).copy());
        }
        return group;
    }

    /** The smallest span holding every span of the group, or null when the group is empty. */
    public IndexSpan getBounds() {
        IndexSpan bounds = null;
        for (int i = 0; i < size(); i++) {
            bounds = bounds == null ? get(i).copy() : bounds.union(get(i));
        }
        return bounds;
    }
}
