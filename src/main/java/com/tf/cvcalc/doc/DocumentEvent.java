package com.tf.cvcalc.doc;

import java.util.EventObject;

/**
 * A change of a document, sent to document listeners.
 */
public class DocumentEvent extends EventObject {

    public DocumentEvent(Object source) {
        super(source);
    }
}
