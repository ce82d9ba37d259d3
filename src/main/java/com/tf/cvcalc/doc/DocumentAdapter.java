package com.tf.cvcalc.doc;

public class DocumentAdapter {

    // TODO-SKELETON (DocListener.java:18)
    public void onChange(DocumentEvent e) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (DocListener.java:26)
    public void onIndexChange(int posi) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
