/*
 * Sorts the rows of a selected sheet area, or its columns when vertical is false, by up to three
 * keys, and carries cell contents, styles, anchored ranges, formula references and outline groups
 * along. sortRange checks the merged-cell layout and keeps a StyleSnapshot of every cell. It then
 * calls sortRuns for the first key over the whole span, and again for the second and third keys
 * inside each run of equal values that the level above returned. Each sortRuns call resets the
 * path table, exchange-sorts whole entries with swapCells, and records every swap in paths. It
 * then moves styles, anchored ranges and formulas by those paths, moves the outline groups it
 * collected beforehand next to their summaries, and rebuilds the sheet's outline tree. Much of the
 * state passes between these methods through fields (paths, groups, hiddenRows, the strides,
 * shortCircuit, summaryBelow), so the order of the calls inside sortRuns matters.
 */
package com.tf.calc.doc.util;

import com.tf.calc.doc.CellData;
import com.tf.calc.doc.RangeAttributeList;
import com.tf.calc.doc.ReferenceUpdater;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.Workbook;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.exception.SelectionException;
import com.tf.calc.doc.formula.FormulaChecker;
import com.tf.calc.doc.formula.FormulaParser;
import com.tf.calc.doc.formula.calculation.Calculation;
import com.tf.common.debug.DebugConfig;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.NumberFormatEntry;
import com.tf.cvcalc.base.format.FormatTypes;
import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.base.util.Sortable;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.MergeModel;
import com.tf.cvcalc.doc.OutlineTree;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.RangeCursor;
import com.tf.cvcalc.doc.RangeHelper;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.StyleEntry;
import com.tf.cvcalc.doc.StyleTable;
import com.tf.cvcalc.doc.CollatorFactory;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;
import com.tf.cvcalc.doc.formula.FormulaException;
import com.tf.cvcalc.doc.formula.FormulaShifter;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.cvcalc.doc.util.StringCollator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Sorts the cells enclosed by a selection range of a sheet according to the
 * given sort keys.
 */
public class CellSorter implements Sortable{
    
    public static final boolean ENABLED_FLAG = true;
    
    public static final boolean DISABLED_FLAG = false;
    
    /**
     * Type codes that typeOf returns. A lower code sorts first. sortRange also passes 0, 1 and 2
     * through these names as positions in sortKeys.
     */
    private static final byte NUMBER_TYPE = 0;
    private static final byte TEXT_TYPE = 1;
    private static final byte OTHER_TYPE = 2;
    private static final byte EMPTY_TYPE = 3;
    
    private static final byte SORT_NUMBER = 0;
    private static final byte SORT_TEXT = 1;
    private static final byte SORT_OTHER = 2;
    private static final byte SORT_BLANK = 3;
    
    /**
     * Shared by every comparison. compareObjects fetches it again from CollatorFactory and sets
     * its case mode before each use.
     */
    private static transient StringCollator collator = null;
    
    /**
     * Fixed order for text values that are a single character from this list. compareObjects ranks
     * them by their position here, so '-' (0) comes before '@' (10).
     */
    public static final char[] SPECIAL_CHARS = {
            '-', '_', '!', '#',
            '$', '%', '&', '(',
            ')', '*', '@',
            '^', '+', '=',
    };    
    
    /**
     * These match the caseSensitive constructor argument: true keeps letter case significant when
     * comparing text and matching the custom order.
     */
    public static final boolean CASE_SENSITIVE = true;
    
    public static final boolean CASE_INSENSITIVE = false;
    
    // the sort keys -----------------------------------------------------------
    private Vector sortKeys = new Vector(3);
    
    // the environment ---------------------------------------------------------
    private SheetEditor model = null;
    /**
     * Supplies the number formats, the formula manager and the calculation queue used after each
     * swap pass.
     */
    private Workbook book = null;
    /**
     * When not null, list entries sort by their position in the list, and cells with date or time
     * formats compare by their displayed text.
     */
    private String[] customOrder = null;
    
    /**
     * True sorts rows, with the key read from column keyIndex. False sorts columns, with the key
     * read from row keyIndex.
     */
    private boolean vertical = true;
    /**
     * Also decides whether custom-order entries and values are uppercased before they are matched.
     */
    private boolean caseSensitive = true;
    
    /**
     * Set in sortRange from the merged area at the selection's first cell. sortRuns steps by these
     * so a merged block moves as a unit.
     */
    private transient int colStride = 1;
    private transient int rowStride = 1;
    
    /**
     * Written by compareKinds and read right after it in sortRuns. True means an error cell
     * decides the order, so the value comparison is skipped.
     */
    private transient boolean shortCircuit = false;
    
    // index mapping -----------------------------------------------------------
    /** stores the destination OLD index of the row/column that was originally
     * at the given index */
    private transient int[] paths;
    
    /** stores how many units off of index 0 is the Sorter index 0 */
    private transient int pathOffset;
    
    // collected outline groups: cell lists alternating with their summary entries
    ArrayList groups = new ArrayList();
    
    /**
     * Zero-terminated list of one-based indices whose outline level is deeper than the selection's
     * minimum. Storing i + 1 lets index 0 be recorded without being taken for the terminator.
     */
    int[] hiddenRows = new int[65536];
    /**
     * Index of the last filled slot in hiddenRows. -1 means empty, and it is reset after every
     * sortRuns pass.
     */
    int hiddenCount = -1;
    
    /**
     * nestedGroup is set by hasNestedGroup. While it is true, vertical swaps leave the summary
     * indices where they are.
     */
    boolean nestedGroup =true, summaryBelow = true, summaryRight = true;
    
    /**
     * Maps each original cell read by cloneCell to the list of values it handed out for it.
     */
    private HashMap cellCache = new HashMap(10);
    
    byte pendingKind;
    /**
     * Outline spans kept by filterGroups for the current sortRuns call. hasNestedGroup reads this
     * field rather than its parameter.
     */
    IndexSpan[] groupRanges;
    
    /**
     * Takes the workbook from the sheet editor. The keys are added afterwards with addSortKey.
     */
    public CellSorter(SheetEditor model, String[] customOrder, boolean vertical, boolean caseSensitive) {
        this.model = model;
        this.book = (Workbook) model.getWorkbook();
        this.customOrder = customOrder;
        this.vertical = vertical;
        this.caseSensitive = caseSensitive;
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Adds a sort key.
     */
    public void addSortKey(OutlineState key) {
        // Keys are used in the order they are added. Position 0 is the primary key, and sortRange
        // reads no more than the first three.
        sortKeys.addElement(key);
    }
    
    /**
     * Removes a sort key.
     */
    public void removeSortKey(OutlineState key) {
        // Vector.removeElement drops the first equal element, so any later keys move up one
        // position.
        sortKeys.removeElement(key);
    }

    /**
    * Set the custom sort order
    */
    public final void setCustomOrder (String[] order) {
        // Passing null turns off both the custom ordering and the date-as-displayed-text
        // comparison in isDateFormat.
        this.customOrder = order;
    }

    /**
    * Returns the custom sort order
    */    
    public final String[] getCustomOrder () {
        return customOrder;
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Sorts the given range.
     *
     * @param r the area in the spreadsheet to be sorted.
     */
    public void sortRange(CellRange r)
            throws SelectionException, CircularReferenceException {
        
        // A null range is reported the same way as a selection holding no list.
        if (r == null) {
            throw new SelectionException("NO_LIST");
        }
        
        // A selection that is exactly the merged area at its first cell is rejected, because there
        // would be only one block to sort.
        if (r.equals(model.getMergedArea(r.getFirstRow(), r.getFirstCol()))) {
            throw new SelectionException("NO_LIST");
        }
        
        int endRow = r.getLastRow();
        // Clamps the end to the last used row. The max with 0 keeps the bound non-negative on an
        // empty sheet. For example, rows 0..65535 on a sheet whose last row is 40 become rows
        // 0..40.
        int lastUsedRow = java.lang.Math.max(model.getLastRow(), 0);
        r.setEndRow(endRow < lastUsedRow ? endRow : lastUsedRow);
        
        int endColumn = r.getLastCol();
        int lastUsedCol = java.lang.Math.max(model.getLastUsedColumn(), 0);
        r.setEndColumn(endColumn < lastUsedCol ? endColumn : lastUsedCol);
        
        int startRow = r.getFirstRow();
        int startColumn = r.getFirstCol();
        endRow = r.getLastRow();
        endColumn = r.getLastCol();
        
        // A selection wholly below or right of the used cells has nothing to sort.
        if (endRow < startRow || endColumn < startColumn) {
            return;
        }
        
        // Only the first cell's format decides the strides. Every other block is checked against
        // them below.
        CellFormat cf = model.getFormatAt(startRow, startColumn);
        MergeModel mergeModel = model.getMergedCells();
        
        // merged cell data from two sources determines the traversal steps
        
        if (cf.isMergeAnchor()) { // any anchor cell
            // colStride is the merge's column count and is used as the column stride. rowStride is
            // its row count and is used as the row stride. For example, a merge of 2 rows by 3
            // columns gives rowStride 2 and colStride 3.
            CellRange anchorRange = mergeModel.getMergedRange(startRow, startColumn);
            colStride = anchorRange.getLastCol() - anchorRange.getFirstCol() + 1;
            rowStride = anchorRange.getLastRow() - anchorRange.getFirstRow() + 1;
        }
        else { // else it's just a singluar cell
            colStride = 1;
            rowStride = 1;
        }
        
        // Walks the selection block by block. With a 2-row by 3-column anchor at (0,0) and rows
        // 0..5, cols 0..5, it checks (0,0), (0,3), (2,0) and so on. Each block must be 2 by 3, or
        // sortRange throws INVALID_MERGED_CELL. With strides of 1, every visited block must be a
        // single cell.
        for (int i = startRow; i <= endRow; i += rowStride) {
            for (int j = startColumn; j <= endColumn; j += colStride) {
                CellRange block = model.getMergedArea(i, j);
                // blockRows counts rows and blockCols counts columns. Every block along the
                // strides must have exactly the anchor's shape.
                int blockRows = (block.getLastRow() - block.getFirstRow()) + 1;
                int blockCols = (block.getLastCol() - block.getFirstCol()) + 1;
                boolean valid = (
                        (blockRows == rowStride)
                        && (blockCols == colStride)
                );
                if (!valid) {
                    throw new SelectionException("INVALID_MERGED_CELL");
                }
            }
        }
        // Sizes of the clamped selection, used to index the style snapshots taken before any cell
        // moves.
        int rowCount = endRow - startRow + 1;
        int colCount = endColumn - startColumn + 1;
        
        // getting all the format data from all the cells, saving for later...
        StyleSnapshot[][] styles = new StyleSnapshot[rowCount][colCount];
        byte[][] mergedFlags = new byte[rowCount][colCount];
        
        // querying the cell style data, and storing it
        for (int i = 0; i < rowCount; i ++) {
            for (int j = 0; j < colCount; j ++) {
                // Each snapshot is loaded from the cell's place before sorting and applied back at
                // the same place after all key levels, so the cell formats of the selection stay
                // where they were.
                styles[i][j] = new StyleSnapshot(this, null);
                styles[i][j].load(startRow + i, startColumn + j);
                mergedFlags[i][j] = (byte) (model.isMergedCell(startRow + i, startColumn + j) ? 1 : 0);
            }
        }
        
        // The first-level pass covers the whole selection with key 0. Its result is a list of
        // Points holding the first and last index of each run of equal key values.
        Vector runs = null;
        if (vertical) {
            runs = sortRuns(startRow, endRow, r, NUMBER_TYPE);
        }
        else {
            runs = sortRuns(startColumn, endColumn, r, NUMBER_TYPE);
        }
        
        // further level runs
        if (sortKeys.size() >= 2) {
            // Each run of equal primary values is sorted again by key 1. Its sub-runs are sorted
            // by key 2 only when a third key exists. Each pass re-reads r, which earlier passes
            // may have narrowed.
            for (int i = 0; i < runs.size(); i++) {
                Point run = (Point) runs.elementAt(i);
                Vector subRuns = sortRuns(run.x, run.y, r, TEXT_TYPE);
                if (sortKeys.size() >= 3) {
                    for (int j = 0; j < subRuns.size(); j++) {
                        Point subRun = (Point) subRuns.elementAt(j);
                        sortRuns(subRun.x, subRun.y, r, OTHER_TYPE);
                    }
                }
            }
        }
        
        // updating cell format and merged cell state
        for (int i = 0; i < rowCount; i ++) {
            for (int j = 0; j < colCount; j ++) {
                // Runs only after every level has finished, so the swaps inside sortRuns cannot
                // disturb the restored formats.
                styles[i][j].apply(startRow + i, startColumn + j);
            }
        }
    }

    /** 
     * Resets the path table to the identity mapping of the given index span.
     */
    public final void initPaths(int low, int high) {
        // fill in the table
        pathOffset = low;
        // Identity mapping: slot k holds low + k. After swaps, slot k holds the index where the
        // entry that started at low + k now sits.
        paths = new int[(high - low) + 1];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = i + low;
        }
    }

    /**
     * Returns the last span in the array for which index lies from start - 1 through end. A span
     * with start 3 and end 5 matches indices 2 to 5, so the index just past the group's last
     * entry, where a summary below sits, also matches.
     */
    private IndexSpan findRange(IndexSpan[] groupRanges, int index) {
    	IndexSpan foundRange = null;
    	
    	for (int i = 0; i < groupRanges.length; i++) {
    		if (	(index >= (groupRanges[i].getStart() - 1)) &&
    			(index <= groupRanges[i].getEnd())) {
    			foundRange = groupRanges[i];
    		}
    	}
    	return foundRange;
    }
    
    /**
     * Records, in ascending order, every index of the selection whose outline level is at least
     * one deeper than the minimum. sortRuns then steps over these indices so grouped entries keep
     * their places during the exchange sort. Null entries are not recorded.
     */
    private void collectHidden(CellRange selRange) {
    	int lowestLevel = minLevel(selRange);
        int selStart = selRange.getFirstRow();
        int selEnd = selRange.getLastRow(); // root
        if (vertical) {
	        for (int i = selStart; i <= selEnd; i ++) {
	        	if (model.getRow(i) != null) {
	        		if (lowestLevel + 1 <= model.getRow(i).getOutlineLevel()) {
	        			hiddenCount ++;
	        			// Appends to the entries already in the list. Only sortRuns empties it,
	        			// after its sort loop.
	        			hiddenRows[hiddenCount] = i + 1;
	        		}
	        	}
	        }
        }
        else if (!vertical){
        	selStart = selRange.getFirstCol();
	        selEnd = selRange.getLastCol(); // root
	        for (int i = selStart; i <= selEnd; i ++) {
	        	if (model.getColumnAttributes().getEntry(i) != null) {
	        		if (lowestLevel + 1 <= model.getColumnAttributes().getEntry(i).getOutlineLevel()) {
	        			hiddenCount ++;
	        			hiddenRows[hiddenCount] = i + 1;
	        		}
	        	}
		    }
        }
    }
    
    /**
     * Copies a group's cells into RangeEntry records, index by index and cell by cell within each
     * index. Each record carries the index's outline level and its index. The span is read as
     * one-based, so start 3 to end 5 covers sheet indices 2 to 4. The list size is therefore the
     * index count times the cells per index, which moveGroupRows divides back out.
     */
    private ArrayList collectGroupCells(IndexSpan activeRange, CellRange selRange) {
    	ArrayList group = new ArrayList();
    	// The loop covers zero-based start - 1 through end - 1 and includes both ends.
    	for (int i = activeRange.getStart() -1; i <= activeRange.getEnd() -1; i ++) {
    		if (vertical) {
	    		for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
	    			CellEntry cell = cloneCell(i, j);
	    			byte level = model.getRow(i).getOutlineLevel();
	    			group.add(new RangeEntry(cell, level, i));
	    		}
    		}
    		else if (!vertical){
    			for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
	    			// In column mode the same selection rows are walked, with i as the column, and
	    			// a column without a record counts as level 0.
	    			CellEntry cell = cloneCell(j, i);
	    			byte level = 0;
	    			if (model.getColumnAttributes().getEntry(i) == null) {
	    				level = 0;
	    			}
	    			else {
		    			level = model.getColumnAttributes().getEntry(i).getOutlineLevel();
	    			}
	    			group.add(new RangeEntry(cell, level, i));
	    		}
    		}
    	}
    	return group;
    }
    
    /**
     * Tells whether the selection should keep its summary entries fixed during vertical swaps. It
     * returns false at once when the minimum level is above 0. Otherwise it looks at the first row
     * one level deeper than the minimum. If that row's group starts more than two past the
     * selection's first row, the answer is true. For example, first row 0 and a group with
     * one-based start 5 gives 0 + 2 < 5, so it returns true.
     */
    private boolean hasNestedGroup(IndexSpan[] groupRanges, CellRange selRange) {
    	int lowestLevel = minLevel(selRange);
    	// Only selections that reach outline level 0 can count as nested.
    	if (lowestLevel > 0) {
    		return false;
    	}
        int selStart = selRange.getFirstRow();
        int selEnd = selRange.getLastRow(); // leaf
        // hard stuff: checking to see if we skip the first ranges
        for (int i = selStart; i <= selEnd; i ++) {
        	if (model.getRow(i) != null) {
	        	if (lowestLevel + 1 == model.getRow(i).getOutlineLevel()) {
	        		IndexSpan activeRange = findRange(this.groupRanges, i);
	        		// Only the first deeper row is examined. Both outcomes return at that row, so
	        		// later rows never matter.
	        		if (activeRange != null && selRange.getFirstRow() + 2 < activeRange.getStart()) {
	        			return true;
	        		}
	        		return false;
	        	}
        	}
        }
        return false;
    }
    
    /**
     * Collects the outline groups inside the selection before it is sorted. When the selection
     * starts at the minimum level right under a deeper entry, the group above is taken in first.
     * Without the summaryBelow flag, the group below the end is taken in first.
     */
    private void collectGroups(IndexSpan[] groupRanges, CellRange selRange) {
    	int lowestLevel = minLevel(selRange);
        int selStart = selRange.getFirstRow();
        int selEnd = selRange.getLastRow(); // leaf
        // Fills hiddenRows before the groups are gathered. This is the only place vertical sorting
        // fills that list.
        collectHidden(selRange);
        
        boolean skipFound = false;
        int pos = 0;

        // The outline levels at the first selected row and the row above it decide whether a group
        // above the selection must be collected first.
        byte rootLevel = 0;
        if (model.getRow(selStart) != null) {
    		rootLevel = model.getRow(selStart).getOutlineLevel();
    	}
    	else {
    		rootLevel = 0;
    	}
    	
        byte upperLevel = 0;
        if (model.getRow(selStart - 1) != null) {
    		upperLevel = model.getRow(selStart - 1 ).getOutlineLevel();
    	}
    	else {
    		upperLevel = 0;
    	}
    	
        // The selection starts at the minimum level directly under a deeper row. The scan goes
        // upward to row 1, and never row 0, for the nearest row one level deeper; that row's group
        // is collected first.
        if (rootLevel == lowestLevel && lowestLevel < upperLevel) { // deeper, save!!
	        for (int i = selStart - 1; i > 0; i --) {
	        	if (model.getRow(i) != null && model.getRow(i).getOutlineLevel() == lowestLevel + 1) {
		        	skipFound = true;
		        	pos = i;
		        	break;
	        	}
	        }
        }
        
        // With summaries above their groups, a group starting just below the selection's end
        // belongs to the last summary inside it. The scan goes down for the nearest row one level
        // deeper.
        if (!summaryBelow) {
        	byte lowerLevel = 0;
            if (model.getRow(selEnd) != null) {
        		lowerLevel = model.getRow(selEnd).getOutlineLevel();
        	}
        	else {
        		lowerLevel = 0;
        	}
        	
        	byte deeperLevel = 0;
        	if (model.getRow(selEnd + 1) != null) {
        		deeperLevel = model.getRow(selEnd + 1).getOutlineLevel();
        	}
        	else {
        		deeperLevel = 0;
        	}
        	
            if (lowerLevel == lowestLevel && lowestLevel < deeperLevel) { // deeper, save!!
		        // The scan stops below 65536, the same row limit as the hiddenRows array.
		        for (int i = selEnd + 1; i < 65536; i ++) {
		        	if (model.getRow(i) != null && model.getRow(i).getOutlineLevel() == lowestLevel + 1) {
			        	skipFound = true;
			        	pos = i;
			        	break;
		        	}
		        }
            }
        }
        
        int groupEnd = 0;
        for (int i = selStart; i <= selEnd; i ++) {
        	// The && binds tighter than ||, so a pending skipFound triggers this branch on the
        	// first pass whatever the level of row i.
        	if ((model.getRow(i) != null) && (lowestLevel + 1 == model.getRow(i).getOutlineLevel()) || skipFound) {
            	IndexSpan activeRange = null;
            	// Collects the group found outside the selection. Setting i to selStart lets the
            	// loop's i++ resume the scan at selStart + 1.
            	if (skipFound) {
            		activeRange = findRange(groupRanges, pos + 1);
    				addGroup(activeRange, selRange, i);
    				skipFound = false;
    				i = selStart;
            	}
            	else if (!skipFound) {
            		// Jumps to the group's end as returned by addGroup, so the loop's i++
            		// continues just past the group instead of re-adding its rows.
            		activeRange = findRange(groupRanges, i);
    				groupEnd = addGroup(activeRange, selRange, i);
    				i = groupEnd;
    			}
             }
        }
    }
    
    /**
     * Adds a group's cells to groups, followed by its summary entry, which keeps even positions
     * for cell lists and odd positions for summaries. With summaryBelow the summary is the
     * group's last index. Otherwise it is the index two before the group's start, which is the
     * entry just before the group once the start is taken as one-based.
     */
    private int addGroup(IndexSpan activeRange, CellRange selRange, int i) {
		if (activeRange != null) {
    		ArrayList group = collectGroupCells(activeRange, selRange);
    		i = activeRange.getEnd();
    		if (summaryBelow) {
    			CellEntry rootCell = model.getCell(i, selRange.getFirstCol());
    			byte rootLevel = model.getRow(i) != null ? model.getRow(i).getOutlineLevel() : 0;
    			RangeEntry rootRange = new RangeEntry(rootCell, rootLevel, i);
            	groups.add(group);
        		groups.add(rootRange);
    		}
    		else {
    			CellEntry rootCell = model.getCell(activeRange.getStart() -2, selRange.getFirstCol());
    			byte rootLevel = model.getRow(activeRange.getStart() -2) != null ? model.getRow(activeRange.getStart() -2).getOutlineLevel() : 0;
    			RangeEntry rootRange = new RangeEntry(rootCell, rootLevel, activeRange.getStart() -2);
        		groups.add(group);
        		groups.add(rootRange);
    		}
    	}
		return i;
    }
    
    /**
     * Finds the group when the selection is exactly one outline group plus its summary entry.
     * Otherwise it returns null. With summaryBelow, take a group with one-based span 3 to 6 and
     * rows 2 to 6 selected. Row 2 is one level deeper than the minimum, and findRange(2) gives the
     * group. Its end 6 equals selEnd, so the group is returned.
     */
    private IndexSpan findGroupAt(CellRange selRange, IndexSpan[] groupRanges) {
    	int selStart = vertical ? selRange.getFirstRow() : selRange.getFirstCol();
        int selEnd = vertical ? selRange.getLastRow() : selRange.getLastCol();
    	
        IndexSpan activeGroup = null;
        
        int lowestLevel = minLevel(selRange);
        
    	AttributeRange rootRow = null;
        AttributeEntry rootCol = null;
        
    	if (vertical) {
    		// With the summary above, the ends are swapped, so selStart is the last index, a group
    		// member, and selEnd is compared against the summary index start - 2.
    		if (!summaryBelow) {
    			int tempIndex = selStart;
    			selStart = selEnd;
    			selEnd = tempIndex;
    		}
	        rootRow = model.getRow(selStart);
	        if (rootRow == null) {
	        	return null;
	        }
    	}
    	else {
    		if (!summaryRight) {
    			int sTemp = selStart;
    			selStart = selEnd;
    			selEnd = sTemp;
    		}
    		rootCol = model.getColumnAttributes().getEntry(selStart);
	        if (rootCol == null) {
	        	return null;
	        }
    	}
    		
    	byte rootLevel = vertical ? rootRow.getOutlineLevel() : rootCol.getOutlineLevel();
    	// The first index examined must be exactly one level deeper than the selection's minimum,
    	// as a group member under its summary would be.
    	if (rootLevel == lowestLevel + 1) {
    		IndexSpan group = findRange(groupRanges, selStart);
    		int endPoint = group.getEnd();
    		// When the summary precedes the group, it sits at one-based start minus one, which is
    		// start - 2 as a sheet index.
    		if ((vertical && !summaryBelow) || (!vertical && !summaryRight)) {
    			endPoint = group.getStart() - 2;
    		}
    		if (endPoint == selEnd) { // good enough
    			activeGroup = group;
    		}
    	}
    	return activeGroup;
    }
    
    /**
     * Splits off a column record for each column index of the selection, one single-cell range at
     * a time.
     */
    private void splitColumns(CellRange selRange) {
		int selStart = selRange.getFirstCol();
        int selEnd = selRange.getLastCol();
		RangeAttributeList columns = (RangeAttributeList) model.getColumnAttributes();
		for (int i = selStart; i <= selEnd; i ++) {
			// Gives each selected column its own record before moveGroupColumns and rebuildOutline
			// read and set outline levels column by column.
			columns.splitAt(new SelectionRange(0, i, 0, i), true);
		}
    }
    
    /**
     * Exchange-sorts the indices start..end by the key at keyPosition and returns the runs of
     * equal key values for the next level. Before sorting it may narrow the span to one outline
     * group and collect that group's entries. After sorting it moves the collected groups,
     * rebuilds the outline, and then uses paths to update formulas, styles and anchored ranges. It
     * calls initPaths first, so every later step must finish before the next sortRuns call resets
     * the table.
     */
    private Vector sortRuns(int start, int end, CellRange range, int keyPosition)
    		throws CircularReferenceException {
        initPaths(start, end);
        // keyPosition is the position of the key in sortKeys, so the list must hold more than
        // keyPosition entries.
        OutlineState key = (OutlineState) sortKeys.elementAt(keyPosition);
        boolean keyAscending = key.isEnabled();
        int keyIndex = key.getLevel();
        // The outline spans of the range in the sorting direction. The code reads their start and
        // end as one-based, subtracting one to reach sheet indices.
        IndexSpan[] outlineGroups = ((ReferenceUpdater) model.getReferenceUpdater())
                .getOutline(range, vertical).getGroups();
        // summaryBelow and summaryRight come from the sheet and steer how outline groups are placed.
        // The key's own direction is keyAscending.
        summaryBelow = model.isSummaryBelow();
        summaryRight = model.isSummaryRight();
        // Refreshes the summary flags from the sheet on every pass, then narrows the outline spans
        // to those near the selection.
        groupRanges = filterGroups(outlineGroups, range);
        if (groupRanges.length != 0) {
            IndexSpan activeGroup = findGroupAt(range, groupRanges);
            if (activeGroup != null) {
                // The span is trimmed to the group's last entry, which drops a summary below out
                // of the sort. With the one-based span 3 to 6, the end becomes 5 and the summary
                // at row 6 stays put. The range is narrowed too, so later levels see the smaller
                // area.
                end = activeGroup.getEnd() - 1;
                if (vertical) {
                    range.setEndRow(end);
                }
                else {
                    range.setEndColumn(end);
                }
                // With the summary before the group, the start moves to the group's first entry as
                // well, which leaves the summary out of the sort.
                if ((vertical && !summaryBelow) || (!vertical && !summaryRight)) {
                    start = activeGroup.getStart() - 1;
                    if (vertical) {
                        range.setStartRow(start);
                    }
                    else {
                        range.setStartCol(start);
                    }
                }
            }
            if (vertical) {
                // The nested test and the group collection are done only for rows. When it is true
                // no groups are gathered, and swapCells leaves the summary indices untouched.
                nestedGroup = hasNestedGroup(groupRanges, range);
                if (!nestedGroup) {
                    collectGroups(groupRanges, range);
                }
            }
            else {
                collectColumnGroups(groupRanges, range);
                // Columns always have their groups collected and their records split. No nested
                // test is done for them.
                splitColumns(range);
            }
        }
        if (vertical) {
            // Selection-style exchange sort. After the inner loop, index i holds the value that
            // sorts first among i..end. For example, ascending values 3, 1, 2 become 1, 3, 2 after
            // i = 0, then 1, 2, 3 after i = 1. The loop stops before end, since the last index has
            // nothing after it to compare.
            for (int i = start; i < end; i += rowStride) {
                // skip hidden entries
                for (int h = 0; h < hiddenRows.length && hiddenRows[h] != 0; h++) {
                    // hiddenRows is in ascending order, so a stretch of consecutive recorded
                    // indices is stepped over in one pass. With recorded indices 4 and 5, i goes
                    // from 4 to 5 to 6.
                    if (i == hiddenRows[h] - 1) {
                        i++;
                    }
                }
                // The key value is null for an empty cell, a Boolean for a logical cell, the
                // displayed text for a date or time under a custom order, and otherwise a String
                // or a Double from cellValue.
                short kind = model.getCellType(i, keyIndex);
                Object value = null;
                if (kind != CellTypes.EMPTY) {
                    if (kind == CellTypes.BOOLEAN) {
                        value = new Boolean(model.getBooleanValue(i, keyIndex));
                    }
                    else if (isDateFormat(i, keyIndex)) {
                        value = model.getDisplayValue(i, keyIndex);
                    }
                    else {
                        value = cellValue(i, keyIndex);
                    }
                }
                // Compares only entries after i, at the same stride, and skips grouped indices the
                // same way as i.
                for (int j = i + rowStride; j <= end; j += rowStride) {
                    for (int h = 0; h < hiddenRows.length && hiddenRows[h] != 0; h++) {
                        if (j == hiddenRows[h] - 1) {
                            j++;
                        }
                    }
                    // Skipping may push j past the span. The check keeps j from reading outside
                    // it.
                    if (end < j) {
                        break;
                    }
                    short otherKind = model.getCellType(j, keyIndex);
                    Object other = null;
                    if (otherKind != CellTypes.EMPTY) {
                        if (otherKind == CellTypes.BOOLEAN) {
                            other = new Boolean(model.getBooleanValue(j, keyIndex));
                        }
                        else if (isDateFormat(j, keyIndex)) {
                            other = model.getDisplayValue(j, keyIndex);
                        }
                        else {
                            other = cellValue(j, keyIndex);
                        }
                    }
                    // compareKinds must run first, since it sets shortCircuit, which the next line
                    // reads.
                    int kindOrder = compareKinds(kind, otherKind);
                    // A positive result means i's value should come after j's. In that case the
                    // two entries are exchanged.
                    if ((shortCircuit ? kindOrder : compareValues(value, other, keyAscending)) > 0) {
                        swapCells(i, j, range, vertical);
                        // The swap put j's old content at i, so i's value is read again, and the
                        // rest of the scan compares against the value that now sorts first.
                        kind = model.getCellType(i, keyIndex);
                        value = null;
                        if (kind != CellTypes.EMPTY) {
                            if (kind == CellTypes.BOOLEAN) {
                                value = new Boolean(model.getBooleanValue(i, keyIndex));
                            }
                            else if (isDateFormat(i, keyIndex)) {
                                value = model.getDisplayValue(i, keyIndex);
                            }
                            else {
                                value = cellValue(i, keyIndex);
                            }
                        }
                    }
                }
            }
        }
        else {
            // The same exchange sort over columns, with the key read from row keyIndex and the
            // columns stepped by colStride.
            for (int i = start; i < end; i += colStride) {
                // skip hidden entries
                for (int h = 0; h < hiddenRows.length && hiddenRows[h] != 0; h++) {
                    if (i == hiddenRows[h] - 1) {
                        i++;
                    }
                }
                short kind = model.getCellType(keyIndex, i);
                Object value = null;
                if (kind != CellTypes.EMPTY) {
                    if (kind == CellTypes.BOOLEAN) {
                        value = new Boolean(model.getBooleanValue(keyIndex, i));
                    }
                    else if (isDateFormat(keyIndex, i)) {
                        value = model.getDisplayValue(keyIndex, i);
                    }
                    else {
                        value = cellValue(keyIndex, i);
                    }
                }
                for (int j = i + colStride; j <= end; j += colStride) {
                    for (int h = 0; h < hiddenRows.length && hiddenRows[h] != 0; h++) {
                        if (j == hiddenRows[h] - 1) {
                            j++;
                        }
                    }
                    if (end < j) {
                        break;
                    }
                    short otherKind = model.getCellType(keyIndex, j);
                    Object other = null;
                    if (otherKind != CellTypes.EMPTY) {
                        if (otherKind == CellTypes.BOOLEAN) {
                            other = new Boolean(model.getBooleanValue(keyIndex, j));
                        }
                        else if (isDateFormat(keyIndex, j)) {
                            other = model.getDisplayValue(keyIndex, j);
                        }
                        else {
                            other = cellValue(keyIndex, j);
                        }
                    }
                    int kindOrder = compareKinds(kind, otherKind);
                    // A positive comparison swaps the two columns across the range's rows. i's
                    // value is then read again for the rest of the scan.
                    if ((shortCircuit ? kindOrder : compareValues(value, other, keyAscending)) > 0) {
                        swapCells(i, j, range, vertical);
                        kind = model.getCellType(keyIndex, i);
                        value = null;
                        if (kind != CellTypes.EMPTY) {
                            if (kind == CellTypes.BOOLEAN) {
                                value = new Boolean(model.getBooleanValue(keyIndex, i));
                            }
                            else if (isDateFormat(keyIndex, i)) {
                                value = model.getDisplayValue(keyIndex, i);
                            }
                            else {
                                value = cellValue(keyIndex, i);
                            }
                        }
                    }
                }
            }
        }
        // Clears the list of grouped indices so the next pass, such as a lower key level, starts
        // empty.
        hiddenRows = new int[65536];
        hiddenCount = -1;
        // groups is created with the object and is only ever cleared, so exactly one of these
        // branches runs. The move finds each summary by the index the swaps gave it.
        if (groups != null && vertical) {
            moveGroupRows(range);
            groups.clear();
        }
        else if (groups != null && !vertical) {
            moveGroupColumns(range);
            groups.clear();
        }
        // Must come after the group moves, since it reads the outline levels the moves wrote.
        rebuildOutline();
        if (DebugConfig.enabled) {
            printPaths();
        }
        // Uses paths to shift formula positions and references, so it must run before the next
        // initPaths.
        addSwapJobs(range, start, end);
        // the paths cover only the sorted span start..end
        CellRange run = vertical ? new CellRange(start, range.getFirstCol(), end, range.getLastCol())
                : new CellRange(range.getFirstRow(), start, range.getLastRow(), end);
        // Styles move before anchored ranges, and both read paths over exactly the sorted span.
        remapStyles(run);
        remapCells(run);
        // Runs are found on the final order of the span. Each run then gets sorted by the next key
        // in sortRange.
        return findRuns(start, end, keyIndex);
    }
    
    /**
     * Column version of collectGroups. It uses column records, summaryRight and getMaxColumn in
     * place of rows, summaryBelow and the 65536 limit.
     */
    private void collectColumnGroups(IndexSpan[] groupRanges, CellRange selRange) {
    	int lowestLevel = minLevel(selRange);
        int selStart = selRange.getFirstCol();
        int selEnd = selRange.getLastCol(); // leaf
        collectHidden(selRange);
        
        boolean skipFound = false;
        int pos = 0;
        
        byte rootLevel = 0;
     
        if (model.getColumnAttributes().getEntry(selStart) != null) {
    		rootLevel = model.getColumnAttributes().getEntry(selStart).getOutlineLevel();
    	}
    	else {
    		rootLevel = 0;
    	}
    	
        byte upperLevel = 0;
     
        if (model.getColumnAttributes().getEntry(selStart - 1) != null) {
    		upperLevel = model.getColumnAttributes().getEntry(selStart - 1 ).getOutlineLevel();
    	}
    	else {
    		upperLevel = 0;
    	}
        
        // The first column is at the minimum level with a deeper column just before it, so the
        // nearest column one level deeper to the left gives the group to collect first.
        if (rootLevel == lowestLevel && lowestLevel < upperLevel) { // deeper, save!!
	        for (int i = selStart - 1; i > 0; i --) {
	        	if (model.getColumnAttributes().getEntry(i) != null && model.getColumnAttributes().getEntry(i).getOutlineLevel() == lowestLevel + 1) {
		        	skipFound = true;
		        	pos = i;
		        	break;
	        	}
	        }
        }
        
        if (!summaryRight) {
        	byte lowerLevel = 0;
            if (model.getColumnAttributes().getEntry(selEnd) != null) {
        		lowerLevel = model.getColumnAttributes().getEntry(selEnd).getOutlineLevel();
        	}
        	else {
        		lowerLevel = 0;
        	}
        	
        	byte deeperLevel = 0;
            if (model.getColumnAttributes().getEntry(selEnd + 1) != null) {
        		deeperLevel = model.getColumnAttributes().getEntry(selEnd + 1).getOutlineLevel();
        	}
        	else {
        		deeperLevel = 0;
        	}
            if (lowerLevel == lowestLevel && lowestLevel < deeperLevel) { // deeper, save!!
                // The scan below the selection stops before the sheet's maximum column count.
                short maxColumn = model.getMaxColumn();
		        for (int i = selEnd + 1; i < maxColumn; i ++) {
		        	if (model.getColumnAttributes().getEntry(i) != null && model.getColumnAttributes().getEntry(i).getOutlineLevel() == lowestLevel + 1) {
			        	skipFound = true;
			        	pos = i;
			        	break;
		        	}
		        }
            }
        }
        
        int groupEnd = 0;
        
        for (int i = selStart; i <= selEnd; i ++) {
        	// As in collectGroups, a pending skipFound triggers the branch whatever the level of
        	// column i.
        	if ((model.getColumnAttributes().getEntry(i) != null) && (lowestLevel + 1 == model.getColumnAttributes().getEntry(i).getOutlineLevel()) || skipFound) {
            	IndexSpan activeRange = null;
            	if (skipFound) {
            		activeRange = findRange(groupRanges, pos + 1);
    				addColumnGroup(activeRange, selRange, i);
    				skipFound = false;
    				i = selStart;
            	}
            	else if (!skipFound) {
            		activeRange = findRange(groupRanges, i);
    				groupEnd = addColumnGroup(activeRange, selRange, i);
    				i = groupEnd;
    			}
             }
        }
    }
    
    /**
     * This mirrors addGroup for columns, but here the summaryRight flag chooses whether the summary
     * comes after or before the group.
     */
    private int addColumnGroup(IndexSpan activeRange, CellRange selRange, int i) {
		if (activeRange != null) {
    		ArrayList group = collectGroupCells(activeRange, selRange);
    		i = activeRange.getEnd();
    		if (summaryRight) {
    			CellEntry rootCell = model.getCell(selRange.getFirstRow(), i);
    			byte rootLevel = 0;
    			if (model.getColumnAttributes().getEntry(i) == null) {
    				rootLevel = 0;
    			}
    			else {
    				rootLevel =model.getColumnAttributes().getEntry(i).getOutlineLevel();
    			}
    			RangeEntry rootRange = new RangeEntry(rootCell, rootLevel, i);
    			groups.add(group);
    			groups.add(rootRange);
    		}
    		else {
    			CellEntry rootCell = model.getCell(selRange.getFirstRow(), activeRange.getStart() -2);
    			byte rootLevel = 0;
    			if (model.getColumnAttributes().getEntry(activeRange.getStart() -2) == null) {
    				rootLevel = 0;
    			}
    			else {
    				rootLevel = model.getColumnAttributes().getEntry(activeRange.getStart() -2).getOutlineLevel();
    			}
    			RangeEntry rootRange = new RangeEntry(rootCell, rootLevel, activeRange.getStart() -2);
    			groups.add(group);
    			groups.add(rootRange);
    		}
    	}
		return i;
    }
    
    /**
     * Keeps the spans that begin or end no further than one past the selection's last index, in
     * one-based terms. Spans before the selection are kept too. With last row 9, a span 11..14 is
     * kept and 12..15 is dropped. The copy stops at the first null entry of the array.
     */
    private IndexSpan[] filterGroups(IndexSpan[] outlineGroups, CellRange selRange) {
    	ArrayList filteredGroups = new ArrayList();
    	int selEnd = selRange.getLastRow() + 1;
    	if (!vertical) {
    		selEnd = selRange.getLastCol() + 1;
    	}
    	for (int i = 0; i < outlineGroups.length; i ++) {
    		IndexSpan range = outlineGroups[i];
    		if (outlineGroups[i] == null) {
    			break;
    		}
    		// end - 1 and start - 1 turn one-based bounds into sheet indices, and selEnd is
    		// already the last index plus one.
    		if ((range.getEnd() - 1 <= selEnd) || (range.getStart() - 1 <= selEnd)) {
    			filteredGroups.add(range);
    		}
    	}
    	IndexSpan[] result =  new IndexSpan[filteredGroups.size()];
        for (int i = 0; i < filteredGroups.size(); i ++) {
            result[i] = (IndexSpan) filteredGroups.get(i);
        }
        return result;
    }
    
    //--------------------------------------------------------------------------
    
    /** 
	 * Moves the ranges anchored at moved cells to the new indexes of
	 * those cells.
	 */
    private void remapCells(CellRange r) {
        RangeCursor cursor = model.getRangeCursor();
        int pathIndex = 0, newIndex = 0, i = 0, s = 0, z = 0;
        int row = 0, col = 0;
        ArrayList alterations = new ArrayList();
        
        // collect altered cells and their paths
        for (s = r.getFirstRow(); s <= r.getLastRow(); s ++) {
            for (z = r.getFirstCol(); z <= r.getLastCol(); z ++) {
                // Looks up the anchored range helper at each cell of the sorted span.
                RangeHelper helper = cursor.find(s, z);
                if (helper != null) {
                    if (vertical) {
                        // paths gives the index where the entry that started at s now sits. Only
                        // helpers whose entry actually moved are recorded.
                        pathIndex = s - pathOffset;
                        newIndex = paths[pathIndex];
                        if ((s != newIndex)) {
                            alterations.add(new ColumnTarget(this, helper, newIndex, z));
                        }
                    }
                    else {
                        pathIndex = z - pathOffset;
                        newIndex = paths[pathIndex];
                        if ((z != newIndex)) {
                            alterations.add(new ColumnTarget(this, helper, s, newIndex));
                        }
                    }
                }
            }
        }
        
        // properly remove them from the true ranges, and add them back again
        for (i = 0; i < alterations.size(); i ++) {
            ColumnTarget info = (ColumnTarget) alterations.get(i);
            RangeHelper range = info.getTarget();
            row = info.getRow();
            col = info.getColumn();
            // All moves are collected before any is made, so a helper placed at a cell not yet
            // visited cannot be moved twice. Each one is taken out and a clone is added back
            // covering just its target cell.
            cursor.remove(range);
            RangeHelper moved = (RangeHelper) range.clone();
            moved.setRange(new CellRange(row, col, row, col));
            cursor.add(moved);
        }
    }
    
    /**
     * The group moves carry outline levels to other entries, so the sheet's outline groups are
     * built again from the entries' levels; the next key and the next sort find them there.
     */
    private void rebuildOutline() {
        OutlineTree tree = (vertical ? model.getOrCreateRowOutline() : model.getOrCreateColumnOutline())
                .getTree();
        // The old tree is emptied first, so only the levels now stored on the entries define the
        // groups.
        tree.clear();
        int last = vertical ? model.getLastRow() : model.getMaxColumn();
        for (int i = 0; i <= last; i++) {
            AttributeRange row = vertical ? model.getRow(i) : null;
            AttributeEntry column = vertical ? null : model.getColumnAttributes().getEntry(i);
            byte level = row != null ? row.getOutlineLevel() : column != null ? column.getOutlineLevel() : 0;
            if (level > 0) {
                // Tree positions are one-based, so sheet index i is passed as i + 1, one index at
                // a time.
                tree.changeLevels(i + 1, i + 1, level);
            }
        }
    }
    
    /**
     * For each index k up to one past the selection, this finds the group whose summary entry now
     * sits at k and moves the group's cells next to it. With summaryBelow the summary goes below
     * its group, and without it above. amount is the number of indices in the
     * group, because collectGroupCells stores one entry per cell, index by index.
     */
    private void moveGroupRows(CellRange selRange) {
    	
    	// k runs to one past the last row, so a summary that was swapped onto, or sits just below,
    	// the selection's end is still handled.
    	for (int k = selRange.getFirstRow(); k <= selRange.getLastRow() + 1; k ++) {
    		for (int z = 1; z < groups.size(); z += 2) {
        		RangeEntry summary = (RangeEntry) groups.get(z);
        		
        		if (k != summary.getIndex()) {
        			
        		}
        		else {
            		ArrayList group = (ArrayList) groups.get(z - 1);
            		RangeEntry lead = (RangeEntry) group.get(0);
            		RangeEntry tail = (RangeEntry) group.get(group.size() - 1);
            		
            		// Turns the cell count back into an index count. For example, 3 rows across 4
            		// selected columns give 12 entries and an amount of 3.
            		int amount = group.size() / selRange.getColCount();
            		int leadIndex = lead.getIndex();
            		int tailIndex = tail.getIndex();
            		
            		// The summary now sits above the group's first entry, so the group is moved up
            		// to it.
            		if (k < leadIndex) {
            			
            			if (summaryBelow) {
            				// Entries from leadIndex - 1 down to k move down by amount. Going from
            				// the bottom up means no entry is overwritten before it is copied. The
            				// group's cells were copied when collected, so overwriting their old
            				// rows loses nothing.
            				for (int i = leadIndex - 1; i >= k; i --) {
        						shiftGroupIndex(i, amount, true);
        						// since we're shifting downward to make way for inserted rows ...
                				for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						CellEntry cell = cloneCell(i, j);
            						byte level = model.getRow(i) != null ? model.getRow(i).getOutlineLevel() : 0;
            						putCell(i + amount, j, cell);
            						model.getOrCreateRowEntry(i + amount).setOutlineLevel(level);
            					}
        					}
            				// ... lead here!
            				int n = 0;
            				// The group fills k..k + amount - 1, just above its summary, which the
            				// shift moved to k + amount. With k 3 and the group at rows 6 and 7,
            				// rows 3 to 5 move to 5 to 7, and the group lands at 3 and 4.
            				for (int i = k; i < k + amount; i ++) {
            					for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(i, j, cell);
            						range.setIndex(i);
            						model.getRow(i).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            			else if (!summaryBelow) {
            				// With the summary above, its own row k stays, and only the entries
            				// from leadIndex - 1 down to k + 1 move down.
            				for (int i = leadIndex - 1; i > k; i --) {
        						shiftGroupIndex(i, amount, true);
        						// since we're shifting downward to make way for inserted rows ...
                				for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						CellEntry cell = cloneCell(i, j);
            						byte level = model.getRow(i) != null ? model.getRow(i).getOutlineLevel() : 0;
            						putCell(i + amount, j, cell);
            						model.getOrCreateRowEntry(i + amount).setOutlineLevel(level);
            					}
        					}
            				// ... lead here!
            				int n = 0;
            				// The group is written into k + 1..k + amount, directly below its
            				// summary.
            				for (int i = k + 1; i < k + amount + 1; i ++) {
            					for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(i, j, cell);
            						range.setIndex(i);
            						model.getRow(i).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            		}
            		else {
            			if (summaryBelow) {
            				// The summary sits after the group, so the entries between them move
            				// up by amount, from the top down, so that each one is copied before
            				// it is overwritten.
            				for (int i = tailIndex + 1; i < k; i ++) {
        						shiftGroupIndex(i, amount, false);
        						// since we're shifting upward to make way for inserted rows ...
                				for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						CellEntry cell = cloneCell(i, j);
            						byte level = model.getRow(i) != null ? model.getRow(i).getOutlineLevel() : 0;
            						putCell(i - amount, j, cell);
            						model.getOrCreateRowEntry(i - amount).setOutlineLevel(level);
            					}
        					}
            				// ... tail here!
            				int n = 0;
            				// The group fills k - amount..k - 1, just above the summary at k. With
            				// the group at rows 2 and 3 and the summary at 8, rows 4 to 7 move to
            				// 2 to 5, and the group goes to 6 and 7.
            				for (int i = 0; i < amount; i ++) {
            					for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(Math.abs(k - amount + i), j, cell);
            						range.setIndex(Math.abs(k - amount + i));
            						model.getRow(Math.abs(k - amount + i)).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            			else if (!summaryBelow) {
            				// With the summary above, the shift includes k itself, so the summary
            				// moves up to k - amount and the group is written right after it.
            				for (int i = tailIndex + 1; i <= k; i ++) {
        						shiftGroupIndex(i, amount, false);
        						// since we're shifting upward to make way for inserted rows ...
                				for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						CellEntry cell = cloneCell(i, j);
            						byte level = model.getRow(i) != null ? model.getRow(i).getOutlineLevel() : 0;
            						putCell(i - amount, j, cell);
            						model.getOrCreateRowEntry(i - amount).setOutlineLevel(level);
            					}
        					}
            				// ... tail here!
            				int n = 0;
            				// The group fills k - amount + 1..k, directly below the summary's new
            				// index.
            				for (int i = 0; i < amount; i ++) {
            					for (int j = selRange.getFirstCol(); j <= selRange.getLastCol(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(Math.abs(k - amount + i + 1), j, cell);
            						range.setIndex(Math.abs(k - amount + i + 1));
            						model.getRow(Math.abs(k - amount + i + 1)).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            		}
        		}
    		}
    	}
    }
    
    /**
     * This mirrors moveGroupRows for columns. Here the summaryRight flag decides whether the summary
     * ends up after or before its group.
     */
    private void moveGroupColumns(CellRange selRange) {
    	RangeAttributeList columns = (RangeAttributeList) model.getColumnAttributes();
    	for (int k = selRange.getFirstCol(); k <= selRange.getLastCol() + 1; k ++) {
    		for (int z = 1; z < groups.size(); z += 2) {
        		RangeEntry summary = (RangeEntry) groups.get(z);
        		
        		if (k != summary.getIndex()) {
        			
        		}
        		else {
            		ArrayList group = (ArrayList) groups.get(z - 1);
            		RangeEntry lead = (RangeEntry) group.get(0);
            		RangeEntry tail = (RangeEntry) group.get(group.size() - 1);
            		
            		// Column groups hold one entry per selected row for each column, so the
            		// division is by the row count.
            		int amount = group.size() / selRange.getRowCount();
            		int leadIndex = lead.getIndex();
            		int tailIndex = tail.getIndex();
            		
            		if (k < leadIndex) {
            			
            			if (summaryRight) {
            				// Same shifting scheme as moveGroupRows, with cells addressed (row j,
            				// column i) and levels set on the column records.
            				for (int i = leadIndex - 1; i >= k; i --) {
        						shiftGroupIndex(i, amount, true);
        						// since we're shifting downward to make way for inserted rows ...
                				for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						CellEntry cell = cloneCell(j, i);
            						byte level = columns.getEntry(i).getOutlineLevel();
            						putCell(j, i + amount, cell);
            						columns.getEntry(i + amount).setOutlineLevel(level);
            					}
        					}
            				// ... lead here!
            				int n = 0;
            				for (int i = k; i < k + amount; i ++) {
            					for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(j, i, cell);
            						range.setIndex(i);
            						columns.getEntry(i).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            			else if (!summaryRight) {
            				for (int i = leadIndex - 1; i > k; i --) {
        						shiftGroupIndex(i, amount, true);
        						// since we're shifting downward to make way for inserted rows ...
                				for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						CellEntry cell = cloneCell(j, i);
            						byte level = columns.getEntry(i).getOutlineLevel();
            						putCell(j, i + amount, cell);
            						model.getColumnAttributes().getEntry(i + amount).setOutlineLevel(level);
            					}
        					}
            				// ... lead here!
            				int n = 0;
            				for (int i = k + 1; i < k + amount + 1; i ++) {
            					for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(j, i, cell);
            						range.setIndex(i);
            						columns.getEntry(i).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            		}
            		else {
            			if (summaryRight) {
            				for (int i = tailIndex + 1; i < k; i ++) {
        						shiftGroupIndex(i, amount, false);
        						// since we're shifting upward to make way for inserted rows ...
                				for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						putCell(j, i - amount, cloneCell(j, i));
            						byte level = columns.getEntry(i).getOutlineLevel();
            						model.getColumnAttributes().getEntry(i - amount);
            						model.getColumnAttributes().getEntry(i - amount).setOutlineLevel(level);
            					}
        					}
            				// ... tail here!
            				int n = 0;
            				for (int i = 0; i < amount; i ++) {
            					for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(j, Math.abs(k - amount + i), cell);
            						range.setIndex(Math.abs(k - amount + i));
            						columns.getEntry(Math.abs(k - amount + i)).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            			else if (!summaryRight) {
            				for (int i = tailIndex + 1; i <= k; i ++) {
        						shiftGroupIndex(i, amount, false);
        						// since we're shifting upward to make way for inserted rows ...
                				for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						CellEntry cell = cloneCell(j, i);
            						byte level = columns.getEntry(i).getOutlineLevel();
            						putCell(j, i - amount, cell);
            						columns.getEntry(i - amount).setOutlineLevel(level);
            					}
        					}
            				// ... tail here!
            				int n = 0;
            				for (int i = 0; i < amount; i ++) {
            					for (int j = selRange.getFirstRow(); j <= selRange.getLastRow(); j ++) {
            						RangeEntry range = (RangeEntry) group.get(n);
            						CellEntry cell = range.getCell();
            						byte level = range.getLevel();
            						putCell(j, Math.abs(k - amount + i + 1), cell);
            						range.setIndex(Math.abs(k - amount + i + 1));
            						columns.getEntry(Math.abs(k - amount + i + 1)).setOutlineLevel(level);
            						n ++;
            					}
            				}
            			}
            		}
        		}
    		}
    	}
    }
    
    /**
     * Moves every group cell record and summary record found at index start by amount, down or up.
     * The callers shift by descending index when moving down and by ascending index when moving
     * up. An entry moved to start ± amount is therefore never matched again by a later call in the
     * same loop.
     */
    private void shiftGroupIndex(int start, int amount, boolean rightShift) {
    	for (int z = 0; z < groups.size(); z += 2) {
    		ArrayList group = (ArrayList) groups.get(z);
    		for (int i = 0; i < group.size(); i ++) {
    			RangeEntry range = (RangeEntry) group.get(i);
    			if (start == range.getIndex()) {
    				if (rightShift) {
    					range.setIndex(start +  amount);
    				}
    				else if (!rightShift) {
    					range.setIndex(start -  amount);
    				}
    			}
    		}
    	}
    	for (int x = 1; x < groups.size(); x += 2) {
    		RangeEntry summary = (RangeEntry) groups.get(x);
    		if (start == summary.getIndex()) {
				if (rightShift) {
					summary.setIndex(start +  amount);
				}
				else if (!rightShift) {
					summary.setIndex(start -  amount);
				}
			}
    	}
    }
    
    /**
     * Text cells give their String. Any other cell is read as a Double through getNumberValue.
     */
    private Object cellValue(int row, int col) {
        if (model.isTextValue(row, col)) {
            return model.getTextValue(row, col);
        }
        else {
            double dValue = model.getNumberValue(row, col);
            return new Double(dValue);
        }
    }
    
    /**
     * Moves the styles of moved cells to the new indexes of those cells.
     */
    private void remapStyles(CellRange r) {
        StyleTable styleTable = model.getStyleTable();
        int pathIndex = 0, newIndex = 0, i = 0, s = 0;
        ArrayList alterations = new ArrayList();
        
        StyleEntry style = null;
        
        // collect altered styles and their paths
        for (s = r.getFirstRow(); s <= r.getLastRow(); s ++) {
            for (int c = r.getFirstCol(); c <= r.getLastCol(); c ++) {
                style = styleTable.getStyle(s, c);
                if (style != null) {
                    if (vertical) {
                        pathIndex = s - pathOffset;
                        // Same mapping as remapCells: a style moves to the index the entry that
                        // started at s now has.
                        newIndex = paths[pathIndex];
                        if ((s != newIndex)) {
                            alterations.add(new RowTarget(this, style, newIndex, c));
                        }
                    }
                    else {
                        pathIndex = c - pathOffset;
                        newIndex = paths[pathIndex];
                        if ((c != newIndex)) {
                            alterations.add(new RowTarget(this, style, s, newIndex));
                        }
                    }
                }
            }
        }
        
        // move them to their new positions
        for (i = 0; i < alterations.size(); i ++) {
            RowTarget info = (RowTarget) alterations.get(i);
            // All moves are listed before any is applied, so a style placed ahead of the scan is
            // not moved twice.
            styleTable.moveStyle(info.getTarget(), info.getRow(), info.getColumn());
        }
    }
    
    //--------------------------------------------------------------------------
    
    /**
     * Collects the formula cells of the swapped area and updates them in one
     * formula transaction.
     */
    private final void addSwapJobs(CellRange sel, int start, int end)
    {
        // loop over the swapped cells
        int firstRow = vertical ? start : sel.getFirstRow();
        int lastRow = vertical ? end : sel.getLastRow();
        int firstCol = vertical ? sel.getFirstCol() : start;
        int lastCol = vertical ? sel.getLastCol() : end;
        ArrayList formulaCells = new ArrayList();
        for (int s = firstRow; s <= lastRow; s ++) {
            for (int z = firstCol; z <= lastCol; z ++) {
                int oldPos = 0, slot = 0, distance = 0;
                // Only formula cells are listed. Values and styles are handled by the swaps and
                // the remap methods.
                if (model.hasFormulaAt(s, z)) {
                    CellData cc = (CellData) model.getCell(s, z);
                    if (vertical) {
                        // what was the previous pos from this formula's
                        // viewpoint?
                        oldPos = cc.getRow();
                        slot = toLocalIndex(oldPos);
                        // The row the cell itself records is taken as where it stood before the
                        // sort. The distance is its new index minus that. With pathOffset 5 and a
                        // cell recording row 7, slot 2 holding 9 gives a distance of 2.
                        distance = paths[slot] - oldPos;
                        formulaCells.add(new ContentRef(this, cc, distance));
                    }
                    else {
                        // what was the previous pos from this formula's
                        // viewpoint?
                        oldPos = cc.getColumn();
                        slot = toLocalIndex(oldPos);
                        // this is relative to the row it is in
                        distance = paths[slot] - oldPos;
                        formulaCells.add(new ContentRef(this, cc, distance));
                    }
                }
            }
        }
        // do it!
        updateFormulas(formulaCells, vertical);
    }
    
    /**
     * Tells whether the references of the given formula should follow the
     * sorted cells.
     */
    private boolean isSortableFormula(byte[] pcodes) {
        // Excluded formulas keep their references, and so do formulas whose parse result reports
        // them as absolute.
        if (FormulaChecker.isExcluded(book, pcodes)) {
            return false;
        }
        FormulaParser parser = book.getFormulaManager().getParser();
        try {
            return !parser.parse(pcodes).isAbsolute();
        }
        catch (FormulaException fme) {
            // A formula that fails to parse is still shifted.
            return true;
        }
    }
    
    /**
     * Prints the path table for debugging.
     */
    private final void printPaths() {
        System.out.println("- Paths -----------------------------------");
        for (int i = 0; i < paths.length; i++) {
            System.out.println("[" + i + "] -> " + paths[i]);
        }
    }
    
    /**
     * Only used while a custom order is set, and only for cells not formatted as text. It looks up
     * the cell's number format pattern and reports whether its type is a date or time format.
     */
    private boolean isDateFormat(int row, int col) {
        if ((customOrder != null) && !model.isCellTextFormatted(row, col)) {
            CellFormat format = model.getFormatAt(row, col);
            NumberFormatEntry record = book.getNumberFormats()
                    .get(format.getFormatIndex());
            int nCode = book.getNumberFormats().getFormatType(record.getPattern());
            return (FormatTypes.isDateFormat(nCode) || FormatTypes.isTimeFormat(nCode));
        }
        return false;
    }
    
    /**
     * Returns Points (first, last) for each stretch of two or more equal consecutive key values.
     * Single values form no run, and the scan stops at the first empty key cell. For A, A, B, C, C
     * it gives (0,1) and (3,4). lastDifferent is true while the current value equals the one
     * before.
     */
    private Vector findRuns(int start, int end, int keyIndex) {
        Vector runs = new Vector();
        // A fresh Object equals nothing, so the first value always starts a new candidate run.
        Object previous = new Object();
        Object current = null;
        int runStart = 0;
        boolean lastDifferent = false;
        if (vertical) {
            for (int s = start; s <= end; s ++) {
                if (model.isEmptyCell(s, keyIndex)) {
                    // a run open before the blank ends with it
                    if (lastDifferent) {
                        runs.addElement(new Point(runStart, s - 1));
                    }
                    return runs;
                }
                current = cellValue(s, keyIndex);
                // A change of value closes the run that was open, if any, at the index before.
                if (compareObjects(previous, current) != 0) {
                    if (lastDifferent) {
                        runs.addElement(new Point(runStart, s - 1));
                        runStart = s;
                    }
                    else { // just became different
                        runStart = s;
                    }
                    lastDifferent = false;
                }
                else {
                    // The span can end while a run is open, so the run is closed here when s is
                    // the last index.
                    lastDifferent = true;
                    if (s == end) {
                        runs.addElement(new Point(runStart, s));
                    }
                }
                previous = current;
            }
        }
        else {
            for (int s = start; s <= end; s ++) {
                if (model.getCellType(keyIndex, s) == CellTypes.EMPTY) {
                    if (lastDifferent) {
                        runs.addElement(new Point(runStart, s - 1));
                    }
                    return runs;
                }
                else {
                    current = cellValue(keyIndex, s);
                    if (compareObjects(previous, current) != 0) {
                        if (lastDifferent) {
                            runs.addElement(new Point(runStart, s - 1));
                            runStart = s;
                        }
                        else { // just became different
                            runStart = s;
                        }
                        lastDifferent = false;
                    }
                    else {
                        lastDifferent = true;
                        if (s == end) {
                            runs.addElement(new Point(runStart, s));
                        }
                    }
                    previous = current;
                }
            }
        }
        return runs;
    }
        
    /**
     * Swaps the contents of two rows or columns and records the swap in the
     * paths.
     *
     * @param start the index to swap
     * @param end the index that will take on the contents of start
     */
    private final void swapCells(int start, int end, CellRange bounds, boolean byRows) 
    		throws CircularReferenceException {
        // establish the path indexes before the entries are swapped
        int startSlot = indexOfPath(start);
        // Both path slots are looked up before anything is written. indexOfPath searches by value,
        // so the order matters once one slot changes. With paths {0,1,2}, swapping 0 and 2 gives
        // {2,1,0}.
        int endSlot = indexOfPath(end);

        // If a hidden entry is involved, the method returns before paths or cells change, so the
        // entry keeps its place.
        if (byRows) { // check for hidden entries
        	AttributeRange startRow = model.getRow(start);
        	AttributeRange endRow = model.getRow(end);
        	if ((startRow != null && startRow.isHidden()) || (endRow != null && endRow.isHidden())) {
        		// hidden
        		return;
        	}
        }
        else {
        	AttributeEntry startCol = model.getColumnAttributes().getEntry(start);
        	AttributeEntry endCol = model.getColumnAttributes().getEntry(end);
        	if ((startCol != null && startCol.isHidden()) || (endCol != null && endCol.isHidden())) {
        		// hidden
        		return;
        	}
        }
        // Recorded before the cells move, so the path table always describes where each starting
        // entry ended up.
        paths[startSlot] = end;
        paths[endSlot] = start;
        
        // the bounds of the area
        int firstRow = bounds.getFirstRow();
        int firstCol = bounds.getFirstCol();
        int lastRow = bounds.getLastRow();
        int lastCol = bounds.getLastCol();
        
        if (!byRows) {
        	// Summary entries that sit at start or end are exchanged only once, on the first cell
        	// of the loop, so that group moves later follow the swapped index. In vertical mode
        	// this is skipped while nestedGroup is set.
        	boolean rangeFound = false;
            for (int i = firstRow; i <= lastRow; i ++) {
	        	// find and move groups from pending to new position
	        	if (groups != null) {
	        		for (int z = 1; z < groups.size(); z += 2) {
		        		RangeEntry summary = (RangeEntry) groups.get(z);
		        		if (summary.getIndex() == start && !rangeFound) {
		        			summary.setIndex(end);
		        		}
		        		else if (summary.getIndex() == end && !rangeFound) {
		        			summary.setIndex(start);
		        		}
	        		} rangeFound = true;
	        	}    	
	        	// swap inline
	        	CellEntry temp = cloneCell(i, start);
	            // The first cell is copied into temp before putCell overwrites it, then temp is
	            // written to the other index.
	            putCell(i, start, cloneCell(i, end));
	            putCell(i, end, temp);
            }
        }
        else {
        	boolean groupFound = false;
        	for (int i = firstCol; i <= lastCol; i ++) {
	        	if (groups != null && !nestedGroup) {
	        		for (int y = 1; y < groups.size(); y += 2) {
		        		RangeEntry summary = (RangeEntry) groups.get(y);
		        		if (summary.getIndex() == start && !groupFound) {
		        			summary.setIndex(end);
		        		}
		        		else if (summary.getIndex() == end && !groupFound) {
		        			summary.setIndex(start);
		        		}
	        		} groupFound = true;
	        	}
        		
	        	CellEntry temp = cloneCell(start, i);
	            putCell(start, i, cloneCell(end, i));
	            putCell(end, i, temp);
            }
        }
    }
    
    /**
     * Returns the cell at (row, col) ready to be placed elsewhere and logs it in cellCache under
     * the original. A null or shared cell is returned as it is, without a copy. A formula cell is
     * removed from the model's formula list; putCell adds back whatever formula cell it writes.
     */
    private CellEntry cloneCell(int row, int col) {
    	CellEntry cc = model.getCell(row, col);
    	
        // A null cell is also logged. HashMap accepts a null key, so empty cells are tracked under
        // null.
        if (cc == null || (cc !=null && cc.isShared())) {
        	if (cellCache.containsKey(cc)) {
        		((ArrayList) cellCache.get(cc)).add(cc);
        	}
        	else {
        		ArrayList copies = new ArrayList(3);
        		copies.add(cc);
        		cellCache.put(cc, copies);
        	}
        	return cc;
        }
        
    	if (cc.isFormula()) {
            model.removeFormulaCell((CellData) cc);
        }
        

        // A copy is returned, so writing it elsewhere does not tie two positions to one cell
        // object.
        CellEntry newCell = (CellEntry) cc.clone();
        if (cellCache.containsKey(cc)) {
        	ArrayList<CellEntry> copies = (ArrayList<CellEntry>) cellCache.get(cc);
        	copies.add(newCell);
        }
        else {
        	ArrayList copies = new ArrayList(3);
    		copies.add(newCell);
    		cellCache.put(cc, copies);
        }
        return newCell;
    }
    
    /**
     * Registers a formula cell with the model before storing it. Together with cloneCell, this
     * keeps the formula list following the copies. A null cell is stored as it is.
     */
    private void putCell(int row, int col, CellEntry cc) {
        if (cc != null && cc.isFormula()) {
            model.addFormulaCell((CellData) cc);
        }
        model.setCell(row, col, cc);
    }
    
    /**
     * Shifts the formulas of the moved cells to their new positions and queues
     * them for recalculation.
     */
    private void updateFormulas(ArrayList content, boolean byRows) {
        Calculation queue = book.getCalculation();
        int rowShift = 0, colShift = 0, row = 0, col = 0;
        ContentRef ref = null;
        CellData cc = null;
        
        for (int i = 0; i < content.size(); i ++) {
            ref = (ContentRef) content.get(i);
            if (ref == null) {
                return;
            }
            cc = ref.getContent();
            // Every listed cell leaves the calculation queue before any is moved, and each is
            // queued again only after its new position and value are set.
            queue.removeCell(cc);
        }
        
        try {
            for (int i = 0; i < content.size(); i ++) {
                ref = (ContentRef) content.get(i);
                if (ref == null) {
                    return;
                }
                cc = ref.getContent();
                byte[] tokens = cc.getPtg();
                if (tokens != null) {
                    row = cc.getRow();
                    col = cc.getColumn();
                    rowShift = 0;
                    colShift = 0;
                    if (byRows) {
                        rowShift = ref.getOffset();
                    }
                    else {
                        colShift = ref.getOffset();
                    }
                    // Only the sorting direction's coordinate changes, by the distance from
                    // addSwapJobs.
                    cc.setRow(row + rowShift);
                    cc.setColumn(col + colShift);
                    
                    // update the pcodes...
                    if (isSortableFormula(tokens)) {
                        // References shift by the same amount the cell moved.
                        FormulaShifter.shiftReferences(book, tokens, colShift, rowShift);
                    }
                    
					// The value is evaluated at once at the new position, then the cell is queued
					// for recalculation.
					cc.setValue(book, book.getFormulaManager().getEvaluator().evaluate
                    	(FormulaEvaluator.CELL, cc.getPtg(), cc.getSheetIndex(), cc.getRow(), cc.getColumn()));
					
                    // calculating later
                    queue.addCell(cc);
                }
            }
        }
        catch (FormulaException fme) {
            // the remaining formulas are left as they are
        }
    }
    
    /**
     * Compares two cell values, first by their kind, then by the custom order
     * if one is set, then by the values themselves.
     */
    private int compareValues(Object startContent, Object endContent, boolean ascending) {
        
        // The kind difference is returned before the custom order and is not reversed for
        // descending keys, so blanks, type 3, go last either way.
        int test = compareTypes(startContent, endContent, ascending);
        if (test != 0) {
            return test;
        }
        
        // With a custom order, values in the list come before values not in it, in list order. Two
        // unlisted values fall back to the plain comparison. Numbers are matched through
        // formatDouble, so 3.0 matches an entry "3", and text is uppercased without case sensitivity.
        if (customOrder != null && startContent != null && endContent != null) {
            String aContent, bContent;
            
            if (!(startContent instanceof Double)) {
                aContent = caseSensitive ? startContent.toString() : startContent.toString().toUpperCase ();
            }
            else {
                aContent = formatDouble ((Double) startContent);
            }
            
            if (!(endContent instanceof Double)) {
                bContent = caseSensitive ? endContent.toString() : endContent.toString().toUpperCase ();
            }
            else {
                bContent = formatDouble ((Double) endContent);
            }            

            int positionA = indexOfCustom (aContent);
            int positionB = indexOfCustom (bContent);

            if (positionA == -1) {
                if (positionB == -1) {
                    test = compareObjects(startContent, endContent);
                }
                else {
                    test = 1;
                }
            }
            else if (positionB == -1) {
                test = -1;
            }
            else {
                test = positionA - positionB;
            }
        }
        else {
            test = compareObjects(startContent, endContent);
        }        
        
        
        // Descending reverses the custom-order or value result. Take the order {"LOW","HIGH"},
        // ascending: "HIGH" against "LOW" gives 1 - 0 = 1, so LOW sorts first. Descending puts
        // HIGH first.
        return ascending ? test : -test;
    }
    
    /**
     * The difference of the two kind codes. A positive result moves the first value after the
     * second.
     */
    private int compareTypes(Object y, Object z, boolean asc) {
        return typeOf(y, asc) - typeOf(z, asc);
    }
    
    /**
     * Null and "" are blank, code 3, in both directions. Ascending ranks numbers 0, text 1, other
     * values such as Booleans 2. Descending swaps the codes of numbers and other values. For
     * example, ascending null against 5.0 gives 3 - 0 = 3, so the blank moves later.
     */
    private static byte typeOf(Object o, boolean asc) {
        if (asc) {
            // handle the common case asap
            if (o == null) {
                return EMPTY_TYPE;
            }
            else if (o.equals("")) {
                return EMPTY_TYPE;
            }
            if (o instanceof Double) {
                return NUMBER_TYPE;
            }
            else if (o instanceof String) {
                return TEXT_TYPE;
            }
            return OTHER_TYPE;
        }
        else {
            // handle the common case asap
            if (o == null) {
                return EMPTY_TYPE;
            }
            else if (o.equals("")) {
                return EMPTY_TYPE;
            }
            if (o instanceof Double) {
                return OTHER_TYPE;
            }
            else if (o instanceof String) {
                return TEXT_TYPE;
            }
            return NUMBER_TYPE;
        }
    }
    
    /**
     * Plain comparison used for values, for the custom-order fallback and by findRuns. Two blanks
     * are equal and true is greater than false. A Boolean is greater than any non-Boolean, and a
     * number is greater than text. Doubles compare numerically, and anything else compares as
     * text.
     */
    private final int compareObjects(Object o, Object p) {
        int test = 0;
        if ((o == null || o.equals("")) && (p == null || p.equals(""))) {
            return 0;
        }
        else if (o instanceof Boolean && p instanceof Boolean) {
            boolean bo = ((Boolean) o).booleanValue();
            boolean bp = ((Boolean) p).booleanValue();
            // Only true against false gives 1. false against true gives -1.
            if (bo && !bp) {
                test = 1;
            }
            else if (bo == bp) {
                test = 0;
            }
            else {
                test = -1;
            }
        }
        else if (o instanceof Boolean) {
            // A Boolean against any non-Boolean value reports the Boolean as the greater one.
            return 1;
        }
        else if (p instanceof Boolean) {
            return -1;
        }
        else if (o instanceof Double && p instanceof Double) {
            double difference = 
                    ((Double) o).doubleValue() 
                    - ((Double) p).doubleValue();
            
            // The difference is reduced to its sign, so large gaps cannot overflow an int.
            test = difference < 0 ? -1 : difference == 0 ? 0 : 1;
        }
        else if (o instanceof Double && p instanceof String) {
            // Mixed number and text: the number is greater.
            return 1;
        }
        else if (o instanceof String && p instanceof Double) {
            return -1;
        }
        else {
            Object oText = null;
            Object pText = null;
            // Uppercased copies are used for the single-character test and for case-insensitive
            // collation.
            String oUpper = o.toString().toUpperCase();
            String pUpper = p.toString().toUpperCase();
            int oSpecial = (oUpper.length() == 0) ? -1 : indexOfSpecial(oUpper.charAt(0));
            int pSpecial = (pUpper.length() == 0) ? -1 : indexOfSpecial(pUpper.charAt(0));
            // The special-character order applies only when both texts are exactly one character.
            // "#" against "$" gives 3 - 4 = -1.
            if (!(oUpper.length() == 1 && pUpper.length() == 1)) {
                oSpecial = pSpecial = -1;
            }
            if (oSpecial != -1 && pSpecial != -1) {
                test = oSpecial - pSpecial;
            }
            else {
                // The collator is static and shared, so its case mode is set before every
                // comparison.
                collator = CollatorFactory.getCollator();
                if (caseSensitive) { 
                	collator.setCaseSensitive(true);
                	test = collator.compare(o, p);
                	if (test == 0) {
                    	oText = o.toString();
                    	pText = p.toString();
                    	// When the case-sensitive collation ties, the text forms are compared and
                    	// the sign is reversed to settle the order.
                    	test = -(collator.compare(oText, pText));
                	}
                }
                else {
                	collator.setCaseSensitive(false);
                	// Case-insensitive collation compares the uppercased texts.
                	test = collator.compare(oUpper, pUpper);
                }
            	
            }
        }
        return test;
    }
    
    /**
     * Removes trailing zeros and then a trailing point. For example, 3.0 becomes "3" and 2.5 stays
     * "2.5". A number in exponent form, such as 1.0E10, is left as it is.
     */
    public static final String formatDouble (Double number) {
        String primaryString = number.toString ();
        // nothing to strip without a period, or in exponent form
        if (primaryString.indexOf ('.') == -1 || primaryString.indexOf ('E') != -1) {
            return primaryString;
        }
        else {
            StringBuffer sb = new StringBuffer (primaryString);
            boolean done = false;
            // Strips from the right until a non-zero digit or the point. Removing the point stops
            // the loop, so zeros before it stay: "10.0" becomes "10." and then "10".
            while (done == false) {
                char lastChar = sb.charAt(sb.length()-1);
                if (lastChar == '0') {
                    sb.setLength (sb.length ()-1);
                }
                else if (lastChar == '.') {
                    sb.setLength (sb.length ()-1);
                    done = true;
                }
                else {
                    done = true;
                }
            }
            return sb.toString ();
        }
    }
    
    /**
     * Decides the order when an error cell meets a non-empty cell, setting shortCircuit to true in
     * those cases. An error against a non-error gives 1, which moves the error later, and two
     * errors give 0. If either cell is empty, or neither is an error, it gives 0 with shortCircuit
     * false, so the value comparison decides.
     */
    private final int compareKinds(short xKind, short yKind) {
        shortCircuit = true;
        if ((xKind == CellTypes.EMPTY)
                || (yKind == CellTypes.EMPTY)) {
            shortCircuit = false;
            return 0;
        }
        else if (xKind == CellTypes.ERROR) {
            // Two errors are equal, but shortCircuit stays true, so no value comparison follows
            // and they are not swapped.
            if (yKind == CellTypes.ERROR) {
                return 0;
            }
            else {
                // different: xKind(x) comes first
                return 1;
            }
        }
        else if (yKind == CellTypes.ERROR) { // x is not, but y is;
            // different: xKind(y) comes first
            return -1;
        }
        // Neither kind is an error, so the caller must compare the values.
        shortCircuit = false;
        // same to me...
        return 0;
    }
    
    /**
     * Position of the character in SPECIAL_CHARS, or -1 if it is not listed.
     */
    private int indexOfSpecial(char charValue) {
        for (int i = 0; i < SPECIAL_CHARS.length; i++) {
            if (charValue == SPECIAL_CHARS[i]) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Position of the first custom-order entry equal to needle, or -1. With a duplicated entry,
     * the first position wins. Without case sensitivity, each entry is uppercased here, and
     * compareValues has already uppercased the needle.
     */
    private int indexOfCustom(String needle) {
        if (customOrder == null) {
            return -1;
        }
        String customUpper = null;
        for (int i = 0; i < customOrder.length; i++) {
            customUpper = customOrder[i];
            // Entries are uppercased on each lookup, and the list itself is left unchanged.
            if (caseSensitive == false) {
                customUpper = customUpper.toUpperCase();
            }
            if (customUpper.equals (needle)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Finds the slot whose entry now sits at index, the inverse lookup of paths, by a linear
     * search.
     */
    private final int indexOfPath(int index) {
        int count = paths.length;
        for (int s = 0; s < count; s++) {
            if (paths[s] == index) {
                return s;
            }
        }
        if (DebugConfig.enabled) {
            System.out.println("[Sorter::getPathIndex] Abnormal State");
        }
        // When no slot holds index, it reports 0 and, with debugging on, prints a message.
        return 0;
    }
    
    /**
     * Turns a sheet index into a slot of paths. With pathOffset 5, index 8 is slot 3.
     */
    private final int toLocalIndex(int index) {
        return (index - pathOffset);
    }

    
    /**
     * Lowest outline level over the selection in the sorting direction. An index without a record
     * counts as 0, so any such index makes the result 0.
     */
    private int minLevel(CellRange range) {
    	// Starts at 8, so an empty span returns 8.
    	byte lowest = 8;
        byte current = 0;
        int selStart = range.getFirstRow();
        int selEnd = range.getLastRow();
        if (vertical) {
	    	for (int i = selStart; i <= selEnd; i ++) {
	    		if (model.getRow(i) != null) {
		            if (model.getRow(i) == null) {
		            	current = 0;
		            }
		            else  {
		            	current = model.getRow(i).getOutlineLevel();
		            }
	    		}
	    		else {
	    			current = 0;
	    		}
	    		if (lowest > current) {
	    			lowest = current;
	    		}
	    	}
        }
        if (!vertical) {
        	selStart = range.getFirstCol();
            selEnd = range.getLastCol();
            for (int i = selStart; i <= selEnd; i ++) {
	            byte columnLevel = 0;
	            if (model.getColumnAttributes().getEntry(i) != null) {
		            columnLevel = model.getColumnAttributes().getEntry(i).getOutlineLevel();
	            }
	            else  {
	            	columnLevel = 0;
            	}
	    		if (lowest > columnLevel) {
	    			lowest = columnLevel;
	    		}
            }
        }
        return lowest;
    }

    // gives the helper classes of this sorter access to the sheet
    static SheetEditor getModel(CellSorter sorter) {
        return sorter.model;
    }

}
