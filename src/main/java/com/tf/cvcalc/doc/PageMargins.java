package com.tf.cvcalc.doc;

public class PageMargins {

    // TODO-SKELETON (Workbook.java:159)
    public Object marginTop() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:160)
    public Object marginBottom() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:161)
    public Object marginLeft() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:162)
    public Object marginRight() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
