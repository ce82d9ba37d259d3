/*
 * Declares an empty interface, which adds no methods to any type that implements it.
 */
package com.tf.cvcalc.doc;

public interface CellChangeSource {
}
