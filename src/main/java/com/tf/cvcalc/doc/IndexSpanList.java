/*
 * Holds IndexSpan values in the order added, with no sorting or merging; callers read them back by
 * position.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IndexSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of index spans.
 */
public class IndexSpanList {

    private final List spans = new ArrayList();

    public void add(IndexSpan span) {
        spans.add(span);
    }

    public int size() {
        return spans.size();
    }

    public IndexSpan get(int i) {
        // The raw list needs this cast; an index outside 0 to size() - 1 throws
        // IndexOutOfBoundsException.
        return (IndexSpan) spans.get(i);
    }
}
