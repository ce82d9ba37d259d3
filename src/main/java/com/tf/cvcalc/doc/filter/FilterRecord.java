package com.tf.cvcalc.doc.filter;

public class FilterRecord {

    // TODO-SKELETON (AutoFilterColumn.java:39)
    public FilterRecord(short a0, short a1, byte[] a2) {
    }
}
