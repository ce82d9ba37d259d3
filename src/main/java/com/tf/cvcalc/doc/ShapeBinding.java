package com.tf.cvcalc.doc;

public class ShapeBinding {

    // TODO-SKELETON (Workbook.java:252)
    public Object getOffsetC() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:252)
    public Object getOffsetB() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:252)
    public Object getOffsetA() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (Workbook.java:253)
    public static final String KEY = "shapeBinding";

    // TODO-SKELETON (Workbook.java:252)
    public ShapeBinding(long a0, Object a1, Object a2, Object a3) {
    }
}
