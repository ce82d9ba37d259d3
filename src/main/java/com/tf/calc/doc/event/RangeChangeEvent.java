package com.tf.calc.doc.event;

import com.tf.cvcalc.doc.util.CellArea;

import java.util.EventObject;

public class RangeChangeEvent extends EventObject {

	private int row;
	private int column;
	private CellArea oldRange;
	private CellArea newRange;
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

	/**
	 * Stores a clone, so later edits to the caller's area do not alter this event; null clears it.
	 */
	public void setOldRange(CellArea oldRange) {
		if (oldRange != null) {
			this.oldRange = (CellArea)oldRange.clone();
		} else {
			this.oldRange = null;
		}
	}

	public void setNewRange(CellArea newRange) {
		if (newRange != null) {
			this.newRange = (CellArea)newRange.clone();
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

	/**
	 * Returns the stored clone itself, so a caller that modifies it changes the event's range.
	 */
	public final CellArea getOldRange() {
		return oldRange;
	}

	public final CellArea getNewRange() {
		return newRange;
	}

}
