package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared strings of a workbook: each distinct text once, found by its index.
 */
public class StringTable {

    private final Workbook workbook;
    private final List strings = new ArrayList();

    public StringTable(Workbook workbook) {
        this.workbook = workbook;
    }

    /** The index of the text, added when it is new. */
    public int indexOf(String text) {
        int i = strings.indexOf(text);
        if (i < 0) {
            strings.add(text);
            i = strings.size() - 1;
        }
        return i;
    }

    public String get(int index) {
        return index >= 0 && index < strings.size() ? (String) strings.get(index) : null;
    }
}
