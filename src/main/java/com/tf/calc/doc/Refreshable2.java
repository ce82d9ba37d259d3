/*
 * Single-method interface; implementers supply a no-argument refresh with no result.
 */
package com.tf.calc.doc;

public interface Refreshable2 {

    public void refresh();
}
