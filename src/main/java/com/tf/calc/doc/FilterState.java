package com.tf.calc.doc;

import com.tf.cvcalc.doc.FilterCriterion;

/**
 * Holds only an enabled flag and criteria; starts disabled, with null criteria.
 */
public class FilterState {
	private boolean enabled = false;
	private FilterCriterion[] criteria;

	public FilterCriterion[] getCriteria () { return criteria; }
	public void setCriteria (FilterCriterion[] c) { criteria = c; }

	public boolean isEnabled () { return enabled; }
	public void setEnabled (boolean e) { enabled = e; }
}
