package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.Workbook;

/**
 * The format of a selection on the active sheet as its active cell shows it.
 */
public class SelectionProperties {

    private final Workbook workbook;
    private short rotation;

    public SelectionProperties(Workbook workbook) {
        this.workbook = workbook;
    }

    /** Reads the format of the selection's active cell. */
    public void load(SelectionRange selection) {
        rotation = workbook.getActiveSheet().getFormatAt(selection.getActiveRow(), selection.getActiveCol())
            .getRotation();
    }

    public short getRotation() {
        return rotation;
    }
}
