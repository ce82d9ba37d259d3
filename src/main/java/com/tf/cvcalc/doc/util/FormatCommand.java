package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.SheetEditor;

/**
 * Sets a number format on the cells of a sheet's selection.
 */
public class FormatCommand {

    private final FormatApplier applier;

    public FormatCommand(SheetEditor sheet) {
        applier = new FormatApplier(sheet);
    }

    /** The id of the number format to set. */
    public void setFormat(short formatId) {
        applier.setNumberFormat(formatId);
    }

    public void execute() {
        applier.apply();
    }
}
