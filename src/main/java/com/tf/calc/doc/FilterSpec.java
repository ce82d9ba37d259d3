package com.tf.calc.doc;

import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Workbook;

/**
 * Public clone lets callers copy through the interface, since Object.clone is protected.
 */
public interface FilterSpec extends Comparable {
	void applyTo (Workbook workbook);
	
	public void applyToRange(Workbook workbook, int targetOrigin, CellRange targetRange, int targetRow, boolean showHiddenCell);
	
	public void applyToRangeBetween(Workbook workbook, int targetOrigin, CellRange dataRange, int targetRow, CellRange targetRange);
	
	public void applyToSingle(Workbook workbook, int col, CellRange targetCell);
	
	int getCount ();

	Criterion[] getCriteria ();
	void setCriteria (Criterion[] c);

	boolean isEnabled ();
	void setEnabled (boolean e);

	/**
	 * Declared here so specs can be copied without knowing the class.
	 */
	Object clone ();
}
