/*
 * Checked exception with no message, fields or constructors beyond the default.
 */
package com.tf.calc.doc.exception;

public class ParseFailureException extends Exception {

}
