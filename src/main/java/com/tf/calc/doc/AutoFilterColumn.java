/*
 * Implements one column of an auto-filter: it keeps a boolean per data row in rowFlags and can
 * mark rows with a top/bottom-N filter on the column's numeric values. applyFilter sets that
 * filter, runs markFilteredRows inside a beginChange/endChange pair and then refreshes the rows.
 * markRows takes the same path whenever the column is enabled and has a filter set. toFilterRecord
 * turns the column into a record built from a shared static byte template. The package-private
 * flag methods are called by AutoFilter so rowFlags stays aligned with the filter's own row flags.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.exception.SelectionException;
import com.tf.cvcalc.doc.FilterCollection;
import com.tf.cvcalc.doc.FilterColumnBase;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.filter.FilterRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoFilterColumn extends FilterColumnBase {

	/**
	 * count and row are narrowed to short and written low byte first, so a count of 300 (0x012C)
	 * becomes 0x2C then 0x01. A zero count selects the unsorted value. Every call patches the same
	 * static array.
	 */
	public FilterRecord toFilterRecord() {
		
		short count = (short) getCount();
		short row	= (short) getRow();
		short mode	= isEnabled() ? (short) enabledMode : (short) disabledMode;
		short sort  = count == 0 ? (short) unsortedMode : (short) sortedMode;
		recordTemplate[countOffset  ] = (byte) count;
		recordTemplate[countOffset+1] = (byte) (count >> 8);
		recordTemplate[rowOffset  ] = (byte) row;
		recordTemplate[rowOffset+1] = (byte) (row >> 8);
		recordTemplate[modeOffset  ] = (byte) mode;
		recordTemplate[modeOffset+1] = (byte) (mode >> 8);
		recordTemplate[flagsOffset  ] = (byte) sort;
		recordTemplate[flagsOffset+1] = (byte) (sort >> 8);
		return new FilterRecord (recordId, recordFlags, recordTemplate);
	}
	
	private static short recordId = 20;
	private static short recordFlags = 8449;
	/* template bytes; the count, row, mode and sort fields are patched in toFilterRecord */
	private static byte [] recordTemplate = {
		0x0c, 0x00, 0x14, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x64, 0x00, 0x01, 0x00,
		0x0a, 0x00, 0x00, 0x00, 0x10, 0x00, 0x01, 0x00,
		0x13, 0x00, (byte) 0xee, 0x1f, 0x00, 0x00, 0x00, 0x00,
		0x04, 0x00, 0x01, 0x03, 0x00, 0x00, 0x02, 0x00,
		0x0e, 0x00, 0x6a, 0x00, 0x00, 0x00, 0x00, 0x00
	};
	/**
	 * Byte positions in recordTemplate where toFilterRecord writes its two-byte fields.
	 */
	private static int countOffset = 30;
	private static int rowOffset   = 32;
	private static int modeOffset  = 38;
	private static int flagsOffset = 40;
	
	/**
	 * Mode value written, chosen by isEnabled.
	 */
	private static byte enabledMode = 0xa;
	private static byte disabledMode = 0x2;

	/**
	 * Sort value: unsorted when the count is zero, otherwise sorted.
	 */
	private static byte sortedMode = 0x14;
	private static byte unsortedMode = 0x8;
	
	public AutoFilterColumn(FilterCollection container, int rowCount, int index) {
		super (container, rowCount, index);
	}

	/**
	 * The column is reset and modified is cleared before the new top/bottom setting, so earlier
	 * criteria do not carry over; the return says whether any row flag changed.
	 */
	public boolean applyFilter(boolean top, boolean percent, int n) {
		reset();
		modified = false;
		beginChange();
		setTopBottom(top, percent, n);
		CellRange range = collection.getRange();
		boolean changed = markFilteredRows(getColumnRange(range));
		endChange();
		refreshRows(range);
		return changed;
	}

	/**
	 * Groups the data rows by numeric value and sorts the distinct values. It then flags whole
	 * groups, from the top or the bottom, until at least the filter's limit of rows is flagged.
	 */
	private boolean markFilteredRows(final CellRange filterRange) {
		final SheetBase sheet = collection.getSheet();
		final int col = filterRange.getFirstCol();
		final List keys = new ArrayList();
		final Map keyToRows = new HashMap();

		// collect values for all rows
		int totalCount = 0;
		// The header row is skipped; rows without a value are neither counted nor flagged.
		for (int row = filterRange.getFirstRow() + 1; row <= filterRange.getLastRow(); row++) {
			if (sheet.hasValue(row, col)) {
				totalCount++;
				Double key = new Double(sheet.getNumberValue(row, col));

				if (!keyToRows.containsKey(key)) {
					keyToRows.put(key, new ArrayList());
					keys.add(key);
				}
			}
		}
		Collections.sort(keys);

		// Maping contents to rows.
		for (int row = filterRange.getFirstRow() + 1; row <= filterRange.getLastRow(); row++) {
			if (sheet.hasValue(row, col)) {
				 ((List) keyToRows.get(new Double(sheet.getNumberValue(row, col)))).add(new Integer(row));
			}
		}

		int matchCount = 0;
		// The limit is derived from the number of rows that have values.
		int limit = filter.getLimit(totalCount);
		boolean[] before = rowFlags.clone();
		Arrays.fill(rowFlags, false);

		// A top filter takes values from the largest down, otherwise from the smallest up
		if (filter.isTop()) {
			for (int i = keys.size() - 1; i >= 0; i--) {
				List rows = (List) keyToRows.get(keys.get(i));
				matchCount += rows.size();
				for (int j = 0; j < rows.size(); j++) {
					Integer row = (Integer) rows.get(j);
					// The flag index is the row minus the first data row; on a range starting at
					// row 3, row 4 maps to index 0.
					rowFlags[row.intValue() - (filterRange.getFirstRow() + 1)] = true;
				}
				// The limit is checked only after a whole group is added, so ties can overshoot:
				// values 5, 5, 3 with limit 1 flag both rows holding 5. Even a limit of 0 flags
				// the first group.
				if (matchCount >= limit) {
					break;
				}
			}
		}else {
			for (int i = 0; i < keys.size(); i++) {
				List rows = (List) keyToRows.get(keys.get(i));
				matchCount += rows.size();
				for (int j = 0; j < rows.size(); j++) {
					Integer row = (Integer) rows.get(j);
					rowFlags[row.intValue() - (filterRange.getFirstRow() + 1)] = true;
				}
				if (matchCount >= limit) {
					break;
				}
			}
		}
		// Compared with the copy taken before clearing, so a rerun that flags the same rows
		// reports no change.
		return !Arrays.equals(before, rowFlags);
	}

	// Checks whether the column has any data below the header row.
	public boolean hasDataInRange() {
		CellRange range = collection.getRange();
		CellRange usedRange = collection.getUsedRange (getColumnRange (range), range);
		boolean hasData = false;
		SheetBase sheet = collection.getSheet();
		// Only the used range's first column is scanned, and the loop stops at the first cell with
		// a value.
		for (int col = usedRange.getFirstCol(), row = usedRange.getFirstRow() + 1; row <= usedRange.getLastRow(); row++)
			if (sheet.hasValue(row, col)) {
				hasData = true;
				break;
			}
		return hasData;
	}

	public void applyToSheet (boolean ascending) 
		throws SelectionException, CircularReferenceException {
		SheetEditor editor = (SheetEditor) collection.getSheet ();
		CellRange curResults = collection.getResultRange();
		// With no result range, nothing is written to the sheet.
		if (curResults != null)
			editor.setCellValuesInRange (
				getColumnRange (curResults).getFirstCol(), ascending, -1, true, -1, true, true, false,
				null, curResults);
	}

	@Override
	public void markRows(CellRange range) {
		// A disabled column marks nothing; the change result of markFilteredRows is ignored here.
		if (isEnabled()) {
			// a set filter is evaluated here, otherwise the base marking is used
			if (this.filter != null) {
				markFilteredRows(getColumnRange(range));
				return;
			}			
			super.markRows(range);
		}
	}


	/**
	 * Keeps the first newLength flags; newLength must not exceed the current length or arraycopy
	 * throws.
	 */
	void resizeFlags (int newLength) {
		boolean []old = rowFlags;
		rowFlags = new boolean [newLength];
		System.arraycopy (old, 0, rowFlags, 0, rowFlags.length);
	}

	/**
	 * New flags are true and later ones shift up: [a,b,c] with insertFlags(1,2) gives
	 * [a,true,true,b,c].
	 */
	void insertFlags (int index, int num) {
		int i;
		boolean []old = rowFlags;
		rowFlags = new boolean [old.length+num];
		System.arraycopy (old, 0, rowFlags, 0, index);
		for (i = 0; i < num; i++)
			rowFlags[index+i] = true;
		System.arraycopy (old, index, rowFlags, index + num,
			rowFlags.length - (index + num));
	}

	/**
	 * Cuts num flags out at index: [a,b,c,d] with removeFlags(1,2) gives [a,d].
	 */
	void removeFlags (int index, int num) {
		boolean []old = rowFlags;
		rowFlags = new boolean [old.length-num];
		System.arraycopy(old, 0, rowFlags, 0, index);
		System.arraycopy (old, index + num, rowFlags, index,
			old.length - index - num);
	}
}
