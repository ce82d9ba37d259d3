package com.tf.calc.doc;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.formula.calculation.CalculationManager;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.calc.doc.util.OutlineLevels;
import com.tf.cvcalc.base.format.ExtendedFormat;
import com.tf.cvcalc.base.format.FormatUtil;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.DataBlock;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.OutlineStore;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.util.CellFormatUpdater;
import com.tf.cvcalc.doc.util.CellInfo;

public class SheetEditor extends SheetBase implements OutlineLevels {

    private FormulaCalculator calculationEngine =  new FormulaCalculator(this);

    /**
     * 
     * @param rowIndex
     * @param startColIndex
     * @param endColIndex
     * @return False if a cell in the row range holds a value and is not text formatted
     */
    protected final boolean isRowRangeBlank(int rowIndex, int startColIndex, int endColIndex) {
        // Both bounds are inclusive, and an empty range returns true. Skippable and covered cells
        // are ignored, and a value in a text-formatted cell still counts as blank.
        for (int j = startColIndex; j <= endColIndex; j++) {
            CellInfo cinfo = getCellInfo(rowIndex, j);
            if (!cinfo.isSkippable() && !cinfo.isCovered()) {
                if (cinfo.hasValue() && !isCellTextFormatted(rowIndex,j)) return false;
            }
        }
        return true;
    }

    /**
     * 
     * @param colIndex
     * @param startRowIndex
     * @param endRowIndex
     * @return False if a cell in the column range holds a value and is not text formatted
     */
    protected final boolean isColumnRangeBlank2(int colIndex, int startRowIndex, int endRowIndex) {
        for (int i = startRowIndex; i <= endRowIndex; i++) {
            CellInfo cinfo = getCellInfo(i, colIndex);
            if (!cinfo.isSkippable() && !cinfo.isCovered()) {
                if (cinfo.hasValue() && !isCellTextFormatted(i,colIndex)) return false;
            }
        }
        return true;
    }
    
    public final boolean isCellTextFormatted(int rowIndex, int colIndex) {
    	// Resolves the cell's xf index to its ExtendedFormat, then to its number format, and tests
    	// whether that format is text.
    	short xfIndex = getCellEntry(rowIndex, colIndex).getXfIndex();
    	if(FormatUtil.isText(wb.getFormats().getFormat(((ExtendedFormat) getBook().getXfList().get(xfIndex)).getFormatIndex()))) return true;
    	return false;
    }
    
    /**
     * deletes the rows of each selected area.
     */
    public final void clearSelectionContents() throws CircularReferenceException {
        clearAreas(getSelection());
    }

    /**
     * deletes the rows of each area.
     */
    public final void clearAreas(SelectionRange area) throws CircularReferenceException {
        // Areas are processed from last to first. When areas are in ascending order, deleting one
        // does not shift those still to be processed.
        for (int i=area.getCount()-1; i>-1; --i) {
            clearArea(area.get(i));
        }
    }
    
    /**
     * deletes the rows of this area.
     */
    public final void clearArea(CellRange area) throws CircularReferenceException {
        deleteRows(area.getFirstRow(), area.getLastRow());
    }
    
    /**
     * deletes the columns of each selected area.
     */
    public final void clearSelectedColumns() throws CircularReferenceException {
        clearColumnAreas(getSelection());
    }

    /**
     * deletes the columns of each area.
     */
    public final void clearColumnAreas(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getCount()-1; i>-1; --i) {
            clearColumnArea(area.get(i));
        }
    }
    
    /**
     * deletes the columns of this area.
     */
    public final void clearColumnArea(CellRange area) throws CircularReferenceException {
        deleteColumns(area.getFirstColumn(), area.getLastColumn());
    }
    
    /**
     * removes the cells of each selected area. Move the remains to the left side.
     */
    public final void clearSelectedCells2() throws CircularReferenceException {
        clearCellRanges2(getSelection());
    }

    /**
     * removes the cells of each area. Move the remains to the left side.
     */
    public final void clearCellRanges2(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getCount()-1; i>-1; --i) {
            clearCellRange(area.get(i));
        }
    }
    
    /**
     * remove area in each row. Move the remains to the left side.
     */
    public final void clearCellRange(CellRange area) throws CircularReferenceException {
        deleteCellsLeftAndNotify(area.getFirstRow(), area.getFirstColumn(), area.getLastRow(), area.getLastColumn());
    }
    
    /**
     * removes the cells of each selected area. Move the remains to the upper side.
     */
    public final void resetSelectedCells() throws CircularReferenceException {
        resetCellRanges(getSelection());
    }

    /**
     * removes the cells of each area. Move the remains to the upper side.
     */
    public final void resetCellRanges(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getCount()-1; i>-1; --i) {
            resetCellRange(area.get(i));
        }
    }
    
    /**
     * remove area in each row. Move the remains to the upper side.
     */
    public final void resetCellRange(CellRange area) throws CircularReferenceException {
        deleteCellsUpAndNotify(area.getFirstRow(), area.getFirstColumn(), area.getLastRow(), area.getLastColumn());
    }

    public final void removeSingleCellMerges(CellRange area) {
        /* get merges of the area */
        CellRange[] areas = getRegionManager().findMerges(area);
        if (areas != null) {
            /* remove 1x1 merges */
            for (int i= 0; i<areas.length; i++) {
                // A merge counts as 1x1 when its first and last row and its first and last column
                // are equal. Larger merges are left alone.
                if((areas[i].getFirstRow() == areas[i].getLastRow())
                        && (areas[i].getFirstColumn() == areas[i].getLastColumn())) {
                    /* remove merges */
                    getRegionManager().removeMerge(areas[i]);
                    
                    /* update merge properties */
                    CellFormatUpdater helper = new CellFormatUpdater(this);
                    helper.setOptions(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
                    helper.apply(areas[i]);
                }
            }
        }

        
        /* get merges of the upper neighbour area */
        CellRange up_area = (CellRange)area.clone();
        // The same removal is repeated for the area widened toward the upper neighbour, and below
        // for the left neighbour. This catches 1x1 merges just outside the area.
        up_area.expand(0, -1);
        areas = getRegionManager().findMerges(up_area);
        if (areas != null) {
            /* remove 1x1 merges */
            for (int i= 0; i<areas.length; i++) {
                if((areas[i].getFirstRow() == areas[i].getLastRow())
                        && (areas[i].getFirstColumn() == areas[i].getLastColumn())) {
                    /* remove merges */
                    getRegionManager().removeMerge(areas[i]);
                    
                    /* update merge properties */
                    CellFormatUpdater helper = new CellFormatUpdater(this);
                    helper.setOptions(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
                    helper.apply(areas[i]);
                }
            }
        }

        /* get merges of the left neighbour area */
        CellRange left_area = (CellRange)area.clone();
        left_area.expand(-1, 0);
        areas = getRegionManager().findMerges(left_area);
        if (areas != null) {
            /* remove 1x1 merges */
            for (int i= 0; i<areas.length; i++) {
                if((areas[i].getFirstRow() == areas[i].getLastRow())
                        && (areas[i].getFirstColumn() == areas[i].getLastColumn())) {
                    /* remove merges */
                    getRegionManager().removeMerge(areas[i]);
                    
                    /* update merge properties */
                    CellFormatUpdater helper = new CellFormatUpdater(this);
                    helper.setOptions(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
                    helper.apply(areas[i]);
                }
            }
        }
    }
    
    public final void eraseSelection() {
            pasteRange(getSelection());
    }

    /**
     * Registers the source area with the calculation before moving it.
     */
    @Override
    public final void moveRange(CellRange source, CellRange target) {
        // The source is registered as a change before the move, while its formulas are still at
        // their source position.
        getCalculation().addChange(new FormulaSpan(FormulaConstants.getSheetRef(this), source));
        super.moveRange(source, target);
    }

    
    public final void insertSelectedCells() {
        insertCells(getSelection());
    }
    
    /**
     * Clear formatting of cell
     */
    public final void formatSelection() {
            clearStyles(getSelection());
    }

    public final void clearStyles(SelectionRange area) {
        // Reset the default style
        if (area.coversAll(wb)) {
            setDefaultStyle((short) 0);
        }
        // Clear the styles of the cells in each range
        for (int i=0; i<area.getCount(); i++) {
            applyCellStyle(area.get(i));
        }
        // Remove the regions found in the cleared ranges
        CellRange regions[] = getRegionManager().findAreas(area);
        if (regions != null) {
            getRegionManager().removeAreas(regions);
        }
    }
    
	public CalculationManager getCalculation() {
		return ((Workbook) getBook()).getCalculation();
	}
    
    private CellStyleApplier layoutHelper;
	public CellStyleApplier getLayoutHelper() {
		return layoutHelper;
	}
	
	@Override
	public OutlineStore getRowModel() {
		// The row model is created on first use and then reused.
		if (rowModel == null) {
			rowModel = new OutlineRangeStore(this,getRowInfo());
		}
		return rowModel;
	}
	
	@Override
	public OutlineStore getColumnModel() {
		if (columnModel == null) {
			columnModel = new OutlineRangeStore(this);
		}
		return columnModel;
	}

	/**
	 * @return the formula calculator of this sheet
	 */
	public FormulaCalculator getFormulaCalculator() {
		return calculationEngine;
	}

	/**
	 * Updates the row styles and clears the cell data of the given areas,
	 * notifying the calculation before and after.
	 */
	public void insertCells(SelectionRange area) {
		// With an active filter the area is narrowed to visible cells, so hidden rows keep their
		// data.
		if (getFilter() != null && getFilter().isActive()) {
			area = FormulaConstants.toVisibleSelection(this, area);
		}
		// The calculation is told about the area before any row style or cell data changes.
		getCalculation().beforeChange(area);
		if (area.coversAll(wb)) {
			updateRows(0, getMaxRow());
		} else {
			int count = area.getCount();
			for (int i = 0; i < count; i++) {
				applyRowStyle(area.get(i));
			}
		}
		clearCellData(area);
		// The sheet reference is set on the area before afterChange.
		area.setSheetRef(FormulaConstants.getSheetRef(this));
		try {
			getCalculation().afterChange(area);
		} catch (CircularReferenceException e) {
			e.printStackTrace();
		}
	}
    
	private void releaseBlockEntry( int rowIndex) {
		short lastBlockIndex = getLastBlockIndex();
		if (lastBlockIndex == -1) {
			return;
		}
		short blockIndex = getBlockIndex(rowIndex);
		if ((blockIndex < firstBlockIndex) || (blockIndex > lastBlockIndex)) {
			return;
		}

		blockIndex = (short) Math.max(blockIndex, firstBlockIndex);

		if (blocks[blockIndex - firstBlockIndex] != null) {
			IndexedCellStore block = (IndexedCellStore) blocks[blockIndex - firstBlockIndex];
			block.releaseCell(rowIndex - getBlockStart(blockIndex));
		}
	}
	
	/**
	 * Analyze the cell data blocks and
	 * release the block if the block has no entries.
	 * @param startRow
	 * @param endRow
	 */
	public void cleanupBlocks(int startRow, int endRow) {
		short lastBlockIndex = getLastBlockIndex();
		if (lastBlockIndex == -1) {
			return;
		}
		// Both ends are clamped to the last stored block, and the loop start is clamped to
		// firstBlockIndex, so any row range is accepted.
		int fromIndex = Math.min(getBlockIndex(startRow), lastBlockIndex);
		int toIndex = Math.min(getBlockIndex(endRow), lastBlockIndex);

		for (int i = Math.max(fromIndex, firstBlockIndex); i <= toIndex; i++) {
			if (blocks[i - firstBlockIndex] != null) {
				IndexedCellStore block = (IndexedCellStore) blocks[i - firstBlockIndex];
                block.compact();
				if (block.isEmpty()) {
					blocks[i - firstBlockIndex] = null;
				}
			}
		}

		updateRowBounds();
	}
	
    public final void cleanupAllBlocks() {
        if (getLastBlockIndex() == -1)
            return;

        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] != null) {
            	IndexedCellStore block = (IndexedCellStore) blocks[i];
                block.compact();
                // A block is dropped only after compacting leaves it empty.
                if (blocks[i].isEmpty())
                    blocks[i] = null;
            }
        }

        updateRowBounds(); 
    }
	
	protected DataBlock newDataBlock() {
      return new IndexedCellStore();
	}
	protected DataBlock newDefaultDataBlock() {
		return new IndexedCellStore(true);
	}
	
	protected IndexedCellStore getOrCreateBlock(int rowIndex) {
	    short blockIndex = getBlockIndex(rowIndex);
	    short lastBlockIndex = getLastBlockIndex();
	
	    // With no blocks yet, the array is created holding just the requested block, and
	    // firstBlockIndex becomes that block's index.
	    if (lastBlockIndex == -1) {
	        blocks = new DataBlock[1];
	        firstBlockIndex = (short) blockIndex;
	        blocks[0] = newDataBlock();
	    } else if (blockIndex < firstBlockIndex || blockIndex > lastBlockIndex) {
	    	if (blockIndex > lastBlockIndex) {
		        // Growing upward keeps firstBlockIndex and appends null slots up to blockIndex.
		        DataBlock newBlocks[] = new DataBlock[blockIndex - firstBlockIndex + 1];
		        System.arraycopy(blocks, 0, newBlocks, 0, blocks.length);
		        blocks = newBlocks;
		    	blocks[blockIndex - firstBlockIndex] = newDataBlock();
	    	} else {
		        // Growing downward shifts the old slots right. Example: firstBlockIndex 3,
		        // lastBlockIndex 5, request for block 1 gives a new length of 5 and old slots
		        // copied from index 2. firstBlockIndex is set only after the copy, because the
		        // copy offset uses the old value.
		        DataBlock newBlocks[] = new DataBlock[lastBlockIndex - blockIndex + 1];
		        System.arraycopy(blocks, 0, newBlocks, firstBlockIndex - blockIndex, blocks.length);
		        blocks = newBlocks;
	    		firstBlockIndex = (short)blockIndex;
		    	blocks[blockIndex - firstBlockIndex] = newDataBlock();
	    	}
	    } else {
	    	if (blocks[blockIndex - firstBlockIndex] == null)
	    		blocks[blockIndex - firstBlockIndex] = newDataBlock();
	    }
	
	    return (IndexedCellStore)blocks[blockIndex - firstBlockIndex];
	}	
    /**
     * Relocates the entry which is stored in the specified block.
     */
    private void relocateEntry(int blockNo, IndexedCellStore block, int gapCount) {
    	// Shifts this block's used cells forward by gapCount rows, to higher row numbers.
    	// destStart and destEnd are the absolute rows the first and last used cells land on. Every
    	// offset stored in a block fits in a byte, because a block spans 128 rows (see
    	// updateBlockRange).
    	int blockBase = getBlockStart(blockNo);
		int destStart = blockBase + block.getFirstIndex() + gapCount;
		int destEnd = blockBase + block.getLastIndex() + gapCount;

        short closestBlockNo = getBlockIndex(destEnd);
        // If destEnd is still in this block, destStart is too, since it is at most destEnd and at
        // least the current first row. Only the origin offset changes then, and no cells are
        // copied.
        if (closestBlockNo == blockNo) {
            block.setOrigin((byte) (destStart - getBlockStart(blockNo)));
        } else {
        	IndexedCellStore blockNext = getOrCreateBlock(destEnd);
            int blockNextBase = getBlockStart(closestBlockNo);
            short closestStartBlockNo = getBlockIndex(destStart);
            // Both ends land in the same later block, so all cells move there and this block is
            // emptied.
            if (closestStartBlockNo == closestBlockNo) {
                blockNext.replaceCells(block.getCells(), (byte) (destStart - blockNextBase), (byte) (destEnd - blockNextBase));
                block.setCells(null, (byte) 0, (byte) -1);
            } else {
                // The shifted run straddles a block boundary. Example, if block 0 covers rows
                // 0..127 and block 1 rows 128..255: cells at offsets 120..125 shifted by 5 land on
                // 125..130. Rows 128..130 go to block 1 at offsets 0..2, and rows 125..127 go to
                // the block holding destStart.
                int tailGap = block.countTrailingBlanks(destEnd - blockNextBase + 1);
                blockNext.replaceCells(block.copyTailCells(tailGap), (byte) (destEnd - tailGap + 1 - blockNextBase),
                        (byte) (destEnd - blockNextBase));
                int headGap = block.countLeadingBlanks(blockNextBase - destStart);
				CellRecord[] cells = block.copyCells(headGap);
				IndexedCellStore blockPrev = null;
                int blockPrevBase;
                // When destStart stays in this block, this block must be emptied before the head
                // is written back into it. Otherwise the old cells would overlap the new offsets.
                if (closestStartBlockNo == blockNo) {
                    block.setCells(null, (byte) 0, (byte) -1);
                    blockPrev = block;
                    blockPrevBase = blockBase;
                } else {
                    blockPrev = getOrCreateBlock(destStart);
                    blockPrevBase = getBlockStart(closestStartBlockNo);
                }
                blockPrev.replaceCells(cells, (byte) (destStart - blockPrevBase), (byte) (destStart + headGap - 1 - blockPrevBase));
                if (closestStartBlockNo != blockNo) {
                    block.setCells(null, (byte) 0, (byte) -1);
                }
            }
        }
    }

    /**
     * Relocates the entry which is stored in the specified block.
     * This method is same as the relocateEntry except its moving direction.
     */
    private void relocateEntryBack(int blockNo, IndexedCellStore block, int gapCount) {
    	// Mirror of relocateEntry, moving cells to lower row numbers. Here the block holding
    	// destStart decides whether the run stays in place.
    	int blockBase = getBlockStart(blockNo);
		int destStart = blockBase + block.getFirstIndex() - gapCount;
		int destEnd = blockBase + block.getLastIndex() - gapCount;

        short closestBlockNo = getBlockIndex(destStart);
        if (closestBlockNo == blockNo) {
            block.setOrigin((byte) (destStart - getBlockStart(blockNo)));
        } else {
        	IndexedCellStore blockPrev = getOrCreateBlock(destStart);
            int blockPrevBase = getBlockStart(closestBlockNo);
            short closestEndBlockNo = getBlockIndex(destEnd);
            if (closestEndBlockNo == closestBlockNo) {
                blockPrev.replaceCells(block.getCells(), (byte) (destStart - blockPrevBase), (byte) (destEnd - blockPrevBase));
                block.setCells(null, (byte) 0, (byte) -1);
            } else {
                // blockPrevBase + 128 - destStart is the number of rows left in the earlier block.
                // Example: destStart 125 in a block starting at 0 leaves room for 3 rows,
                // 125..127. The remaining rows go to the block holding destEnd.
                int headGap = block.countLeadingBlanks(blockPrevBase + 128 - destStart);
                blockPrev.replaceCells(block.copyCells(headGap), (byte) (destStart - blockPrevBase), (byte) (destStart + headGap - 1 - blockPrevBase));
                int tailGap = block.countTrailingBlanks(destEnd - (blockPrevBase + 128 - 1));
				CellRecord[] cells = block.copyTailCells(tailGap);
				IndexedCellStore blockNext = null;
                int blockNextBase;
                // When destEnd falls back into this block, it is emptied first and then reused for
                // the tail.
                if (closestEndBlockNo == blockNo) {
                    block.setCells(null, (byte) 0, (byte) -1);
                    blockNext = block;
                    blockNextBase = blockBase;
                } else {
                    blockNext = getOrCreateBlock(destEnd);
                    blockNextBase = getBlockStart(closestEndBlockNo);
                }
                blockNext.replaceCells(cells, (byte) (destEnd - tailGap + 1 - blockNextBase),
                        (byte) (destEnd - blockNextBase));
                if (closestEndBlockNo != blockNo) {
                    block.setCells(null, (byte) 0, (byte) -1);
                }
            }
        }
    }

    /**
     * Clears the entries of the blocks in the given range.
     * @param fromIndex
     * @param toIndex
     */
    void updateBlockRange(int fromIndex, int toIndex) {
        // Clamps to the blocks that exist, so indices outside the stored range are skipped.
        int fromBlockIndex = Math.max(getBlockIndex(fromIndex), firstBlockIndex);
        int toBlockIndex = Math.min(getBlockIndex(toIndex), getLastBlockIndex());
        for (int i=fromBlockIndex; i<=toBlockIndex; i++) {
            int blockBase = getBlockStart(i);
            int startIndex = blockBase;
            // Each block covers 128 rows. Only the first and last blocks are trimmed to the
            // requested range.
            int endIndex = startIndex + 128 - 1;
            if (i == fromBlockIndex) {
                startIndex = Math.max(startIndex, fromIndex);
            }
            if (i == toBlockIndex) {
                endIndex = Math.min(endIndex, toIndex);
            }
            IndexedCellStore block = (IndexedCellStore) getBlock(i);
            // This could be happened when the row has no data
            if (block != null) {
                block.clearRange(startIndex, endIndex, blockBase);
            }
        }
        cleanupBlocks(fromIndex, toIndex);
    }
    
    /**
     * Clears the entries in the given range and moves the entries
     * behind it back by the size of the range.
     * @param startIndex
     * @param endIndex
     */
    public void insertEntries(int startIndex, int endIndex) {
    	// The rows startIndex..endIndex are cleared first. The loop below then shifts every block
    	// from endIndex's block onward to lower rows by rowCount. Example: startIndex 10, endIndex
    	// 14 gives rowCount 5, and a cell on row 20 moves to row 15.
    	updateBlockRange(startIndex, endIndex);
    	short startBlockNo = getBlockIndex(startIndex);
    	short lastBlockNo = getLastBlockIndex();
        if (startBlockNo > lastBlockNo) return;
    	
    	short endBlockNo = getBlockIndex(endIndex);
    	int rowCount = endIndex - startIndex + 1;
    	// Walks upward because cells move to lower rows. An earlier block must be shifted before a
    	// later block writes into it.
    	for (int i = Math.max(endBlockNo, firstBlockIndex); i <= lastBlockNo; i++) {
            IndexedCellStore block = (IndexedCellStore) blocks[i - firstBlockIndex];
            if (block != null && !block.isEmpty()) {
                if (i == endBlockNo) {
            		int blockBase = getBlockStart(i);
            		int destStart = blockBase + block.getFirstIndex();
            		int destEnd = blockBase + block.getLastIndex();
                	// This block's cells all end before startIndex, so none of them shift.
                	if (startIndex > destEnd) {
                		continue;
                	}
                	if ((startIndex >= destStart) && (startIndex <= destEnd)) {
                		int headCount = startIndex - destStart;
                	// Split if the entry is located in two blocks.
                		if (headCount > 0) {
                			int prevStartIndex = destStart;
                			headCount = block.countLeadingBlanks(headCount);
                			int prevEndIndex = prevStartIndex + headCount - 1;
                			CellRecord[] splittedHeadCells = block.copyCells(headCount);
                			int tailCount = block.countTrailingBlanks(destEnd - startIndex + 1);
                			block.setCells(block.copyTailCells(tailCount), (byte) (block.getLastIndex() - tailCount + 1), block.getLastIndex());
                        	relocateEntryBack(i, block, rowCount);
                			block.replaceCells(splittedHeadCells, (byte) (prevStartIndex - blockBase), (byte) (prevEndIndex - blockBase));
                			continue;
                		}
                	}
                }
                relocateEntryBack(i, block, rowCount);
                if (block.isEmpty()) {
                    blocks[i - firstBlockIndex] = null;
                }
            }
        }
        
        // Shifting can leave blocks empty or uncompacted, so every block is compacted and the row
        // bounds are recomputed.
        cleanupAllBlocks();
    }


    /**
     * Moves the entries from the start index on forward by the size of the given range.<br>
     * If the start index is located inside the entries of a block,
     * the head of the block stays in place.
     * @param startIndex
     * @param endIndex
     */
    void removeEntries(int startIndex, int endIndex) {
    	short lastBlockNo = getLastBlockIndex();
    	short startBlockNo = getBlockIndex(startIndex);
        if (startBlockNo > lastBlockNo)
            return; // no effective data block at all.
    	
    	int rowCount = endIndex - startIndex + 1;
        // Walks from the last block down to the start block. Cells move to higher rows, and
        // relocateEntry may write into a later block, so later blocks must already have been
        // shifted out of the way. Example: startIndex 10, endIndex 12 gives rowCount 3, and a cell
        // on row 10 ends on row 13.
        for (int i=lastBlockNo, next=Math.max(startBlockNo, firstBlockIndex); i>=next; i--) {
        	IndexedCellStore block = (IndexedCellStore) blocks[i - firstBlockIndex];
            if (block == null || block.isEmpty()) continue;
            
            if (i == startBlockNo) { // if the start row is located in this block
            	int blockBase = getBlockStart(i);
        		int destStart = blockBase + block.getFirstIndex();
        		int destEnd = blockBase + block.getLastIndex();
            	// The start block's cells all lie before startIndex, and blocks below it are never
            	// shifted, so nothing is left to move.
            	if (startIndex > destEnd) {
            		break; // there is no more cell
            	}

            	if ((startIndex >= destStart) && (startIndex <= destEnd)) {
            		int headCount = startIndex - destStart;
	            	// Split if the entry is located in two blocks.
            		if (headCount > 0) {
	        			int prevStartIndex = destStart;
	        			headCount = block.countLeadingBlanks(headCount);
	        			int prevEndIndex = prevStartIndex + headCount - 1;
	        			CellRecord[] splittedHeadCells = block.copyCells(headCount);
	        			int tailCount = block.countTrailingBlanks(destEnd - startIndex + 1);
	        			block.setCells(block.copyTailCells(tailCount), (byte) (block.getLastIndex() - tailCount + 1), block.getLastIndex());
	                    relocateEntry(i, block, rowCount);
	        			block.replaceCells(splittedHeadCells, (byte) (prevStartIndex - blockBase), (byte) (prevEndIndex - blockBase));
	        			break;
            		}
            	}
            }
        	
            relocateEntry(i, block, rowCount);
            if (block.isEmpty())
                blocks[i - firstBlockIndex] = null;
        }
        
        cleanupAllBlocks();
    }
    
    /**
     * 시트의 셀 스타일을 비운다.
     * @param area : 비울 세로범위
     */
    private void resetCellStyle(CellRange area) {
    	// A full-sheet area takes the fast path at the else branch, where all row attributes and
    	// all data blocks are dropped.
    	if(!area.isFullSheet(wb)) {
	        // 범위 비교 시 범위 값이 의미있다면 optimize : full 인 경우 제외.
	        if (area.isFullColumns(wb)) {
	        	columnStyles.setStyle((short)0, area.getColumnRange());
	        }
	
	        int __startColumn = area.getFirstColumn();
	        int __endColumn = area.getLastColumn();
	        int __startRow = area.getFirstRow();
	        int __endRow = area.getLastRow();
	
	        ValueRange _range = new ValueRange( //
	                columnStyles, //
	                __startColumn, //
	                __endColumn);
	        boolean _rowOptimize = false;
	
	        // With full columns, or with no column styles in range, only used rows can need
	        // clearing, so the row loop is narrowed to them. If no row is used, the loop may not
	        // run.
	        if ((area.isFullColumns(wb)) || (_range.isEmpty())) {
	        	__startRow = Math.max(__startRow, getFirstUsedRow(__startColumn, __endColumn));
	        	__endRow = Math.min(__endRow, getLastUsedRow(__startColumn, __endColumn));
	        	_rowOptimize = true;
	        }
	
			for (int i = __startRow; i <= __endRow; i++) {
				CellAttributeRange _attr = (CellAttributeRange) getRowAttributes(i);
                // A row with no attributes, default xf 0 and no column styles in range has nothing
                // to clear, so no attributes are created for it.
                if (_rowOptimize && _attr == null && getDefaultXf() == 0 && _range.isEmpty()) {
                    continue;
                }
				if (_attr == null) {
					_attr = (CellAttributeRange) createRowAttributes(i);
				}
	
				_attr.clearRange(getBook(), getDefaultXf(), _range, __startColumn, __endColumn);
			}
	
			cleanupBlocks(__startRow, __endRow);
    	} else {
	        columnStyles.setStyle((short)0, area.getColumnRange());
	        
	        int __startRow = getFirstRow();
	        int __endRow = getLastRow();
	        
			for (int i = __startRow; i <= __endRow; i++) {
				setRowAttributes(i,null);
			}
	
			// drop all data blocks
	        if (blocks != null) {
	            for (int i = 0; i < blocks.length; i++) {
	                if (blocks[i] != null) {
	                    blocks[i] = null; 
	                }
	            }
	        }

			cleanupBlocks(__startRow, __endRow);
    	}
    }

    /** 
     * 시트의 셀 스타일을 지정한다.<br>
     * @param area
     */
    private void applyCellStyle(CellRange area) {
        // 범위 비교 시 범위 값이 의미있다면 optimize
        if (area.isFullColumns(wb)) {
        	columnStyles.setStyle( (short)0, area.getColumnRange());
        }

        int __startColumn = area.getFirstColumn();
        int __endColumn = area.getLastColumn();
        int __startRow = area.getFirstRow();
        int __endRow = area.getLastRow();

        ValueRange _range = new ValueRange( //
                columnStyles, //
                __startColumn, //
                __endColumn);
        boolean _rowOptimize = false;

        // The same row narrowing as in resetCellStyle. Rows are skipped only when nothing could
        // differ from the default.
        if ((area.isFullColumns(wb)) || (_range.isEmpty())) {
        	__startRow = Math.max(__startRow, getFirstUsedRow(__startColumn, __endColumn));
        	__endRow = Math.min(__endRow, getLastUsedRow(__startColumn, __endColumn));
        	_rowOptimize = true;
        }

        for (int i = __startRow; i <= __endRow; i++) {
            CellAttributeRange _attr = (CellAttributeRange) getRowAttributes(i);
            if (_rowOptimize && _attr == null && getDefaultXf() == 0 && _range.isEmpty()) {
                continue;
            }
            
            if (_attr == null) {
                _attr = (CellAttributeRange) createRowAttributes(i);
            }
            _attr.assignRange(getBook(), getDefaultXf(), _range, __startColumn, __endColumn);
        }
        
        cleanupBlocks(__startRow, __endRow);
    }

    /**
     * 주어진 row별 열 범위 대상으로 셀 스타일을 적용한다.
     * @param area
     */
    private void applyRowStyle(CellRange area) {
    	if(area.isFullRows(wb)) {
            updateRows(area.getFirstRow(), area.getLastRow());
    	} else if(area.isFullColumns(wb)) {
    		updateColumns(area.getFirstColumn(), area.getLastColumn());
    	} else {
	        int __startColumn = area.getFirstColumn();
	        int __endColumn = area.getLastColumn();
	        // Only rows already used in the column range can hold entries to update. Rows without
	        // attributes are skipped rather than created.
	        int __startRow = Math.max(area.getFirstRow(), getFirstUsedRow(__startColumn, __endColumn));
	        int __endRow = Math.min(area.getLastRow(), getLastUsedRow(__startColumn, __endColumn));
	
	        ValueRange _range = new ValueRange( //
	                columnStyles, //
	                __startColumn, //
	                __endColumn);
	
			for (int i = __startRow; i <= __endRow; i++) {
				CellAttributeRange _attr = (CellAttributeRange) getRowAttributes(i);
				if (_attr != null) {
					_attr.updateEntries(getBook(), _range, __startColumn, __endColumn);
				}
			}
			cleanupBlocks(__startRow, __endRow);
    	}
    }

    /**
     * Updates the entries of the rows in the given range over all styled columns.
     */
    private void updateRows(int startRow, int endRow) {
        int fromRow = Math.max(startRow, getFirstRow());
        int toRow = Math.min(endRow, getLastRow());
        // The column span is taken from the first and last styled column, so unstyled columns
        // outside it are not visited.
        int firstColumn = columnStyles.getFirstIndex();
        int lastColumn = columnStyles.getLastIndex();
        ValueRange _range = new ValueRange(columnStyles, firstColumn, lastColumn);
        for (int i = fromRow; i <= toRow; i++) {
            CellAttributeRange _attr = (CellAttributeRange) getRowAttributes(i);
            if (_attr != null) {
                _attr.updateAllEntries(getBook(), _range);
            }
        }
        cleanupBlocks(fromRow, toRow);
    }

    /**
     * Updates the entries of all rows in the given column range.
     */
    private final void updateColumns(int startColumn, int endColumn) {
        int firstRow = getFirstRow();
        int lastRow = getLastRow();
        ValueRange _range = new ValueRange(columnStyles, startColumn, endColumn);
        for (int i = firstRow; i <= lastRow; i++) {
            if (getRowAttributes(i) != null) {
                ((CellAttributeRange) getRowAttributes(i)).updateEntries(wb, _range, startColumn, endColumn);
            }
        }
        cleanupBlocks(getFirstRow(), getLastRow());
    }

    @Override
    public final int getLastRow() {
        // If the base computation throws any exception, all blocks are compacted and the call is
        // retried once. A second failure propagates to the caller.
        try {
            return super.getLastRow();
        } catch (Exception e) {
            cleanupAllBlocks();
            return super.getLastRow();
        }
    }

    @Override
    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        super.firePropertyChange(name, oldValue, newValue);
    }

    static boolean equalCells(SheetEditor sheet, CellRange first, CellRange second) {
        return sheet.tryJoinRanges(first, second);
    }

}
