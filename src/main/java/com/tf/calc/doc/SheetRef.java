/*
 * Pairs a cell range with a type byte and an absolute flag, and checks the range against a
 * workbook's limits.
 */
package com.tf.calc.doc;

public class SheetRef {
	byte type;
	boolean absolute;
	com.tf.cvcalc.doc.CellRange range;
	
	public SheetRef(byte type, boolean absoluteMode, com.tf.cvcalc.doc.CellRange range){
		this.type = type;
		this.absolute = absoluteMode;
		this.range = range;
	}
	
	public com.tf.cvcalc.doc.CellRange getRange(){
		return range;
	}
	
	public byte getType(){
		return type;
	}
	
	public boolean isAbsolute(){
		return absolute;
	}
	

	/** The range no longer exists: it was removed or lies outside the sheet. */
	public boolean isDeleted(com.tf.cvcalc.doc.Workbook workbook){
		// A range that starts inside the sheet but runs past its edge is not deleted.
		return range == null || range.getFirstRow() > workbook.getMaxRow() || range.getFirstCol() > workbook.getMaxColumn();
	}

	public boolean isWholeColumns(com.tf.cvcalc.doc.Workbook workbook){
		// A range covering every row is a set of whole columns. This and the other range getters
		// need a non-null range.
		return range.spansAllRows(workbook);
	}

	public boolean isWholeRows(com.tf.cvcalc.doc.Workbook workbook){
		return range.spansAllColumns(workbook);
	}

	public int getFirstRow(){
		return range.getFirstRow();
	}

	public int getLastRow(){
		return range.getLastRow();
	}

	public int getFirstColumn(){
		return range.getFirstCol();
	}

	public int getLastColumn(){
		return range.getLastCol();
	}

}
