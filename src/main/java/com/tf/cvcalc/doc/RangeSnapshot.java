package com.tf.cvcalc.doc;

/**
 * The state of a row's attribute run at one moment: the value, its flags and the count of entries.
 */
public class RangeSnapshot {

    private final short value;
    private final short flags;
    private final int count;

    public RangeSnapshot(short value, short flags, int count) {
        this.value = value;
        this.flags = flags;
        this.count = count;
    }

    public short getValue() {
        return value;
    }

    public short getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }
}
