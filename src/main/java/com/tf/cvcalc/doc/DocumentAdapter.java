package com.tf.cvcalc.doc;

/**
 * An adapter for document listeners: each notification does nothing, so a listener overrides only
 * the ones it needs.
 */
public class DocumentAdapter {

    /** The document changed. */
    public void onChange(DocumentEvent e) {
    }

    /** The active index changed. */
    public void onIndexChange(int index) {
    }
}
