package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Holds a cell, a level and an index; only the index can change later. The cell is stored as given,
 * without cloning.
 */
public class RangeEntry {

	private CellEntry range;
	private byte flags;
	private int count;

	public RangeEntry(CellEntry range, byte flags, int count) {
		this.range = range;
		this.flags = flags;
		this.count = count;
	}

	public CellEntry getCell() {
		return this.range;
	}

	public byte getLevel() {
		return this.flags;
	}

	public int getIndex() {
		return this.count;
	}

	public void setIndex(int count) {
		this.count = count;
	}
}
