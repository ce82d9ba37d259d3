package com.tf.cvcalc.doc;

import java.util.BitSet;

/**
 * A set of row or column indices.
 */
public class IndexSet {

    private final BitSet bits = new BitSet();

    public void add(int index) {
        bits.set(index);
    }

    public boolean contains(int index) {
        return bits.get(index);
    }

    /** The lowest index in the set, or -1 when it is empty. */
    public int getFirst() {
        return bits.nextSetBit(0);
    }

    /** The highest index in the set, or -1 when it is empty. */
    public int getLast() {
        return bits.length() - 1;
    }
}
