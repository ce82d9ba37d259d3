/*
 * Unchecked exception whose four constructors pass a message, a cause, both or neither straight to
 * RuntimeException, so callers need not declare it.
 */
package com.tf.calc.doc.exception;

public class CalcRuntimeException extends RuntimeException {

    public CalcRuntimeException() {}

    public CalcRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CalcRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public CalcRuntimeException(Throwable throwable) {
        super(throwable);
    }

}
