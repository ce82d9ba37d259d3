/*
 * Merges and styles the cell ranges of a selection. applyStyleToSelection first runs getCellFormat
 * on every range, which picks the entry the range will keep and records a diagonal setting in
 * diagonalType. It then notifies the formula calculator, styles each range with a cloned builder,
 * and notifies the calculator again. applyStyles adds each multi-cell range to the merge list and
 * then picks one of three paths. Whole-column and whole-row ranges rewrite column, row and cell
 * formats. Other ranges get a new anchor cell, a range-wide format and have their other merges
 * removed. Each path clones a table format, merges the builder into it and registers the copy,
 * caching new indices by old index for the length of one call. Because applyRange reads
 * diagonalType, getCellFormat (or the diagonalTypes snapshot) must run before it.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.MergeModel;
import com.tf.cvcalc.doc.MergedArea;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.ShapeRefs;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.cvcalc.doc.util.StyleBuilder;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Applies cell formats and styles to a range of cells on the grid.
 *  This includes borders, formatting, rows, columns and merged cells.
 */
public class CellStyleApplier {
	public static final int ROW_STYLE_FLAG = 0;
	public static final int COLUMN_STYLE_FLAG = 0;
	public static final int MERGE_FLAG = 0;
	public static final int BORDER_FLAG = 0;

	// diagonal setting of the range's top-left format; zero clears the diagonal when applying
	protected byte diagonalType = (byte) 0;
	// diagonalType of each range, as getCellAttributes found it
	private byte[] diagonalTypes;

	/**
	 * Sheet being styled; the constructors store a SheetEditor here, and several methods cast it
	 * back to SheetEditor.
	 */
	protected SheetBase sheet;
	/**
	 * Merge list captured from the sheet at construction; getMergedArea, isSplitNeeded,
	 * removeMerges and getCellFormat use it, while other methods fetch sheet.getMergedCells()
	 * again each time.
	 */
	protected MergeModel mergeModel;

	/**
	 * constructor
	 *
	 * @param aSheet
	 */
	public CellStyleApplier(SheetEditor aSheet) {

		sheet = aSheet;
		mergeModel = aSheet.getMergedCells();
	}

	/**
	 * constructor
	 *
	 * @param aSheet
	 * @param styleBuilder
	 */
	public CellStyleApplier(SheetEditor aSheet, StyleBuilder styleBuilder) {

		sheet = aSheet;
		mergeModel = aSheet.getMergedCells();
	}

	/**
	 * Applies the merged format to the selection using a new style builder.
	 *
	 * @param range
	 *            selected ranges
	 */
	public void applyToRange(SelectionRange range) {
		// A fresh builder is made per call, so nothing set on a builder by an earlier call carries
		// over.
		applyStyleToSelection(range, new StyleBuilder(sheet));
	}

	/**
	 * Applies styles and formatting to the selected range.
	 *
	 * Iterates through the elements in the range and determines whether to
	 * apply formatting specific to the cell, column, or row.
	 *
	 * @param selection
	 *            range of cells
	 * @param aStyleBuilder
	 *            builder holding the style attributes
	 */
	public void applyStyleToSelection(SelectionRange selection,
			StyleBuilder aStyleBuilder) {

		CellRange[] ranges = selection.getRanges();
		CellEntry[] attributes = null;

		// Attributes for every range are gathered before any range is styled. So each entry
		// reflects the formats as they were before this call. getCellFormat also sets diagonalType and
		// may rewrite the top-left or merged cells' formats.
		attributes = getCellAttributes(ranges);
		// Shadows the field with its SheetEditor type for the selection and formula-calculator
		// calls below.
		SheetEditor sheet = (SheetEditor) this.sheet;
		sheet.setSelection(selection);

		// Line mode starts off for the ordinary-range path; the whole-row and whole-column helpers
		// switch it on only in their own clone.
		aStyleBuilder.setLineMode(false);

		FormulaCalculator formulaCalculator = sheet.getFormulaCalculator();

		// beforeFormatChange and afterFormatChange bracket the whole loop, so the calculator sees
		// all ranges once before and once after every range is styled.
		formulaCalculator.beforeFormatChange(sheet, ranges);

		for (int i = 0; i < ranges.length; i++) {
			// The format comes from the entry getCellFormat chose for this range, so the indent
			// and rotation below follow that chosen cell.
			CellFormat cellFormat = sheet
					.getFormat(attributes[i].getFormatIndex());

			// Only the indent and rotation come from the chosen format; the other alignment
			// arguments are fixed values.
			aStyleBuilder
					.setAlignment(true, 0x1000000, false, (byte) 0, true, cellFormat.getIndent(),
							true, true, false, false, false, false, true,
							cellFormat.getRotation());

			// Each range is styled with its own copy of the builder, so line mode, fill and
			// borders set while styling a full row or column range do not reach the next range.
			diagonalType = diagonalTypes[i];
			applyStyles(ranges[i], attributes[i], (StyleBuilder) aStyleBuilder.clone());

		}
		selection.setSheetRef(FormulaConstants.forSheet(sheet));

		try {
			
			// A circular reference found after the change is rethrown unchecked, and by then every
			// range has already been styled.
			formulaCalculator.afterFormatChange(sheet, ranges);
		} catch (CircularReferenceException e) {
		
			throw new RuntimeException(e);
		}

	}

	/**
	 * Applies styles and formatting to cells.
	 *
	 * This method consolidates the styling code that would otherwise be
	 * repeated in the code for a single cell, row or column.
	 *
	 * @param range
	 *            region of cells to be formatted
	 * @param attributes
	 *            cell entry whose format is applied
	 * @param aStyleBuilder
	 *            builder holding the style attributes
	 */
	protected void applyStyles(CellRange range, CellEntry attributes,
			StyleBuilder aStyleBuilder) {
		// Every range larger than one cell goes into the merge list as a clone, so the merge model
		// does not share the caller's range object; single cells are never added.
		if (!range.isSingleCell()) {
			sheet.getMergedCells().add((CellRange)range.clone());
		}
		// Full-column ranges are tested first, so a range spanning every row and column takes the
		// column path.
		if (range.spansAllRows(sheet)) {

			applyWholeColumnStyles(range, attributes, aStyleBuilder);

		} else {

			if (range.spansAllColumns(sheet)) {

				applyWholeRowStyles(range, attributes, aStyleBuilder);

			} else {

				// applyRange writes the chosen entry and its format to the top-left cell first.
				// applyRangeFormat then reads that cell back as the base for the whole range, so
				// swapping these two calls would spread the old top-left format.
				applyRange(aStyleBuilder, range, attributes);
				applyRangeFormat(aStyleBuilder, range);

				// Merged areas inside the range other than the one just added are dropped after
				// styling.
				removeMerges(range);

			}
		}

	}

	/**
	 *
	 * @param range
	 * @param attributes
	 * @param aStyleBuilder
	 */
	private void applyWholeColumnStyles(CellRange range, CellEntry attributes,
			StyleBuilder aStyleBuilder) {
		// Every format built below is registered in this workbook table, and cells receive the
		// returned index.
		FormatTable formatTable = sheet.getWorkbook().getStyleTable();

		CellFormat cellFormat = formatTable
				.get(attributes.getFormatIndex());
		// The builder is the per-range clone from applyStyleToSelection, so turning line mode on
		// here does not reach other ranges.
		aStyleBuilder.setLineMode(true);
		// When the chosen format's foreground color index is 56, the background color fills both
		// color slots; otherwise foreground and background are copied as they are.
		if (cellFormat.getForegroundColor() == 56) {
			aStyleBuilder.setFill(true, cellFormat.getBackgroundColor(), true, cellFormat.getBackgroundColor(),
					true, cellFormat.getPattern());
		} else {
			aStyleBuilder.setFill(true, cellFormat.getForegroundColor(), true, cellFormat.getBackgroundColor(),
					true, cellFormat.getPattern());
		}

		// Borders are reset to zero color and style on the builder used for row and cell formats,
		// so the chosen cell's borders do not reach individual cells.
		aStyleBuilder.setBorders(true, (byte) 0, (byte) 0, true,
				(byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true,
				(byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
				false, (byte) 0, (byte) 0, true, (byte) 0,
				(byte) 0, true, (byte) 0);

		if (cellFormat.hasBorders()) {

			// With borders present, this separate clone carries the chosen borders and diagonal;
			// it is used only for column formats, while rows and cells keep the cleared borders.
			StyleBuilder lineBuilder = (StyleBuilder) aStyleBuilder.clone();
			lineBuilder.setBorders(true, cellFormat.getLeftColor(),
					cellFormat.getLeftStyle(), true, cellFormat.getTopColor(),
					cellFormat.getTopStyle(), true, cellFormat.getRightColor(),
					cellFormat.getRightStyle(), true, cellFormat.getBottomColor(),
					cellFormat.getBottomStyle(), false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0, true, cellFormat.getDiagonalColor(),
					cellFormat.getDiagonalStyle(), true, cellFormat.getDiagonalType());

			// Each map caches old format index to new registered index, one map per level. For
			// example, three cells that all had index 12 cause one clone and one register, and all
			// three get the same new index.
			HashMap columnFormats = new HashMap();

			HashMap rowFormats = new HashMap();

			HashMap cellFormats = new HashMap();

			// resolveColumnFormat sets the column line format for each column index in the range.
			for (int column = range.getFirstCol(); column <= range.getLastCol(); column++) {

				resolveColumnFormat(lineBuilder, formatTable, column, columnFormats);

			}

			// Rows are walked only up to the last row in use across the range's columns, not to
			// the end of the sheet.
			int lastRowIndex = sheet.getLastRowInColumns(range.getFirstCol(), range
					.getLastCol());

			for (int row = range.getFirstRow(); row <= lastRowIndex; row++) {

				sheet.getRow(row);
				AttributeRange rData = null;
				// Row 0 gets a row entry created when it is missing; every other row without an
				// entry is skipped.
				if (row == 0) {
					rData = sheet.getOrCreateRowEntry(row);
				} else {
					rData = sheet.getRow(row);
				}
				if (rData != null) {

					resolveLineFormat(aStyleBuilder, formatTable, row,
							rowFormats);

					// Every column of the range is visited in each present row, empty cells
					// included.
					for (int column = range.getFirstCol(); column <= range.getLastCol(); column++) {

						applyCellFormat(aStyleBuilder, formatTable, row,
								column, rData.getEntry(column), cellFormats);

					}
				}
			}

		} else {

			// Without borders, aStyleBuilder also builds the column formats.
			HashMap columnFormats = new HashMap();

			HashMap rowFormats = new HashMap();

			HashMap cellFormats = new HashMap();

			for (int column = range.getFirstCol(); column <= range.getLastCol(); column++) {
				// Cell (0, first column) is styled once whatever its content; the row loop below
				// skips empty cells.
				if (column == range.getFirstCol()) {
					applyCellFormat(aStyleBuilder, formatTable, 0, column, sheet
							.getCell(0, column), cellFormats);
				}
				resolveColumnFormat(aStyleBuilder, formatTable, column, columnFormats);

			}

			// Here the loop runs over the range's own rows rather than stopping at the last used
			// row.
			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {

				AttributeRange rData = sheet.getRow(row);

				if (rData != null) {

					resolveLineFormat(aStyleBuilder, formatTable, row,
							rowFormats);

					// Columns are clipped to the row's used span: for a range over columns 2..10
					// and a row using 4..20, only 4..10 are visited.
					int firstColumn = Math.max(range.getFirstCol(), rData.getMinIndex());

					int lastColumn = Math.min(range.getLastCol(), rData.getMaxIndex());

					for (int column = firstColumn; column <= lastColumn; column++) {

						CellEntry cellAttributes = rData.getEntry(column);

						// skip empty cells
						if (!cellAttributes.isEmpty()) {

							applyCellFormat(aStyleBuilder, formatTable, row,
									column, cellAttributes, cellFormats);
						}
					}
				}
			}
		}

	}

	/**
	 *
	 * @param range
	 * @param attributes
	 * @param aStyleBuilder
	 */
	private void applyWholeRowStyles(CellRange range, CellEntry attributes,
			StyleBuilder aStyleBuilder) {

		FormatTable formatTable = sheet.getWorkbook().getStyleTable();

		CellFormat cellFormat = formatTable
				.get(attributes.getFormatIndex());
		aStyleBuilder.setLineMode(true);

		// Same fill rule as the whole-column path: foreground index 56 means the background color
		// is used twice.
		if (cellFormat.getForegroundColor() == 56) {
			aStyleBuilder.setFill(true, cellFormat.getBackgroundColor(), true, cellFormat.getBackgroundColor(),
					true, cellFormat.getPattern());
		} else {
			aStyleBuilder.setFill(true, cellFormat.getForegroundColor(), true, cellFormat.getBackgroundColor(),
					true, cellFormat.getPattern());
		}

		// Cleared borders for the cell formats; the chosen borders go only into lineBuilder for
		// row formats.
		aStyleBuilder.setBorders(true, (byte) 0, (byte) 0, true, (byte) 0,
				(byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0,
				(byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0,
				(byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0);

		if (cellFormat.hasBorders()) {

			StyleBuilder lineBuilder = (StyleBuilder) aStyleBuilder.clone();
			lineBuilder.setBorders(true, cellFormat.getLeftColor(),
					cellFormat.getLeftStyle(), true, cellFormat.getTopColor(),
					cellFormat.getTopStyle(), true, cellFormat.getRightColor(),
					cellFormat.getRightStyle(), true, cellFormat.getBottomColor(),
					cellFormat.getBottomStyle(), false, (byte) 0, (byte) 0,
					false, (byte) 0, (byte) 0, true, cellFormat.getDiagonalColor(),
					cellFormat.getDiagonalStyle(), true, cellFormat.getDiagonalType());

			// Columns are walked up to the last column used in any row of the range.
			int lastColumnIndex = sheet.getLastColumnInRows(range.getFirstRow(), range
					.getLastRow());

			HashMap rowFormats = new HashMap();

			HashMap cellFormats = new HashMap();

			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {

				// resolveLineFormat gets the row through getOrCreateRowEntry, so every row in the
				// range receives a row format even if it had no entry before.
				AttributeRange rData = resolveLineFormat(lineBuilder, formatTable,
						row, rowFormats);

				for (int column = 0; column <= lastColumnIndex; column++) {

					// Every column up to lastColumnIndex is styled, empty cells included.
					applyCellFormat(aStyleBuilder, formatTable, row, column,
							rData.getEntry(column), cellFormats);

				}
			}
		} else {

			HashMap rowFormats = new HashMap();

			HashMap cellFormats = new HashMap();

			for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {

				AttributeRange rData = resolveLineFormat(aStyleBuilder, formatTable,
						row, rowFormats);

				// Column 0 of the first row is styled once regardless of content.
				if (row == range.getFirstRow()) {
					applyCellFormat(aStyleBuilder, formatTable, row, 0, sheet
							.getCell(row, 0), cellFormats);
				}

				// A max index of -1 skips the cell loop, leaving only the row format set.
				if (rData.getMaxIndex() > -1) {

					for (int column = 0; column <= rData.getMaxIndex(); column++) {

						CellEntry cellAttributes = rData.getEntry(column);

						// skip empty cells
						if (!cellAttributes.isEmpty()) {

							applyCellFormat(aStyleBuilder, formatTable, row,
									column, cellAttributes, cellFormats);
						}
					}
				}
			}
		}

	}

	/**
	 * Gives a column a format built from its current column format merged with the builder. It
	 * reuses the new index when another column with the same old index was already resolved during
	 * this call, and returns the column's line entry.
	 */
	private AttributeEntry resolveColumnFormat(StyleBuilder aStyleBuilder,
			FormatTable formatTable, int index, Map columnFormats) {
		short columnIdx = sheet.getColumnFormatIndex(index);
		Short cachedColumnFormat = (Short) columnFormats.get(columnIdx);
		AttributeEntry columnFormat = sheet.getColumnAttributes().getLine(index);

		if (cachedColumnFormat == null) {
			// The table entry is cloned so the registered original stays unchanged; register
			// returns the index the merged copy is stored under.
			CellFormat columnRecord = (CellFormat) formatTable.get(columnIdx)
					.clone();

			aStyleBuilder.mergeInto(columnRecord, true, true, true, true);

			cachedColumnFormat = new Short(
					(short) formatTable
							.register(columnRecord));

			columnFormats.put(columnIdx, cachedColumnFormat);
		}

		columnFormat.setFormatIndex(cachedColumnFormat.shortValue());

		return columnFormat;
	}

	/**
	 * Row counterpart of resolveColumnFormat; it sets the row entry's format, creating the entry
	 * when missing, and returns it.
	 */
	private AttributeRange resolveLineFormat(StyleBuilder aStyleBuilder,
			FormatTable formatTable, int index, Map rowFormats) {
		short lineIdx = sheet.getRowFormatIndex(index);
		Short cachedRowFormat = (Short) rowFormats.get(lineIdx);
		AttributeRange rData = sheet.getOrCreateRowEntry(index);

		if (cachedRowFormat == null) {
			CellFormat lineRecord = (CellFormat) formatTable.get(
					lineIdx).clone();

			aStyleBuilder.mergeInto(lineRecord, true, true, true, true);
			cachedRowFormat = new Short(
					(short) formatTable
							.register(lineRecord));

			rowFormats.put(lineIdx, cachedRowFormat);
		}

		rData.setFormat(cachedRowFormat.shortValue());

		return rData;
	}

	/**
	 * Cell counterpart: the cache is keyed by the cell's current format index, so within one call
	 * all cells sharing an index get one registered format.
	 */
	private void applyCellFormat(StyleBuilder aStyleBuilder,
			FormatTable formatTable, int row, int column,
			CellEntry cellAttributes, Map cellFormats) {

		short cellIdx = cellAttributes.getFormatIndex();
		Short cachedFormat = (Short) cellFormats.get(cellIdx);

		if (cachedFormat == null) {

			CellFormat cellFormat = (CellFormat) formatTable.get(
					cellAttributes.getFormatIndex()).clone();

			aStyleBuilder.mergeInto(cellFormat, true, true, true, true);

			cachedFormat = new Short((short) formatTable
					.register(cellFormat));

			cellFormats.put(cellIdx, cachedFormat);

		}

		sheet.setCellFormat(row, column, cachedFormat.shortValue());

	}

	/**
	 * Obtain the bounding range of the merged areas inside a range.
	 *
	 * @param range
	 *            range of cells
	 *
	 * @return bounding range, or null if there are no merged areas
	 */
	protected CellRange getMergedArea(CellRange range) {
		// Bounds are built from each area's anchor row and column only, not from the area's
		// extent. Areas anchored at (3,2) and (5,7) give rows 3..5 and columns 2..7.
		int firstRow = 0, firstColumn = 0;
		int lastRow = 0, lastColumn = 0;
		boolean first = true;
		Iterator it = mergeModel.iterator(range);
		while (it.hasNext()) {
			MergedArea area = (MergedArea) it.next();
			if (first) {
				firstRow = area.getRow();
				lastRow = area.getRow();
				firstColumn = area.getColumn();
				lastColumn = area.getColumn();
				first = false;
			} else {
				firstRow = Math.min(firstRow, area.getRow());
				lastRow = Math.max(lastRow, area.getRow());
				firstColumn = Math.min(firstColumn, area.getColumn());
				lastColumn = Math.max(lastColumn, area.getColumn());
			}
		}
		// first is still true only when the iterator yielded no area.
		if (first) {
			return null;
		}
		return new CellRange(firstRow, firstColumn, lastRow,
				lastColumn);

	}

	/**
	 *
	 * @param rowIndex
	 * @param range
	 * @param mergedRange
	 * @return
	 */
	protected IndexSpan getRowIntersection(int rowIndex,
			CellRange range, CellRange mergedRange) {

		// A row with no entry or no cells yields the merged bounding columns when there are any,
		// else null.
		AttributeRange rData = sheet.getRow(rowIndex);
		if (rData == null || rData.getCellCount() <= 0) {
			if (mergedRange != null) {
				return mergedRange.getColumnRange();
			} else {
				return null;
			}
		}

		// When the merged bounds cover this row, the row's used columns clipped to the range are
		// widened to the merged columns. Range columns 2..8, a row using 0..5 and merged columns
		// 1..3 give start max(2,0)=2 and end min(8,5)=5, widened to 1..5.
		if (mergedRange != null && mergedRange.containsRow(rowIndex)) {

			int columnStart = Math.max(range.getFirstCol(), rData.getMinIndex());

			int columnEnd = Math.min(range.getLastCol(), rData.getMaxIndex());

			columnStart = Math.min(columnStart, mergedRange.getFirstCol());
			columnEnd = Math.max(columnEnd, mergedRange.getLastCol());
			return new IndexSpan(columnStart, columnEnd);
		}

		// The row's used columns are clipped to the range; start can exceed end when they do not
		// overlap, which callers screen with getLength() > 0.
		int columnStart = Math.max(range.getFirstCol(), rData.getMinIndex());

		int columnEnd = Math.min(range.getLastCol(), rData.getMaxIndex());

		return new IndexSpan(columnStart, columnEnd);

	}

	/**
	 *
	 * @param range
	 * @param mergedRange
	 * @return
	 */
	protected IndexSpan getColumnIntersection(CellRange range,
			CellRange mergedRange) {

		// The returned span holds row indices: the range rows clipped to the sheet's used rows,
		// then widened by the merged bounds. Range rows 0..100, used rows 3..20 and merged rows
		// 1..4 give 1..20.
		int rowStart = Math.max(range.getFirstRow(), sheet.getFirstRow());

		int rowEnd = Math.min(range.getLastRow(), sheet.getLastRow());

		if (mergedRange != null) {

			rowStart = Math.min(rowStart, mergedRange.getFirstRow());
			rowEnd = Math.max(rowEnd, mergedRange.getLastRow());

		}

		return new IndexSpan(rowStart, rowEnd);

	}

	/**
	 * Checks whether merging any of the ranges would join more than one
	 * cell with content.
	 *
	 * @param ranges
	 *            range of cells
	 *
	 * @return true if a range needs to be split
	 */
	public final boolean hasMergedCells(CellRange[] ranges) {

		// Returns at the first range that needs a split; an empty array gives false.
		for (int i = 0; i < ranges.length; i++) {
			if (isSplitNeeded(ranges[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @param range
	 *
	 * @return
	 */
	public boolean isSplitNeeded(CellRange range) {
		// A range already in the merge list never needs a split.
		if (sheet.getMergedCells().indexOf(range) > -1) {
			return false;
		}


		CellRange mergedRange = getMergedArea(range);

		IndexSpan rowSpan = getColumnIntersection(range, mergedRange);

		// A row span ending at -1 returns false without scanning any cell.
		if (rowSpan.getEnd() == -1) {
			return false;
		}

		if (rowSpan.getLength() > 0) {

			int cellCount = 0;

			for (int row = rowSpan.getStart(); row <= rowSpan.getEnd(); row++) {

				IndexSpan columnSpan = getRowIntersection(row, range, mergedRange);

				if (columnSpan != null && columnSpan.getLength() > 0) {
					for (int column = columnSpan.getStart(); column <= columnSpan.getEnd(); column++) {

						// Only cells with content or inside a merged area are counted, and the
						// second such cell returns true; a range with one counted cell can be
						// merged.
						if (sheet.isEmptyCell(row, column) && (mergeModel.find(row, column) == null)) {
							continue;
						} else {

							cellCount++;
							if (cellCount > 1) {

								return true;
							}

						}
					}
				}

			}

			return false;

		}

	

	return false;
}

	/**
	 * Runs getCellFormat on each range in order and copies diagonalType right after each call,
	 * because the next call overwrites it; applyStyleToSelection restores diagonalTypes[i] before
	 * styling range i.
	 */
	protected CellEntry[] getCellAttributes(CellRange[] ranges) {

		CellEntry[] attributes = new CellEntry[ranges.length];
		diagonalTypes = new byte[ranges.length];

		for (int i = 0; i < ranges.length; i++) {

			attributes[i] = getCellFormat(ranges[i]);
			diagonalTypes[i] = diagonalType;
		}

		return attributes;

	}

	/**
	 *
	 *
	 * Remove merges in the selection. Clear merge area and style from the merge
	 * grid.
	 *
	 * @param range
	 *            a range of selection
	 */
	private void removeMerges(CellRange range) {
		Iterator it = mergeModel.iterator(range);
		while (it.hasNext()) {

			MergedArea area = (MergedArea)it.next();

			// keep only the area of the range itself, the new merge
			if (area.getRange().equals(range)) {

			} else {

				// Every other merged area is removed from the merge model together with the
				// drawing shape it returns from the sheet's shape list.
				IShapeList shapes = sheet.getShapes();

				DrawingShape shape = area.getShape(shapes);
				mergeModel.remove(area);
				shapes.remove(shape);

			}
		}
	}

	public void removeAllMerges(CellRange range) {
		mergeModel.removeAll(range, null, sheet.getShapes());
	}

	public void unmergeRange(CellRange range) {
		// A null result means no merged range intersects, and the method returns without changing
		// anything.
		CellRange[] ranges = sheet.getMergedCells().getIntersecting(range);

		if (ranges == null) {
			return;
		}

		sheet.getMergedCells().removeAll(ranges);

		StyleBuilder styleBuilder = new StyleBuilder(sheet);
		styleBuilder
				.setAlignment(true, 0, false, (byte) 0, false, 0, true,
						false, false, false, false, false, false,
						(short) 0);
		// The builder is applied to the removed merged ranges, not to the argument range.
		styleBuilder.applyToRanges(ranges);
	}

	public void unmergeWithStyle(CellRange range,
			StyleBuilder aStyleBuilder) {
		CellRange[] ranges = sheet.getMergedCells().getIntersecting(range);

		if (ranges == null) {
			return;
		}

		sheet.getMergedCells().removeAll(ranges);

		// Unlike unmergeRange, the builder goes to the argument range rather than to the removed
		// merged ranges.
		aStyleBuilder.applyToRange(range);
	}

	public void clearMerges(SelectionRange selection) {
		CellRange[] ranges = sheet.getMergedCells().getIntersectingSelection(
				selection);

		if (ranges == null) {
			return;
		}

		// Only merge entries are removed; no cell format changes.
		sheet.getMergedCells().removeAll(ranges);
	}

	public void unmergeWithGraphics(SelectionRange selection,
			StyleBuilder styleBuilder) {
		CellRange[] ranges = sheet.getMergedCells().getIntersectingSelection(
				selection);

		if (ranges == null) {
			return;
		}

		sheet.getMergedCells().removeAll(ranges);

		for (int x = 0; x < ranges.length; x++) {

			// The top-left format is read after the merge entries are removed, and the builder is
			// reset for each range to carry that range's own indent, shrink-to-fit and rotation.
			CellFormat topLeftFormat = sheet.getFormatAt(ranges[x].getFirstRow(),
					ranges[x].getFirstCol());

			styleBuilder.setAlignment(true, 0, true, (byte) 0, true, topLeftFormat
					.getIndent(), true, false, true, topLeftFormat.isShrinkToFit(), false, false, true,
					topLeftFormat.getRotation());
			styleBuilder.applyToRange(ranges[x]);
		}

	}

	protected void applyRange(StyleBuilder aStyleBuilder, CellRange range,
			CellEntry anAttributes) {
		int row = range.getFirstRow();
		int column = range.getFirstCol();

		// The old format must be read before setCell replaces the entry, because its left and top
		// borders are kept below.
		CellFormat oldFormat = sheet.getFormatAt(row, column);
		sheet.setCell(row, column, anAttributes);
		CellFormat styleCellFormat = (CellFormat) sheet.getFormat(
				anAttributes.getFormatIndex()).clone();

		aStyleBuilder.mergeInto(styleCellFormat, true, true, true, true);

		styleCellFormat.setLeftColor(oldFormat.getLeftColor());
		styleCellFormat.setLeftStyle(oldFormat.getLeftStyle());

		styleCellFormat.setTopColor(oldFormat.getTopColor());
		styleCellFormat.setTopStyle(oldFormat.getTopStyle());

		// Right and bottom borders are cleared on the anchor; applyRangeFormat sets the outer
		// edges for the whole range afterwards.
		styleCellFormat.setRightColor((byte) 0);
		styleCellFormat.setRightStyle((byte) 0);
		styleCellFormat.setBottomColor((byte) 0);
		styleCellFormat.setBottomStyle((byte) 0);

		// diagonalType comes from getCellFormat for this range, or from the last call when none was
		// made for it. When it is zero, the diagonal is cleared; otherwise the diagonal from the
		// merged-in format is kept.
		if (diagonalType == 0) {
			styleCellFormat.setDiagonalType((byte) 0);
			styleCellFormat.setDiagonalColor((byte) 0);
			styleCellFormat.setDiagonalStyle((byte) 0);
		}

		// A single-cell range drops the merged flag that getCellFormat may have set.
		if (range.isSingleCell()) {
			styleCellFormat.setMerged(false);
		}

		short formatIdx = (short) sheet.getWorkbook()
				.getStyleTable().register(styleCellFormat);

		sheet.setCellFormat(row, column, formatIdx);

		CellEntry cellEntry = sheet.getCell(range.getFirstRow(), range.getFirstCol());
		// The chosen entry may come from another cell in the range, so a formula is given its new
		// row, column and sheet and registered with the sheet.
		if (cellEntry.isFormula()) {
			CellData cellData = (CellData) cellEntry;
			cellData.setRow(range.getFirstRow());
			cellData.setColumn(range.getFirstCol());
			cellData.setSheet(((SheetEditor) sheet));
			sheet.registerCell(cellData);
		}
	}

	/**
	 * Builds the range format from its top-left cell and applies it to the
	 * range. Outer borders the builder does not set are kept only where they
	 * are the same along the whole edge.
	 *
	 * @param aStyleBuilder
	 * @param range
	 */
	protected void applyRangeFormat(StyleBuilder aStyleBuilder, CellRange range) {
		int firstRow = range.getFirstRow();
		int firstColumn = range.getFirstCol();

		// The top-left format here is the one applyRange just wrote, so the chosen entry's font,
		// alignment, number format, fill and protection spread over the whole range.
		CellFormat topLeftFormat = sheet.getFormatAt(firstRow, firstColumn);
		StyleRecord font = sheet.getFont(topLeftFormat);

		StyleBuilder rangeBuilder = new StyleBuilder(sheet);
		rangeBuilder.setAlignment(true, topLeftFormat.getAlignment(), true,
				topLeftFormat.getVerticalAlignment(), true, topLeftFormat.getIndent(), true,
				topLeftFormat.isMergeAnchor(), true, topLeftFormat.isShrinkToFit(), true,
				topLeftFormat.isJustifyLast(), true, topLeftFormat.getRotation());
		rangeBuilder.setFont(true, font.getFontName(), true, font.getSize(), true,
				font.isBold(), true, font.isItalic(), true, font.getUnderline(),
				true, font.isStrikeout(), true, font.getColor(), true,
				font.isSuperscript(), font.isSubscript());
		rangeBuilder.setNumberFormat(topLeftFormat.getFormatIndex());

		byte pattern = topLeftFormat.getPattern();
		// With pattern 1 the background and foreground colors are passed in swapped order; other
		// patterns pass them in their own order.
		if (pattern == 1) {
			rangeBuilder.setFill(true, topLeftFormat.getBackgroundColor(), true,
					topLeftFormat.getForegroundColor(), true, pattern);
		} else {
			rangeBuilder.setFill(true, topLeftFormat.getForegroundColor(), true,
					topLeftFormat.getBackgroundColor(), true, pattern);
		}
		rangeBuilder.setProtection(true, topLeftFormat.isLocked(), true, topLeftFormat.isHidden());

		int topRow = range.getFirstRow();
		int lastRow = range.getLastRow();
		int leftColumn = range.getFirstCol();
		int lastColumn = range.getLastCol();

		// The left and top edges start from the top-left cell, and the right and bottom edges from
		// the bottom-right cell.
		byte leftColor = topLeftFormat.getLeftColor();
		byte leftStyle = topLeftFormat.getLeftStyle();
		byte topColor = topLeftFormat.getTopColor();
		byte topStyle = topLeftFormat.getTopStyle();

		CellFormat lastFormat = sheet.getFormatAt(lastRow, lastColumn);
		byte rightColor = lastFormat.getRightColor();
		byte rightStyle = lastFormat.getRightStyle();
		byte bottomColor = lastFormat.getBottomColor();
		byte bottomStyle = lastFormat.getBottomStyle();

		// If the caller's builder has no left border, the top-left value is kept only when every
		// lower cell in the left column matches it. For rows 2..5, a difference at row 4 stops the
		// scan and sets color 56 and style 0; rangeBuilder's left flag is cleared as well.
		if (!aStyleBuilder.isLeftBorderSet()) {
			rangeBuilder.setLeftBorderSet(false);
			for (int r = topRow + 1; r <= lastRow; r++) {
				CellFormat edgeFormat = sheet.getFormatAt(r, leftColumn);
				byte color = edgeFormat.getLeftColor();
				byte style = edgeFormat.getLeftStyle();
				if (color != leftColor || style != leftStyle) {
					leftColor = 56;
					leftStyle = 0;
					break;
				}
			}
		} else {
			leftColor = aStyleBuilder.getLeftColor();
			leftStyle = aStyleBuilder.getLeftStyle();
		}

		// Right edge: the right borders of the rows below the top row are compared with the
		// bottom-right cell's right border.
		if (!aStyleBuilder.isRightBorderSet()) {
			rangeBuilder.setRightBorderSet(false);
			for (int r = topRow + 1; r <= lastRow; r++) {
				CellFormat edgeFormat = sheet.getFormatAt(r, lastColumn);
				byte color = edgeFormat.getRightColor();
				byte style = edgeFormat.getRightStyle();
				if (color != rightColor || style != rightStyle) {
					rightColor = 56;
					rightStyle = 0;
					break;
				}
			}
		} else {
			rightStyle = aStyleBuilder.getRightStyle();
			rightColor = aStyleBuilder.getRightColor();
		}

		// Top edge: the columns right of the first are compared with the top-left cell's top
		// border.
		if (!aStyleBuilder.isTopBorderSet()) {
			rangeBuilder.setTopBorderSet(false);
			for (int c = leftColumn + 1; c <= lastColumn; c++) {
				CellFormat edgeFormat = sheet.getFormatAt(topRow, c);
				byte color = edgeFormat.getTopColor();
				byte style = edgeFormat.getTopStyle();
				if (color != topColor || style != topStyle) {
					topColor = 56;
					topStyle = 0;
					break;
				}
			}
		} else {
			topStyle = aStyleBuilder.getTopStyle();
			topColor = aStyleBuilder.getTopColor();
		}

		// Bottom edge: the columns right of the first in the last row are compared with the
		// bottom-right cell's bottom border.
		if (!aStyleBuilder.isBottomBorderSet()) {
			rangeBuilder.setBottomBorderSet(false);
			for (int c = leftColumn + 1; c <= lastColumn; c++) {
				CellFormat edgeFormat = sheet.getFormatAt(lastRow, c);
				byte color = edgeFormat.getBottomColor();
				byte style = edgeFormat.getBottomStyle();
				if (color != bottomColor || style != bottomStyle) {
					bottomColor = 56;
					bottomStyle = 0;
					break;
				}
			}
		} else {
			bottomStyle = aStyleBuilder.getBottomStyle();
			bottomColor = aStyleBuilder.getBottomColor();
		}

		// The diagonal comes from the top-left format, which applyRange cleared when diagonalType
		// was zero.
		rangeBuilder.setBorders(true, leftColor, leftStyle, true, topColor,
				topStyle, true, rightColor, rightStyle, true, bottomColor,
				bottomStyle, false, (byte) 0, (byte) 0, false, (byte) 0,
				(byte) 0, true, topLeftFormat.getDiagonalColor(),
				topLeftFormat.getDiagonalStyle(), true, topLeftFormat.getDiagonalType());
		rangeBuilder.applyToRange(range);
	}

	public boolean intersectsMergedRanges(CellRange[] ranges) {
		for (int i = 0; i < ranges.length; i++) {
			// Returns true as soon as any range touches a merged area.
			if (sheet.getMergedCells().intersects(ranges[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * applies the format ranges to a cell as well as a range
	 *
	 * @param range
	 */
	public void applyFormatToRange(CellRange range) {
		// getCellFormat runs before the selection and builder are set up, setting diagonalType and
		// possibly marking cells merged; no formula-calculator notification happens on this path.
		CellEntry aStyle = getCellFormat(range);

		sheet.setSelection(new SelectionRange(FormulaConstants
				.forSheet(sheet), range));

		StyleBuilder aStyleBuilder = new StyleBuilder(sheet);

		aStyleBuilder.setAlignment(false, 0, false, (byte) 0, false, 0, true,
				true, false, false, false, false, false, (short) 0);
		aStyleBuilder.setLineMode(false);
		applyStyles(range, aStyle, aStyleBuilder);
	}

	public void applyFormatWithStyle(CellRange range, CellEntry cellStyle) {
		SelectionRange selRange = new SelectionRange(
				FormulaConstants.forSheet(sheet), range);
		sheet.setSelection(selRange);
		StyleBuilder styleBuilder = new StyleBuilder(sheet);
		// Unlike applyFormatToRange, getCellFormat is not run here, so applyRange uses whatever
		// diagonalType the last getCellFormat call left.
		styleBuilder.setAlignment(false, 0, false, (byte) 0, false, 0, true, true,
				false, false, false, false, false, (short) 0);
		styleBuilder.setLineMode(false);
		applyStyles(range, cellStyle, styleBuilder);

	}

	protected CellEntry getCellFormat(CellRange range) {

		// diagonalType starts as the top-left diagonal type. It is set to zero whenever the scanned
		// area reaches past the range, or a scanned cell with content or in a merged area has
		// diagonal type zero.
		diagonalType = sheet.getFormatAt(range.getFirstRow(),
				range.getFirstCol()).getDiagonalType();

		// A range already in the merge list returns a copy of its top-left entry without scanning.
		// diagonalType then keeps the top-left diagonal type.
		if (sheet.getMergedCells().indexOf(range) > -1) {

			return (CellEntry) sheet.getCell(
					range.getFirstRow(), range.getFirstCol()).clone();
		}
		SheetEditor sheet = (SheetEditor) this.sheet;
		CellRange mergedRange = getMergedArea(range);

		// Row span of the range, clipped to the used rows and widened by the merged anchors.
		IndexSpan rowSpan = getColumnIntersection(range, mergedRange);

		// If range.containsCols rejects the span's bounds, diagonalType is cleared.
		if (!range.containsCols(rowSpan.getStart(), rowSpan.getEnd())) {

			diagonalType = (byte) 0;
		}

		CellEntry attr = null;
		CellEntry chosen = null;

		if (rowSpan.getEnd() != -1) {

			ShapeRefs shapeRefs = sheet.getShapeRefs();
			boolean shapeFound = false;
			// Rows and columns are scanned in row-major order. The first non-empty entry found
			// becomes chosen, as long as no shape reference has been seen at or before that cell.
			for (int row = rowSpan.getStart(); row <= rowSpan.getEnd(); row++) {

				IndexSpan columnSpan = getRowIntersection(row, range, mergedRange);
				if (columnSpan != null && !range.containsRows(columnSpan.getStart(), columnSpan.getEnd())) {

					diagonalType = (byte) 0;
				}

				if (columnSpan != null && columnSpan.getLength() > 0) {

					for (int column = columnSpan.getStart(); column <= columnSpan.getEnd(); column++) {
						attr = sheet.getCell(row, column);

						// Once any cell with a shape reference is seen, no later cell can be
						// chosen.
						if (!shapeFound) {

							if (shapeRefs.getAt(row, column) != null) {

								shapeFound = true;
							}
						}

						if (!sheet.isEmptyCell(row, column)) {
							if (attr.isEmpty()) {
								if (sheet.getFormatOf(attr).getDiagonalType() == (byte) 0) {
									diagonalType = (byte) 0;
								}
							} else {

								if (sheet.getFormatOf(attr).getDiagonalType() == (byte) 0) {

									diagonalType = (byte) 0;
								}
								if (!shapeFound && chosen == null) {

									chosen = (CellEntry) attr.clone();
								}
							}
						}

						// Cells outside every merged area need no further work.
						if (mergeModel.find(row, column) == null) {

							continue;
						} else {
							if (attr == null) {
								CellFormat mergedFormat = (CellFormat) sheet
										.getFormatAt(row, column).clone();
								mergedFormat.setMerged(true);
								sheet.setCellFormat(row, column,
										(short) sheet.getWorkbook()
												.getStyleTable().register(mergedFormat));
								if (!shapeFound && chosen == null) {

									chosen = (CellEntry) sheet.getCell(row, column).clone();
								}
								diagonalType = (byte) 0;

							} else {
								if (sheet.getFormatOf(attr).getDiagonalType() == (byte) 0) {
									diagonalType = (byte) 0;
								}
							}
						}
					}
				}

			}

		}

		// When nothing was chosen, the top-left format is re-registered with the merged flag set,
		// and a copy of the top-left entry is returned.
		if (chosen == null) {
			CellFormat mergedFormat = (CellFormat) sheet.getFormatAt(
					range.getFirstRow(), range.getFirstCol()).clone();
			mergedFormat.setMerged(true);
			sheet.setCellFormat(range.getFirstRow(), range.getFirstCol(),
					(short) sheet.getWorkbook().getStyleTable().register(
							mergedFormat));

			return (CellEntry) sheet.getCell(range.getFirstRow(), range.getFirstCol()).clone();
		}

		return (CellEntry) chosen.clone();

	}

	/**
	 * Each range passes if no shapes overlap it. Otherwise every overlapping shape must lie wholly
	 * inside the range, and none may start on its first row. For range rows 5..9, one contained
	 * shape starting at row 7 passes, while one starting at row 5 fails.
	 */
	public static boolean canMergeCells(SheetEditor sheet, SelectionRange selection) {
		ShapeRefs refs = sheet.getShapeRefs();
		for (int i=0, size=selection.getRangeCount(); i<size; i++) {
			CellRange range = selection.getRange(i);
			int firstRow = range.getFirstRow();
			ShapeRefs refsInRange = refs.getOverlapping(range);
			int overlapCount = refsInRange.size();
			if (overlapCount <= 0) {
				continue;
			}
			ShapeRefs containedRefs = refs.getContained(range);
			if (containedRefs.size() != overlapCount) {
				return false;
			}
			for (int k=0, containedCount=containedRefs.size(); k<containedCount; k++) {
				if (containedRefs.get(k).getRange().getFirstRow() == firstRow) {
					return false;
				}
			}
		}
		return true;
	}
}
