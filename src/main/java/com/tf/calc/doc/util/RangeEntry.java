package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.CellRange;

/**
 * Holds an area, flags and a count; only the count can change later. The area is stored as given,
 * without cloning.
 */
public class RangeEntry {

	private CellRange range;
	private byte flags;
	private int count;

	public RangeEntry(CellRange range, byte flags, int count) {
		this.range = range;
		this.flags = flags;
		this.count = count;
	}

	public CellRange getRange() {
		return this.range;
	}

	public byte getFlags() {
		return this.flags;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
