/*
 * Keeps a list of attribute entries, each a run of indexes start..end carrying a size, and writes
 * one size over an index range. Every setter ends in setRangeAttributeWithMode, which walks the
 * entries, splits those that cross the range ends, fills gaps with new default-width entries and
 * then calls normalize. A zero size resets the range instead. The selection setters repeat this
 * for each range's first..last column, and clone goes through the copy constructor.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.AttributeList;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;

public class RangeAttributeList extends AttributeList {

	public RangeAttributeList(RangeAttributeList source) {
		super(source);
	}

	public RangeAttributeList(Workbook workbook, SheetBase sheet, StyleRecord style) {
		super(workbook, sheet, style);
	}

	/**
	 * Applies the given size to an entry and marks it as not hidden.
	 */
	private void applyAttribute (AttributeEntry entry, short attr, boolean enabled) {
		if (enabled) {
			entry.setEnabled(enabled);
		}

		entry.setFlags( true, false);
		entry.setHidden(false);
		entry.setSize(attr);
		// Whatever enabled is, the entry ends disabled, since this runs last.
		entry.setEnabled(false);
	}

	/**
	 * Reads the halving mode from CellCoordinateKey on each call, so the same attr may be stored
	 * as attr or attr/2 depending on that setting.
	 */
	public final void setRangeAttribute (int startIndex, int endIndex, short attr) {
		setRangeAttributeWithMode(startIndex, endIndex, attr, CellCoordinateKey.shouldHalveValues());
	}

	public final void setRangeAttributeWithMode (int startIndex, int endIndex, short attr, boolean halveValues) {
		// Zero means clear: the range is reset rather than given size 0.
		if(attr != 0) {
			// Integer division truncates, e.g. 15 becomes 7 and 1 becomes 0. The zero check runs
			// before halving, so an attr of 1 in halving mode is still written, as 0.
			if (halveValues) {
				attr = (short) (attr / 2);
			}

			int i = 0;
			while (true) {
				if (i < entries.size()) {
					AttributeEntry entry = (AttributeEntry)entries.get(i);
					// An entry starting exactly at startIndex is written. If it ends inside the
					// range, startIndex moves past it and the scan goes on. If it runs past
					// endIndex, it is first cut at endIndex + 1.
					if (entry.getStart() == startIndex) {
						if (entry.getEnd() == endIndex) {
							applyAttribute(entry, attr, false);
						} else if (entry.getEnd() <= endIndex) {
							applyAttribute(entry, attr, false);
							startIndex = entry.getEnd() + 1;
							++i;
							continue;
						} else {
							splitAt(i, endIndex + 1);
							applyAttribute(entry, attr, false);
						}
					} else if (entry.getStart() <= startIndex) {
						if (entry.getEnd() == startIndex) {
							splitAt(i, startIndex);
						} else if (entry.getEnd() > startIndex) {
							splitAt(i, startIndex);
						}
						++i;
						continue;
					} else if (entry.getStart() == endIndex) {
						AttributeEntry newEntry = new AttributeEntry(startIndex, entry.getStart() - 1, getDefaultWidth(), (short) 0);
						startIndex = entry.getStart();
						applyAttribute(newEntry, attr, false);
						addEntry(newEntry);
						++i;
						continue;
					} else if (entry.getStart() <= endIndex) {
						AttributeEntry newEntry = new AttributeEntry(startIndex, entry.getStart() - 1, getDefaultWidth(), (short) 0);
						startIndex = entry.getStart();
						applyAttribute(newEntry, attr, false);
						addEntry(newEntry);
						++i;
						continue;
					}
				}

				// Reached after an exact or cut match, whose start is not past endIndex, and that
				// finishes the range. Otherwise either no entry is left or the next one starts
				// beyond endIndex, and the rest of the range gets one new entry.
				if (i < entries.size() && ((AttributeEntry)entries.get(i)).getStart() <= endIndex) {
					break;
				}
				AttributeEntry newEntry = new AttributeEntry(startIndex, endIndex, getDefaultWidth(), (short) 0);
				newEntry.setEnabled(false);
				newEntry.setSize(attr);
				addEntry(newEntry);
				break;
			}
		} else {
			resetRange(startIndex, endIndex, true, true);
		}
		normalize();
	}

	/**
	 * Converts a double size with toAttributeValue and writes it without halving, whatever the
	 * global mode is.
	 */
	public final void setRangeAttributeValue (int startIndex, int endIndex, double attr) {
	  setRangeAttributeWithMode(startIndex, endIndex, toAttributeValue(attr), false);
	}

	/**
	 * The halving mode is read once before the loop, so all ranges of the selection share one
	 * mode.
	 */
	public final void setAttributeList (SelectionRange selection, short attr) {
		boolean halveValues = CellCoordinateKey.shouldHalveValues();
		for (int i = 0; i < selection.getRangeCount(); ++i) {
			setRangeAttributeWithMode(
					selection.getRange(i).getFirstCol(),
					selection.getRange(i).getLastCol(),
					attr,
					halveValues);
		}
	}

	public final void setAttributeListValue (SelectionRange selection, double attr) {
	  // As on the single-range value path, the converted value is never halved.
	  for (int i = 0; i < selection.getRangeCount(); ++i) {
	    setRangeAttributeValue(selection.getRange(i).getFirstCol(), selection.getRange(i).getLastCol(), attr);
	  }
	}

	@Override
	public Object clone() {
		return new RangeAttributeList(this);
	}
}
