package com.tf.cvcalc.doc;

public class StyleCell implements com.tf.cvcalc.doc.util.CellEntry {

    // TODO-SKELETON (CellAttributeRange.java:386)
    public StyleCell(Workbook a0, short a1) {
    }
}
