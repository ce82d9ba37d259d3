/*
 * Plain mutable pair of a string label and an integer count.
 */
package com.tf.calc.doc;

public class NamedIndex {

    public String label;
    public int count;
}
