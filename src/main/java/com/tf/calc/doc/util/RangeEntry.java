package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Holds a cell, a level and an index; only the index can change later. The cell is stored as given,
 * without cloning.
 */
public class RangeEntry {

	private CellEntry cell;
	private byte level;
	private int index;

	public RangeEntry(CellEntry cell, byte level, int index) {
		this.cell = cell;
		this.level = level;
		this.index = index;
	}

	public CellEntry getCell() {
		return this.cell;
	}

	public byte getLevel() {
		return this.level;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
