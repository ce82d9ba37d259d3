/*
 * Declares a single refresh callback with no arguments and no result.
 */
package com.tf.calc.doc;

public interface Refreshable {
	
	void refresh();
}
