/*
 * Describes a filter that can be applied to a whole workbook, to an area on one sheet, between
 * ranges on two sheets or to a single area, and that carries criteria, an enabled switch and its
 * sheet index.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Workbook;

public interface FilterSpec extends Comparable {
	void applyTo (Workbook workbook);
	
	public void applyToRange(Workbook workbook, int editSheet, CellRange area, int action, boolean showHiddenCell);
	
	public void applyToRangeBetween(Workbook workbook, int fromSheet, CellRange source, int toSheet, CellRange target);
	
	public void applyToSingle(Workbook workbook, int sheetIndex, CellRange area);
	
	int getSheetIndex ();

	Criterion[] getCriteria ();
	void setCriteria (Criterion[] c);

	boolean isEnabled ();
	void setEnabled (boolean e);

	Object clone ();
}
