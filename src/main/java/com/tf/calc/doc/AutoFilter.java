/*
 * Keeps an auto-filter's per-row flags and its column objects in step with the sheet range it
 * covers. Row flags live in two places, the collection's columnFlags array and each
 * AutoFilterColumn's own rowFlags, and each resize, insert or remove changes both the same way,
 * indexed from the first row below the header. adjustToRange matches the flag length to the
 * range's row count and the column array to its column count, then recomputes and applies the
 * flags. If anything inside it throws, a RefreshTask is queued on the Swing event thread instead.
 */
package com.tf.calc.doc;

import com.tf.common.debug.DebugConfig;
import com.tf.cvcalc.doc.FilterCollection;
import com.tf.cvcalc.doc.FilterColumnBase;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SheetBase;

import javax.swing.SwingUtilities;

public class AutoFilter extends FilterCollection {

	public AutoFilter (SheetBase sheet, int index) {
		super (sheet, index);
	}

	public AutoFilter (SheetBase sheet, CellRange range) {
		super (sheet, range);
	}

	/**
	 * Resizes the range got from getRange and hands it back through setRange.
	 */
	public void setSize (int newSize) {
		CellRange filterRange = getRange();
		filterRange.resize (0, newSize);
		setRange (filterRange);
	}

	/**
	 * Every column is reset before reapply, so the filter is rebuilt from fresh column state.
	 */
	public void refresh () {
		for (int i = 0; i < columns.length; i++)
			columns [i].reset();
		reapply();
	}

	protected FilterColumnBase newColumn (int rowCount, int index) {
		return new AutoFilterColumn (this, rowCount, index);
	}

	/**
	 * Only shrinks: the columns' flags and columnFlags keep their first rowCount-1 entries, one
	 * per row below the header; a longer range would make arraycopy throw.
	 */
	void truncateColumns (CellRange range) {
		int i, newLength = range.getRowCount() - 1;
		for (i = 0; i < columns.length; i++)
			((AutoFilterColumn) columns[i]).resizeFlags (newLength);
		boolean []old = columnFlags;
		columnFlags = new boolean [newLength];
		System.arraycopy (old, 0, columnFlags, 0, columnFlags.length);
	}

	public void insertRange (CellRange range) {
		CellRange filterRange = getRange();
		// num is the gap between the stored flag count and the range's data rows; for example, 5
		// flags and a range now holding 7 data rows give num 2.
		int i, offset, num = Math.abs (columnFlags.length -
			(filterRange.getRowCount() - 1));
		if (num > 0) {
			/* The inserted rows are contiguous starting at the first row
			 * of the given range and start out flagged. */
			offset = range.getFirstRow() - (filterRange.getFirstRow() + 1);
			// offset is relative to the first data row: a filter starting at row 3 with rows
			// inserted at row 6 gives offset 6-4 = 2, so old flags from index 2 on move up by num.
			for (i = 0; i < columns.length; i++)
				((AutoFilterColumn) columns[i]).insertFlags (offset, num);
			boolean []old = columnFlags;
			columnFlags = new boolean [old.length+num];
			System.arraycopy (old, 0, columnFlags, 0, offset);
			for (i = 0; i < num; i++)
				columnFlags[offset+i] = true;
			System.arraycopy (old, offset, columnFlags,
				offset + num,
				columnFlags.length - (offset + num));
		}
		// updateFlags and applyFlags run even when no rows were added.
		updateFlags (filterRange);
		applyFlags (filterRange);
	}

	public void removeRange (CellRange range) {
		CellRange filterRange = getRange();
		int i, offset, num = Math.abs (columnFlags.length -
			(filterRange.getRowCount() - 1));
		if (num > 0) {
			/* The removed rows are contiguous starting at the first row
			 * of the given range. */
			offset = range.getFirstRow() - (filterRange.getFirstRow() + 1);
			// Each column drops the same slice as columnFlags below, so all the flag arrays keep
			// equal length.
			for (i = 0; i < columns.length; i++)
				((AutoFilterColumn) columns[i]).removeFlags (offset, num);
			boolean []old = columnFlags;
			columnFlags  = new boolean [old.length-num];
			System.arraycopy (old, 0, columnFlags, 0, offset);
			System.arraycopy (old, offset + num, columnFlags, offset,
				old.length - offset - num);
		}
		// Unlike insertRange, the flags are only updated here, not applied.
		updateFlags (filterRange);
	}

	public void adjustToRange (CellRange range) {
		try {
		CellRange filterRange = getRange();
		boolean markFilteredRows = false;

		/* first adjust the lengths */
		int newLength;
		newLength = filterRange.getRowCount() - 1;
		// Row count first: the header row is excluded, so a range of 11 rows needs 10 flags.
		if (newLength != columnFlags.length) {
			markFilteredRows = true;
			if (newLength > columnFlags.length)
				extendColumns (filterRange);
			else
				truncateColumns (filterRange);
		}

		/* now deal with additions/deletions */
		newLength = filterRange.getColCount ();
		// Column count next: growth inserts columns and shrinkage removes them at the given
		// range's columns; after a removal, reapply runs only if a removed column was enabled.
		if (columns.length != newLength) {
			markFilteredRows = true;
			if (columns.length < newLength)
				insertColumns (filterRange, range.getFirstCol(), range.getLastCol());
			else if (columns.length > newLength) {
				if (removeColumns (filterRange, range.getFirstCol(), range.getLastCol()))
					reapply();
			}
		} else
			updateFlags (filterRange);

		// Any size change forces the flags to be recomputed and applied; with unchanged sizes only
		// updateFlags ran above.
		if (markFilteredRows) {
			updateFlags (filterRange);
			applyFlags (filterRange);
		}
		} catch (Exception e) {
			if (DebugConfig.enabled) {
				e.printStackTrace();
			}
			
			// Failures are not passed to the caller; the refresh is deferred to the event-dispatch
			// thread.
			SwingUtilities.invokeLater(new RefreshTask (this, range));
		}
	}

	private void insertColumns (CellRange range, int lowCol, int highCol) {
		FilterColumnBase[] newColumns = new FilterColumnBase [range.getColCount()];
		// lastIndex is the index of the last new column. Range columns 2..7 with inserts at 4..5 give
		// offset 2, lastIndex 3; old columns 2 and 3 move to 4 and 5.
		int i, offset = lowCol - range.getFirstCol(),
			lastIndex = highCol - range.getFirstCol();

		System.arraycopy (columns, 0, newColumns, 0, offset);
		for (i = offset ; i <= lastIndex ; i++) {
			newColumns[i] = createColumn (range, i);
		}
		// Columns from offset on are copied after the new block, then every column gets its array
		// position as its index.
		System.arraycopy (columns, offset, newColumns, lastIndex + 1, range.getLastCol() - highCol);
		for (i = 0; i < newColumns.length; i++)
			newColumns [i].setIndex (i);
		columns = newColumns;
	}

	/**
	 * Disposes each column in the removed span and reports whether any of them was enabled; the
	 * remaining columns are closed up and renumbered from 0.
	 */
	private boolean removeColumns (CellRange range, int lowCol, int highCol) {
		FilterColumnBase[] newColumns = new FilterColumnBase [range.getColCount()];
		int i, offset = lowCol - range.getFirstCol(),
			lastIndex = highCol - range.getFirstCol();
		boolean removed = false;

		System.arraycopy (columns, 0, newColumns, 0, offset);
		for (i = offset ; i <= lastIndex ; i++) {
			if (columns [i].isEnabled ())
				removed = true;
			columns[i].dispose ();
		}
		System.arraycopy(columns, lastIndex + 1, newColumns, offset,
			range.getLastCol() - lowCol + 1);
		for (i = 0; i < newColumns.length; i++)
			newColumns [i].setIndex (i);
		columns = newColumns;
		return removed;
	}

	/**
	 * The range is cloned so the copy and this filter hold separate range objects.
	 */
	protected FilterCollection copyFor(SheetBase sheet) {
		return new AutoFilter (sheet, (CellRange)getRange().clone());
	}
}
