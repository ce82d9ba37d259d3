package com.tf.cvcalc.doc;

public class NumberRounding {

    // TODO-SKELETON (CellData.java:654)
    public double round(double value) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:658)
    public double roundToFormat(Workbook workbook, double value2, Object a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
