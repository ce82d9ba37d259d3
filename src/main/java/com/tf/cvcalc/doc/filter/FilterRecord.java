package com.tf.cvcalc.doc.filter;

/**
 * A record written for a filter drop-down: its id, its flags and a copy of its body bytes.
 */
public class FilterRecord {

    private final short id;
    private final short flags;
    private final byte[] data;

    /** The body is copied, so the caller may reuse its array. */
    public FilterRecord(short id, short flags, byte[] data) {
        this.id = id;
        this.flags = flags;
        this.data = (byte[]) data.clone();
    }

    public short getId() {
        return id;
    }

    public short getFlags() {
        return flags;
    }

    public byte[] getData() {
        return data;
    }
}
