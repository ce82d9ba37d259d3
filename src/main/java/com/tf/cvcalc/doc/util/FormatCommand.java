package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.SheetEditor;

public class FormatCommand {

    // TODO-SKELETON (NumberFormatConverter.java:43)
    public void execute() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (NumberFormatConverter.java:23)
    public FormatCommand(SheetEditor a0) {
    }
}
