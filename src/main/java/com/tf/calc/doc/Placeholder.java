/*
 * Empty public class with no members or behaviour of its own.
 */
package com.tf.calc.doc;

public class Placeholder  {
}
