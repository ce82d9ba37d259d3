package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The workbook's font table. Index 0 is the default font.
 */
public class StyleFactory {

    private static final String DEFAULT_NAME = "Arial";

    private final List<StyleRecord> records = new ArrayList<StyleRecord>();

    public StyleFactory() {
        records.add(new StyleRecord(DEFAULT_NAME, (short) 10));
    }

    /** The font at the index; an unknown index gives the default font. */
    public StyleRecord get(int index) {
        return index >= 0 && index < records.size() ? records.get(index) : records.get(0);
    }

    /** Adds the font unless an equal one is there, and returns its index. */
    public int addStyleRecord(StyleRecord record) {
        int index = records.indexOf(record);
        if (index < 0) {
            records.add(record);
            index = records.size() - 1;
        }
        return index;
    }

    /** The name of the default font. */
    public String getDefaultName() {
        return DEFAULT_NAME;
    }
}
