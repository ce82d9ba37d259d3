package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The workbook's extended formats (XF records), which cells refer to by index. Index 0 is the
 * default format.
 */
public class FormatTable {

    private final List<CellFormat> formats = new ArrayList<CellFormat>();

    public FormatTable() {
        formats.add(new CellFormat());
    }

    /** The format at the index; an unknown index gives the default format. */
    public CellFormat get(int index) {
        return index >= 0 && index < formats.size() ? formats.get(index) : formats.get(0);
    }

    /**
     * Adds the format unless an equal one is there, and returns its index. The record is kept as
     * given: change a clone, not a registered record.
     */
    public int register(CellFormat format) {
        int index = formats.indexOf(format);
        if (index < 0) {
            formats.add(format);
            index = formats.size() - 1;
        }
        return index;
    }
}
