package com.tf.calc.doc.event;

import com.tf.cvcalc.doc.CellRange;

import java.util.EventObject;

public class RangeChangeEvent extends EventObject {

	private int row;
	private int column;
	private CellRange oldRange;
	private CellRange newRange;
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
	public void setOldRange(CellRange oldRange) {
		if (oldRange != null) {
			this.oldRange = (CellRange)oldRange.clone();
		} else {
			this.oldRange = null;
		}
	}

	public void setNewRange(CellRange newRange) {
		if (newRange != null) {
			this.newRange = (CellRange)newRange.clone();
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
	public final CellRange getOldRange() {
		return oldRange;
	}

	public final CellRange getNewRange() {
		return newRange;
	}

}
