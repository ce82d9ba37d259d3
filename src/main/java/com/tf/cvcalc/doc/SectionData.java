package com.tf.cvcalc.doc;

/**
 * One section a page header or footer can hold (page number, date, file name...), with its name in
 * the user's language.
 */
public class SectionData {

    private final int index;
    private final String name;

    public SectionData(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
