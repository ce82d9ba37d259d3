package com.tf.cvcalc.doc;

public class LazyValue {

    // TODO-SKELETON (CellData.java:190)
    public Object resolve(Workbook workbook) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
