/*
 * A checked exception type that adds nothing to Exception.
 */
package com.tf.calc.doc;

public class CalcException extends Exception{
}
