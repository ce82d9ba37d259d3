package com.tf.calc.doc.exception;

/**
 * An edit of the sheet's structure could not be completed.
 */
public class SheetEditException extends Exception {

    public SheetEditException() {
    }

    public SheetEditException(String message) {
        super(message);
    }
}
