package com.tf.calc.doc;

import com.tf.cvcalc.doc.FilterCriterion;
import com.tf.cvcalc.doc.Range;
import com.tf.cvcalc.doc.Workbook;

/**
 * Public clone lets callers copy through the interface, since Object.clone is protected.
 */
public interface FilterSpec extends Comparable {
	void applyTo (Workbook workbook);
	
	public void applyToRange(Workbook workbook, int targetOrigin, Range targetRange, int targetRow, boolean showHiddenCell);
	
	public void applyToRangeBetween(Workbook workbook, int targetOrigin, Range dataRange, int targetRow, Range targetRange);
	
	public void applyToSingle(Workbook workbook, int col, Range targetCell);
	
	int getCount ();

	FilterCriterion[] getCriteria ();
	void setCriteria (FilterCriterion[] c);

	boolean isEnabled ();
	void setEnabled (boolean e);

	/**
	 * Declared here so specs can be copied without knowing the class.
	 */
	Object clone ();
}
