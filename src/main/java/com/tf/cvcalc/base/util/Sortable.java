/*
 * Declares an empty interface; implementing it adds no methods or behaviour.
 */
package com.tf.cvcalc.base.util;

public interface Sortable {
}
