/*
 * Holds a filter's criteria array, stored and returned as given, and an enabled switch that starts
 * false.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.Criterion;

public class FilterState {
	private boolean enabled = false;
	private Criterion[] criteria;

	public Criterion[] getCriteria () { return criteria; }
	public void setCriteria (Criterion[] c) { criteria = c; }

	public boolean isEnabled () { return enabled; }
	public void setEnabled (boolean e) { enabled = e; }
}
