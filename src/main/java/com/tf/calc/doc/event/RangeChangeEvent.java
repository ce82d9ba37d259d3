/*
 * Event object that carries a row, a column and the cell range before and after a change. The two
 * range setters store the object returned by clone() instead of the argument itself, and store
 * null when given null. The getters return the stored objects.
 */
package com.tf.calc.doc.event;

import com.tf.cvcalc.doc.util.CellEntry;

import java.util.EventObject;

public class RangeChangeEvent extends EventObject {

	private int row;
	private int column;
	private CellEntry oldRange;
	private CellEntry newRange;
	private int rowSpan;
	private int columnSpan;
	private int startIndex;
	private int endIndex;

	public RangeChangeEvent(Object source) {
		super(source);
	}

	public final void setRow(int row) {
		this.row = row;
	}

	public final void setColumn(int column) {
		this.column = column;
	}

	public void setOldRange(CellEntry oldRange) {
		if (oldRange != null) {
			this.oldRange = (CellEntry)oldRange.clone();
		} else {
			this.oldRange = null;
		}
	}

	public void setNewRange(CellEntry newRange) {
		if (newRange != null) {
			this.newRange = (CellEntry)newRange.clone();
		} else {
			this.newRange = null;
		}
	}

	public final int getRow() {
		return row;
	}

	public final int getColumn() {
		return column;
	}

	public final CellEntry getOldRange() {
		return oldRange;
	}

	public final CellEntry getNewRange() {
		return newRange;
	}

}
