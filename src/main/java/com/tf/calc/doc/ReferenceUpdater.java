/*
 * Derives outline groups from the summary formulas in a sheet selection and keeps the outline
 * levels stored on row records and column entries in step with the sheet's OutlineGroups.
 * collectGroupRanges scans the used part of the selection, first row by row and then column by
 * column. In each line, the first formula cell whose references yield a span becomes a (formula
 * index, span) pair, and the first reference that can be classified decides whether summaries sit
 * below or to the right. applyShifts then turns each span into one-based outline coordinates.
 * incrementLevels and decrementLevels convert those spans back by subtracting one and change
 * per-record levels while adding or removing the span in the outline.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.exception.ParseFailureException;
import com.tf.calc.doc.exception.ReferenceException;
import com.tf.calc.doc.formula.CalcFormulaEngine;
import com.tf.calc.doc.formula.calculation.CalculationResult;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellView;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.AttributeList;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.IndexSpanList;
import com.tf.cvcalc.doc.OutlineGroups;
import com.tf.cvcalc.doc.OutlineTree;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.SheetDimensions;
import com.tf.cvcalc.doc.SheetReference;
import com.tf.cvcalc.doc.formula.RestrictionException;
import com.tf.cvcalc.doc.util.CellEntry;

import java.util.ArrayList;
import java.util.List;

public class ReferenceUpdater extends CellView {

	public ReferenceUpdater(SheetBase sheet) {
		super(sheet);
	}

	/**
	 * Finds the row and column ranges summarized by the formulas in the selection.
	 * @return ArrayList[] 
	 * [0] : row list, [1] : column list
	 * [x].get(2n) : row or column index of the formula cell
	 * [x].get(2n + 1) : IndexSpan
	 * IndexSpan : row or column sub range
	 * @throws ReferenceException
	 * @throws ParseFailureException
	 */
	public ArrayList[] collectGroupRanges() throws ReferenceException, ParseFailureException {
        // Only one selected range is accepted; the bounds computed below are clipped to the
        // sheet's used area, so a start beyond the end simply yields no iterations.
        SelectionRange sel = sheet.getSelection();
        if (sel.getRangeCount() > 1) {
        	throw new ReferenceException();
        }
        
        // an unbounded selection is taken as the whole sheet
        CellRange selRange = sel.getRanges()[0];
        if (selRange.isUnbounded()) {
        	selRange = new CellRange(
        		0, 
        		0, 
        		sheet.getMaxRow(), 
        		sheet.getMaxColumn());
        }
        
        // Rows start at getFirstRow but columns start at getFirstUsedColumn; both ends use the
        // last used index.
        int startRow = Math.max(selRange.getFirstRow(), sheet.getFirstRow());
        int endRow = Math.min(selRange.getLastRow(), sheet.getLastUsedRow());
        
        int startCol = Math.max(selRange.getFirstCol(), sheet.getFirstUsedColumn());
        int endCol = Math.min(selRange.getLastCol(), sheet.getLastUsedColumn());
        
        ArrayList rows = new ArrayList();
        ArrayList cols = new ArrayList();
        
        // The vertical scan may set summaryBelow and the horizontal scan may set summaryRight;
        // applyShifts reads both flags, so it must run after both scans.
        this.collectVerticalShifts(selRange, startRow, endRow, startCol, endCol, rows);
        this.collectHorizontalShifts(selRange, startRow, endRow, startCol, endCol, cols);
        
        // Finding no group in either direction is reported as ParseFailureException.
        if (rows.size() == 0 && cols.size() == 0)
        	throw new ParseFailureException();
        
        applyShifts(sheet.isSummaryBelow(), rows);
        applyShifts(sheet.isSummaryRight(), cols);

        return new ArrayList[] {rows, cols};
    }
	
	/**
	 * Walks the (formula index, span) pairs and rewrites each span in place. With summaries after
	 * the data, the start gains one and the end becomes the formula index: rows 3..9 with the
	 * formula at row 10 become 4..10. Otherwise the start becomes the formula index plus two and
	 * the end gains one: a formula at row 2 referring to rows 3..9 also gives 4..10. Either way
	 * the result is the one-based form of zero-based rows 3..9.
	 */
	private void applyShifts(boolean summaryAfter, ArrayList rowsOrCols) {
		for (int index = 0; 
			index < rowsOrCols.size();
		) {
			
			Integer formulaIndex = (Integer) rowsOrCols
				.get(index++);
			IndexSpan sr = (IndexSpan) rowsOrCols.get(index++);
				
	        if (summaryAfter) {
	            sr.setStart(sr.getStart() + 1);
	            sr.setEnd(formulaIndex.intValue());
	        } else {
	            sr.setStart(formulaIndex.intValue() + 2);
	            sr.setEnd(sr.getEnd() + 1);
	        }
		}
	}
	
	/**
	 * Moves sr's start back to the start of any earlier span that ends just before sr begins, so
	 * adjacent groups join; an earlier 2..5 and a new 6..9 turn the new span into 2..9. Spans sit
	 * at the odd positions of the list.
	 */
	private void mergeShiftRange(ArrayList rowsOrCols, IndexSpan sr) {
		for (int i = 1; i < rowsOrCols.size(); i += 2) {
			IndexSpan osr = (IndexSpan) rowsOrCols
				.get(i);
			
			if (osr.getEnd() + 1 == sr.getStart()) {
				sr.setStart(osr.getStart());
			}
		}
	}
	
	// references of the cell's formula, including those of the names it uses
	private Criterion[] getReferencesOf(CellData cell) {
		// A RestrictionException from the precedent lookup yields an empty array, so callers never
		// receive null; names without criteria contribute nothing.
		try {
			CalculationResult results =
				((CalcFormulaEngine) sheet.getWorkbook()
					.getFormulaManager()).getPrecedents(cell);
			List refs = new ArrayList();
			refs.addAll(results.getReferences());
			for (DefinedName name : (List<DefinedName>) results.getDefinedNames()) {
				Criterion[] nameRefs = name.getCriteria();
				if (nameRefs != null) {
					for (int i = 0; i < nameRefs.length; i++) {
						refs.add(nameRefs[i]);
					}
				}
			}
			Criterion[] result = new Criterion[refs.size()];
			refs.toArray(result);
			return result;
		} catch (RestrictionException e) {
			return new Criterion[0];
		}
	}
	
	private void collectHorizontalShifts(CellRange selRange,
			int startRow, int endRow, int startCol, int endCol, ArrayList cols) {		
		int linkedColIndex = -1;
		boolean directionUnset = true;
		
		for (int col = startCol; col <= endCol; col++) {			
			for (int row = startRow; row <= endRow; row++) {
				CellEntry cd = sheet.getCell(row, col);
				
				if (cd.isDataCell()) {
					CellData cell = (CellData) cd;
					
					Criterion[] refs = getReferencesOf(cell);
					
					// Only each cell's first reference is classified, and only until one is left
					// or right of the cell; after that, summaryRight stays fixed for the rest of
					// the scan.
					if (directionUnset) {
						byte op = classifyReference(
							cell,
							refs != null && refs.length > 0 ?
								refs[0] : null);
						if (op == RefLeft && directionUnset) {
							sheet.setSummaryRight(true);
							directionUnset = false;
						} else if (op == RefRight && directionUnset) {
							sheet.setSummaryRight(false);
							directionUnset = false;
						}
					}
					
					// A span from this cell ends the row loop, so each column adds at most one
					// pair: its column index, then its span.
					IndexSpan sr = buildShiftRange(
						selRange, cell, false);
					
					if (sr != null) {
						mergeShiftRange(cols, sr);
		
						linkedColIndex = cell.getColumn();
		
						cols.add(new Integer(linkedColIndex));
						cols.add(sr);
						
						break;
					}
				}
			}
		}
	}
	
	private void collectVerticalShifts(CellRange selRange,
			int startRow, int endRow, int startCol, int endCol, ArrayList rows) {
		int linkedRowIndex = -1;
		boolean directionUnset = true;
		
		for (int row = startRow; row <= endRow; row++) {			
			for (int col = startCol; col <= endCol; col++) {
				CellEntry cd = sheet.getCell(row, col);

				if (cd.isDataCell()) {
					CellData cell = (CellData) cd;
									
					Criterion[] refs = getReferencesOf(cell);
	
					// Mirror of the horizontal case: the first reference found above or below a
					// cell fixes summaryBelow for the rest of the scan.
					if (directionUnset) {
						byte op = classifyReference(cell,
							(refs != null && refs.length > 0) ?
								refs[0] : null);
						if (op == RefAbove && directionUnset) {
							sheet.setSummaryBelow(true);
							directionUnset = false;
						} else if (op == RefBelow && directionUnset) {
							sheet.setSummaryBelow(false);
							directionUnset = false;
						}
					}
	
					IndexSpan sr = buildShiftRange(
						selRange, cell, true);
	
					// Each row adds at most one pair, its row index then its span, because of the
					// break below.
					if (sr != null) {
						mergeShiftRange(rows, sr);
		
						linkedRowIndex = cell.getRow();
		
						rows.add(new Integer(linkedRowIndex));
						rows.add(sr);
			
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for a cell outside the selection. Otherwise each single-column reference in the
	 * cell's own column (vertical) or single-row reference in its own row (horizontal) is marked
	 * when it lies on the side the summary flag expects. When the combined classifications are
	 * exactly above plus below, or left plus right, no areas are built and the result is null.
	 */
	private IndexSpan buildShiftRange(CellRange selRange,
		CellData cell,
		boolean isVertical) {
		int rowIndex = cell.getRow();
		int colIndex = cell.getColumn();
		Criterion[]
                        refs = getReferencesOf(cell);
		if (! selRange.contains(rowIndex, colIndex)) return null;
		
		BitRangeBuilder bitRange = new BitRangeBuilder(this, !isVertical);
		
		// Bit set of RefAbove, RefBelow, RefLeft and RefRight, which are distinct powers of two so
		// that they can be or-ed together.
		byte ops = 0;
		
		for (int i = 0; i < refs.length; i++) {
            byte op = classifyReference(cell,
            	refs[i]);
			ops |= op;
			if (isVertical && refs[i].getFirstCol() == refs[i].getLastCol() &&
				refs[i].getFirstCol() == colIndex) {
				if (op == RefAbove && sheet.isSummaryBelow()
					|| op == RefBelow && !sheet.isSummaryBelow()) {
					bitRange.markRange(refs[i]);
				}
			} else if (!isVertical && refs[i].getFirstRow() == refs[i]
			    .getLastRow() &&
				refs[i].getFirstRow() == rowIndex) {
				if (op == RefLeft && sheet.isSummaryRight()
					|| op == RefRight && !sheet.isSummaryRight()) {
					bitRange.markRange(refs[i]);
				}
			}
		}
		
		IndexSpanList areas = null;
		
		if (isVertical && ops == (RefBelow | RefAbove)
			|| ! isVertical && ops == (RefLeft | RefRight)) {
			// nothing to do
		} else {
			areas = bitRange.toRangeList();
		}

		return buildRangeForCells(selRange,
			isVertical,
			rowIndex,
			colIndex,
			areas);
	}
	
	private IndexSpan buildRangeForCells(CellRange selRange,
		boolean isVertical,
		int rowIndex,
		int colIndex,
		IndexSpanList areas) {
		// Returns the union of marked areas that lie inside the selection and pass runsStartInSelection,
		// or null if there are none.
		if (areas != null && areas.size() >= 1) {
			IndexSpan sr = null;
			
			for (int i = 0; i < areas.size(); i++) {
				IndexSpan area = areas.get(i);
			
				// Vertical areas must lie wholly within the selection's rows and pass
				// runsStartInSelection for the cell's column; horizontal areas are tested the same
				// way with columns and the cell's row.
				if (isVertical && selRange.containsRows(area.getStart(),
						area.getEnd())) {
					if (runsStartInSelection(colIndex, area, true, selRange)) {
						if (sr == null)
							sr = area.copy();
						else
							sr = sr.union(area);
					}
				} else if (! isVertical && selRange.containsCols(area.getStart(),
						area.getEnd())) {
					if (runsStartInSelection(rowIndex, area, false, selRange)) {
						if (sr == null)
							sr = area.copy();
						else
							sr = sr.union(area);
					}
				}
			}
			
			return sr;
		} else return null;
	}

	/**
	 * Vertical: for each row of the span, looks at the formula cell in column index; with
	 * summaries below, any single-column reference in that column that covers two or more rows and
	 * ends just above the cell must start inside the selection, otherwise the result is false.
	 * Rows without a record and cells without data are skipped. Horizontal: scans every entry of
	 * row index and applies the mirror test for summaries to the right; a missing row record gives
	 * true.
	 */
	private boolean runsStartInSelection(int index,
		IndexSpan areaRange,
		boolean isVertical,        
	    CellRange selRange) {
		if (isVertical) { 
			boolean allInside = true;
			
			for (int row = areaRange.getStart(); row <=
				areaRange.getEnd();
				row++) {
				
				AttributeRange csd = sheet.getRow(row);
				
				if (csd == null) continue;
				
				CellEntry cd = csd.getEntry(index);
				
				if (! cd.isDataCell()) continue;
				
				CellData cell = (CellData) cd;
				
				Criterion[] refs
                                        = getReferencesOf(cell);
						
				for (int i = 0; i < refs.length; i++) {
					if (sheet.isSummaryBelow() && refs[i].getFirstCol() == index && refs[i].getLastCol() ==
						index
						&& refs[i].getFirstRow() < refs[i].getLastRow() && refs[i].getLastRow() +
							1 == cell.getRow()) {
						if (! (selRange.containsRow(refs[i].getFirstRow()))) {
							allInside = false;
							break;
						}
					}
				}
					
				if (! allInside) {
					return false;
				}
			}
			
			return true;
		} else {
			AttributeRange csd = sheet.getRow(index);
			
			if (csd == null) return true;
			
			boolean allInside = true;
			
			for (int col = csd.getMinIndex(); col <= csd.getMaxIndex(); col++) {
				CellEntry cd = csd.getEntry(col);
				
				if (! cd.isDataCell()) continue;
				
				CellData cell = (CellData) cd;
				
				Criterion[] refs
                                        = getReferencesOf(cell);
						
				for (int i = 0; i < refs.length; i++) {
					if (sheet.isSummaryRight() && refs[i].getFirstRow() == index && refs[i].getLastRow() ==
						index
						&& refs[i].getFirstCol() < refs[i].getLastCol() && refs[i].getLastCol() +
							1 == cell.getColumn()) {
						if (! (selRange.containsColumn(refs[i].getFirstCol()))) {
							allInside = false;
							break;
						}
					}
				}
					
				if (! allInside) {
					return false;
				}
			}
			
			return true;
		}
	}
	
	/**
	 * Direction bits returned by classifyReference; RefAbove means the data lies above the cell,
	 * so its summary sits below.
	 */
	private static final byte RefAbove = 1;

	private static final byte RefBelow = 2;

	private static final byte RefLeft = 4;

	private static final byte RefRight = 8;

	/**
	 * Returns 0 for visible cells, null references, references to another sheet, and
	 * two-dimensional ranges. For example, a cell at row 10, column 2 referring to rows 3..9 of
	 * column 2 gives RefAbove.
	 */
	private byte classifyReference(CellData cell,
		Criterion ref) {
		if (cell.isVisible()
			|| ref == null
			|| (ref instanceof SheetReference &&
				((SheetReference) ref).getSheetIndex(sheet.getWorkbook()) !=
				cell.getSheetIndex())) return 0;
		
		
		int rowIndex = cell.getRow();
		int colIndex = cell.getColumn();
		
		int numCols = ref.getLastCol() - ref.getFirstCol();
		int numRows = ref.getLastRow() - ref.getFirstRow();
			
		// Only single-row or single-column references are classified. A single-cell reference in
		// the cell's column is judged by row before column.
		if (numCols > 0 && numRows > 0) return 0;
		
		// A reference whose last row is at or below the cell's row counts as RefBelow, even when
		// the reference contains the cell.
		if (numCols == 0 && ref.getFirstCol() == colIndex) {
			if (rowIndex > ref.getLastRow()) {
				return RefAbove;
			} else {
				return RefBelow;
			}
		} else if (numRows == 0 && ref.getFirstRow() == rowIndex) {
			if (colIndex > ref.getLastCol()) {
				return RefLeft;
			} else {
				return RefRight;
			}
		} 
		
		return 0;
	}
	
	// raises the outline level of the rows or columns of the first range
	public void onCellsInserted(SelectionRange insertedSelRange, boolean isRow) {
		CellRange[] sr = insertedSelRange.getRanges();
		IndexSpan insertedRange = null;
		// Outline spans are one-based, so one is added here and incrementLevels subtracts it
		// again.
		if(isRow)
			insertedRange = new IndexSpan(sr[0].getFirstRow() + 1, sr[0].getLastRow() + 1);
		else
			insertedRange = new IndexSpan(sr[0].getFirstCol() + 1, sr[0].getLastCol() + 1);
		
		this.incrementLevels(insertedRange, isRow);
	}
	
	// lowers the outline level of the rows or columns of the first range
	public void onCellsDeleted(SelectionRange deletedSelRange, boolean isRow) {
		CellRange[] sr = deletedSelRange.getRanges();
		IndexSpan deletedRange = null;
		// Same one-based conversion as onCellsInserted; decrementLevels changes nothing if the
		// span is not in the outline.
		if(isRow)
			deletedRange = new IndexSpan(sr[0].getFirstRow() + 1, sr[0].getLastRow() + 1);
		else
			deletedRange = new IndexSpan(sr[0].getFirstCol() + 1, sr[0].getLastCol() + 1);
		
		this.decrementLevels(deletedRange, isRow);
	}
	
	private void adjustForRange(CellRange range) {
		// Removes the range's row group and its column group, each only if OutlineGroups.remove
		// accepts the span, lowering the levels of the affected records.
		decrementLevels(new IndexSpan(range.getFirstRow() + 1, range
			.getLastRow() + 1), true);
		decrementLevels(new IndexSpan(range.getFirstCol() + 1, range
			.getLastCol() + 1), false);
	}
	
	public boolean refreshNames() {
		// The non-short-circuit | makes both removeGroups calls run.
		boolean groupsRemoved = removeGroups(false) | removeGroups(true);

		AttributeList colAttrs = sheet.getColumnAttributes();
		
		SelectionRange sel = sheet.getSelection();
		
		// With a selection present, the method returns true whatever each range changed; only an
		// empty selection returns the removeGroups result.
		if(!sel.isEmpty()){
			for (int i = 0; i < sel.getRangeCount(); i++){
				CellRange range = sel.getRange(i);  
				boolean wholeSheet = range.spansAllRows(sheet) &&
				range.spansAllColumns(sheet);
			
				if (wholeSheet) {
					this.clearColumnGroups(colAttrs);
					this.clearRowGroups();
				} else {
					if (spansAllRowsOrColumns(sheet, range)) {
						// A full-height range drops the column group over its columns and clears
						// all row groups; a full-width range drops the row group over its rows and
						// clears all column groups.
						if (range.getFirstRow() == 0 && range.getLastRow() == sheet.getMaxRow()) {
							// delete entire range
							onCellsDeleted(
								new SelectionRange(0, range.getFirstCol(), 0, range.getLastCol()),
								false);
						
							this.clearRowGroups();
						}
						if (range.getFirstCol() == 0 && range.getLastCol() == sheet.getMaxColumn()) {
							onCellsDeleted(
								new SelectionRange(range.getFirstRow(), 0, range.getLastRow(), 0),
								true);
							
							this.clearColumnGroups(colAttrs);
						}
					} else {
						this.adjustForRange(range);
					}	
				}
			}
			return true;
		}else{
			clearColumnGroups(colAttrs);
			clearRowGroups();
		}
		
		return groupsRemoved;
	}
	
	/**
	 * Clears row and column groups unconditionally.
	 */
	public void reset() {
		clearColumnGroups(sheet.getColumnAttributes());
		clearRowGroups();
    }
	
	
	
	private boolean spansAllRowsOrColumns(SheetDimensions target, CellRange range) {
		if (!range.spansAllRows(target) && !range.spansAllColumns(target)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Only level-1 spans of the tree are walked; every column in them is set to level 0 and
	 * unhidden before the whole outline is cleared and the updater notified. Spans are one-based,
	 * hence the minus one, and every column in a span must have an attribute entry.
	 */
	private void clearColumnGroups(AttributeList colAttrs) {
		OutlineGroups colOutline =
                        sheet.getColumnOutline();
		if (colOutline != null) {
			OutlineTree t =
                                colOutline.getTree();
			if (t.getMaxLevel() > 0) {
				List comps = t.getRangesAt(1);
		
				for (int i = 0; i < comps.size(); i++) {
					IndexSpan comp = (IndexSpan) comps
						.get(i);
						
					int start = comp.getStart() - 1;
					int end = comp.getEnd() - 1;
					
					for (int col = start; col <= end; col++) {
                        AttributeEntry colAttr =
						colAttrs.getEntry(col);
                        
						colAttr.setOutlineLevel((byte) 0);
					}
					colAttrs.setColumnsHidden(start, end, false, false);
				}
			}

			sheet.clearColumnOutline();
			sheet.getReferenceUpdater()
				.columnOutlineChanged();
		}
	}
	
	/**
	 * Same as clearColumnGroups but for rows; every row in a span must have a row record.
	 */
	private void clearRowGroups() {
		/* reset row groups */
		OutlineGroups rowOutline =
                        sheet.getRowOutline();
                        
		if (rowOutline != null) {
			OutlineTree t =
                                rowOutline.getTree();
			if (t.getMaxLevel() > 0) {
				List comps = t.getRangesAt(1);
		
				for (int i = 0; i < comps.size(); i++) {
					IndexSpan comp = (IndexSpan) comps
						.get(i);
						
					int start = comp.getStart() - 1;
					int end = comp.getEnd() - 1;
					
					for (int row = start; row <= end; row++) {
						AttributeRange rowAttr =
                                                        sheet.getRow(row);
		
						rowAttr.setOutlineLevel((byte) 0);
					}
					
					sheet.setRowsHidden(start, end, false);
				}
			}
				
			sheet.clearRowOutline();
			sheet.getReferenceUpdater().rowOutlineChanged();
		}
	}

	/**
	 * Acts only when the outline contained the span and removed it; each zero-based row or column
	 * in it then drops one level, never below zero. Column entries cover ranges, so after splitAt
	 * at the span the loop advances by each entry's end, and a column with no entry advances by
	 * one.
	 */
	public void decrementLevels(IndexSpan range, boolean isRow) {
		int start = range.getStart() - 1;
		int end = range.getEnd() - 1;
		if (isRow) {
			OutlineGroups rows = sheet.getRowOutline();
			if (rows != null && rows.remove(range)) {
				for (int i = start; i <= end; i++) {
					AttributeRange attr = sheet
						.getRow(i);
					if (attr != null) {
						byte olevel = attr.getOutlineLevel();
						if (olevel > 0) {
							attr.setOutlineLevel((byte) (olevel - 1));
						}
					}
				}
			}
		} else {
			OutlineGroups cols =
                                sheet.getColumnOutline();
			if (cols != null && cols.remove(range)) {
				RangeAttributeList colAttrList =
					(RangeAttributeList) sheet.getColumnAttributes();

				colAttrList.splitAt(new SelectionRange(0, start, 0, end), false);
				
				for (int i = start; i <= end;) {
					AttributeEntry attr = colAttrList
						.getEntry(i);
													
					if (attr != null) {
						byte olevel = attr.getOutlineLevel();
						if (olevel > 0) {
							attr.setOutlineLevel((byte) (olevel - 1));
						}
					} else {
						i++;
						continue;
					}
					
					i = attr.getEnd() + 1;
				}
			}
		}
	}
	
	/**
	 * Creates the outline and any missing row record or column entry first, so every index in the
	 * span gets a level, raised by one and capped at OutlineTree.MAX_LEVEL. The span is added to
	 * the outline even when every level was already at the cap.
	 */
	public void incrementLevels(IndexSpan range, boolean isRow) {
		int start = range.getStart() - 1;
		int end = range.getEnd() - 1;
		if (isRow) {
			OutlineGroups rows =
                                sheet.getOrCreateRowOutline();
			for (int i = start; i <= end; i++) {
				AttributeRange attr = sheet
					.getRow(i);
				if (attr == null) attr = sheet.getOrCreateRowEntry(i);
				byte level = attr.getOutlineLevel();
				if (level < OutlineTree.MAX_LEVEL) {
					attr.setOutlineLevel((byte) (level + 1));
				}
			}
				
			rows.add(range);
		} else {
			OutlineGroups cols =
                                sheet.getOrCreateColumnOutline();

			RangeAttributeList colAttrList =
                                (RangeAttributeList)
				sheet.getColumnAttributes();
			for (int i = start; i <= end; i++) {
				if (colAttrList.getEntry(i) == null) {
					// Missing columns get single-column entries with the default width, so the
					// stepping loop below never meets a null entry.
					colAttrList.addEntry(new AttributeEntry(i, i, colAttrList.getDefaultWidth(), (short) 0));
				}
			}
			colAttrList.splitAt(new SelectionRange(0, start, 0, end), false);
				
			for (int i = start; i <= end;) {
				AttributeEntry attr = colAttrList
					.getEntry(i);

				byte olevel = attr.getOutlineLevel();
			
				if (olevel < OutlineTree.MAX_LEVEL) {
					attr.setOutlineLevel((byte) (olevel + 1));
				}
				
				i = attr.getEnd() + 1;
			}
			
			cols.add(range);
		}
	}
}
