package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.util.OutlineLevels;
import com.tf.calc.doc.util.SheetUtil;
import com.tf.cvcalc.base.util.IntRange;
import com.tf.cvcalc.doc.BlankCell;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellIterator;
import com.tf.cvcalc.doc.ColumnInfo;
import com.tf.cvcalc.doc.Row;
import com.tf.cvcalc.doc.RowCellIterator;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.SheetFilter;
import com.tf.cvcalc.doc.util.Cell;
import com.tf.cvcalc.doc.util.HfModelCloneChangeUtil;
import com.tf.cvcalc.doc.util.InsertDeleteRowColUpdater;
import java.util.HashMap;

/**
 * This class extends SheetBase to define all of the sheet editing methods. The
 * public methods in this class can be used to modify a sheet.
 */
public class SheetEditor extends SheetBase implements OutlineLevels {

    /**
	 * Walks the cells of every range of this sheet that is not deleted.
	 */
	public final void scanCellRanges()
	{
		for(int i=0; i<getRanges().count(); i++) {
			if (!getRanges().get(i).isDeleted(workbook)) {
				if (getRanges().get(i).isWholeColumns(workbook)) {
					for(int col = getRanges().get(i).getFirstColumn(); col <= getRanges().get(i).getLastColumn();
						col++) {
					}
				} else if (getRanges().get(i).isWholeRows(workbook)) {
					for(int row = getRanges().get(i).getFirstRow(); row <= getRanges().get(i).getLastRow();
						row++) {
					}
				} else {
					for(int row = getRanges().get(i).getFirstRow();
						row <= getRanges().get(i).getLastRow();
						row++) {
						for(int col = getRanges().get(i).getFirstColumn();
							col <= getRanges().get(i).getLastColumn();
							col++) {
						}
					}
				}
			}
		}
	}

	/**
	 * Moves every cell from fromRow downwards by rh rows.
	 * This is used when rows are inserted into or deleted from the sheet.
	 */
	private void shiftCellRows(int fromRow, int rh)
	{
		// Visits every cell from fromRow to the bottom. rh is negative when rows are deleted.
		CellIterator cels =
		    cellIterator((byte) 64, fromRow, 0, getMaxRow(), getMaxColumn());

		while(cels.hasNext()) {
			CellData c = (CellData) cels.next();
			c.setRow(c.getRow() + rh);
		}
	}

	/**
	 * Moves every cell from fromCol rightwards by the given number of columns.
	 * This is used when columns are inserted into or deleted from the sheet.
	 */
	private void shiftColumnOffsets(short fromCol, int by)
	{
		// Visits every cell from fromCol to the right edge. by is negative when columns are
		// deleted.
		CellIterator cels =
		    cellIterator((byte) 64, 0, fromCol, getMaxRow(), getMaxColumn());

		while(cels.hasNext()) {
			CellData c = (CellData) cels.next();
			c.setColumn(c.getColumn() + by);
		}
	}

   	public final void insertRows(int fromRow, int toRow)
                                                        throws CircularReferenceException {
		performInsertRows(fromRow, toRow, false);
    }


	/**
	 * Returns a row whose formats merge the row above the inserted position
	 * with the row at that position. This will be used when a row is inserted
	 * into the sheet. Returns null when there is no row above or when the
	 * merged row holds only the default format.
	 */
	private Row buildMergeEntry(int inserted)
	{
		Row above = getRow(inserted - 1);

		if(above == null) {
			return null;
		}

		Row below = getRow(inserted);
		// Caches merged formats by format pair, so each distinct pair of formats is merged only
		// once.
		HashMap hm = new HashMap();
        short s1 = above.getFormat();
		// A missing row counts as format 0.
		short s2 = below == null ? (short) 0 : below.getFormat();
		short mergedCellFormat = 0;
		CellAttributeRange newCellContents = null;

		// first deal with the default format
		if(s1 == s2) {
			mergedCellFormat = s1;
		} else {
			mergedCellFormat = SheetUtil.mergeCellFormats(getBook(), s1, s2);
			newCellContents = new CellAttributeRange(above.getIndex(),
			    mergedCellFormat, above.getHeight());
			hm.put(new CellCoordinateKey(this, s1, s2),
			    new Short(mergedCellFormat));
		}

		// now deal with cells that contain a format
		if(above.getLastColumn() > -1) {
			if(newCellContents == null) {
				newCellContents = new CellAttributeRange(above.getIndex(),
				    mergedCellFormat, above.getHeight());
			}

			RowCellIterator ars = rowCellIterator(above, (byte) 78);

			while(ars.hasNext()) {
				short b1 = ars.next().getFormat();
				short col = ars.getColumn();
                    // From here s2 holds the format of the cell at the same column in the row at
                    // the insert position.
                    s2 = getCellFormat(inserted, col);

				if(b1 == s2) {
					newCellContents.putCell(col,
					    new BlankCell(getBook(), b1));
				} else {
					CellCoordinateKey ck1 = new CellCoordinateKey(this,
						b1, s2);

					Short cfi = (Short) hm.get(ck1);

					if(cfi == null) {
						short a2 = SheetUtil.mergeCellFormats(getBook(),
							b1, s2);
						cfi = new Short(a2);
						hm.put(ck1, cfi);
					}

					newCellContents.putCell(col,
						new BlankCell(getBook(), cfi.shortValue()));
				}
			}
		}

		if(newCellContents != null) {
			newCellContents.trim();

			// A row with only the default format is not returned, so no row entry is created for
			// it.
			if(!newCellContents.isUniform(getDefaultFormat())) {
				return newCellContents;
			}
		}

		return null;
	}

    public final void performInsertRows(int fromRow, int toRow,
                                  boolean upfateSelection) throws CircularReferenceException {
        // Both ends are inclusive: inserting at rows 5 to 7 gives rowCount 3.
        int rowCount = toRow - fromRow + 1;

        CellArea area =
            new CellArea(fromRow, 0, toRow, workbook.getMaxColumn());

        CellArea affectedArea =
            new CellArea(fromRow, 0, toRow, workbook.getMaxColumn());

        // Each operation passes its own action code to every update call: 0 insert rows, 1 insert
        // columns, 2 shift down, 3 shift right, 4 delete rows, 5 delete columns, 6 shift up, 7
        // shift left.
        updateRangeReferences(area, (byte) 0);
        updateSheetObjects(area, (byte) 0);
        updateRangeData(area, (byte) 0);

        updateSelection(area,
            (byte) 0,
            upfateSelection);


		// save style info
		Row s = null;

		// Row 0 has no row above it, so there is nothing to merge.
		if(fromRow > 0) {
			// The merge row is built before the cells and row entries are shifted, while fromRow
			// still holds the row that will end up below the inserted block.
			s = buildMergeEntry(fromRow);
		}


		shiftCellRows(fromRow, rowCount);
		insertRowEntries(fromRow, toRow);
		// merge in the new style rows
		if(s != null) {
			for(int i = fromRow; i <= toRow; i++) {
				// Each inserted row gets its own clone, so later edits to one row do not reach the
				// others.
				setRow(i,
					(Row) s.clone());
			}
		}



		// copy the attributes of the row above
		applyRowAttributes(new CellArea(fromRow, 0,
		    toRow, workbook.getMaxColumn()),
		    (short) getRowGeometry(fromRow - 1),
		    getRowOptions(fromRow - 1));

		// give the inserted rows the merged format of the rows above and below
        short srcGeo = getRowFormat(fromRow - 1);
        if (getRow(fromRow - 1) != null) {
            byte behaviour = getRow(fromRow - 1).getBehaviour();
            // After insertion, toRow + 1 is the row that sat at fromRow before.
            short afGeo = getRowFormat(toRow + 1);
            short insertedGeoId = SheetUtil.mergeCellFormats(getBook(),
                    srcGeo, afGeo);

            // The format and behaviour are written only when the merged format differs from the
            // default.
            if (insertedGeoId != getDefaultFormat()) {

                for(int row = toRow; row >= fromRow; row--) {
                    getRowInfo(row).setFormat(insertedGeoId);
                    getRowInfo(row).setBehaviour(behaviour);
                }
            }
        }

		getMergedCells().insertRows(fromRow, rowCount);

		getRowBreaks().insertRows(fromRow, toRow);

		InsertDeleteRowColUpdater fgu2=new InsertDeleteRowColUpdater(this);
		fgu2.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);
		fgu2.update(new CellArea(fromRow, 0,
												toRow, workbook.getMaxColumn()));

		CellArea[] na =
			getMergedCells().getIntersecting(new CellArea
			(fromRow, 0, toRow, workbook.getMaxColumn()));

		// update the merged areas that cross the inserted rows
		if(na != null) {
			for(int i = 0; i < na.length; i++) {
				for(int j=fromRow; j<=toRow; j++) {
					fgu2.setOptions(false, 0,false,(byte) 0,false,0,true,true,
              false,false,false, false, false, (short) 0);
					fgu2.update(new CellArea(fromRow, na[i].getFirstColumn(), toRow, na[i].getLastColumn()));
				}
			}
		}

		//  calculate dependencies on the changed area.
		updateDependencies(fromRow, toRow);

        // The shift event is fired only when the caller does not update the selection.
        if (!upfateSelection)
            fireSheetEvent("cellDataShifted", null,
				new SheetRef((byte) 5,
							false, affectedArea));
    }




	public final void insertColumns(short fromCol, short toCol)
										throws CircularReferenceException {
		performInsertColumns(fromCol, toCol, false);
	}

	/**
	 * Gives the cells of the inserted columns the merged format of the column
	 * before them and the column after them.
	 */
	private void copyColumnFormats(short fromCol, short toCol, int count)
	{
		// This runs after the cells have been shifted. With fromCol 3, toCol 4 and count 2, c is 2
		// and c + count + 1 is 5, the column that now holds the old column 3.
		short c = (short) (fromCol - 1);
		short formatIdtoInsert = 0;

		CellIterator arke =
		    cellIterator((byte) 78, getFirstRowInColumn(c), c, getLastRowInColumn(c), c);

		// Caches the merged format per pair of formats, so mergeCellFormats runs only once for
		// each distinct pair.
		HashMap hm = new HashMap();
		// merge the cell individually
		while(arke.hasNext()) {
            int r = arke.getRow();
			short b1a = arke.next().getFormat();
            short b2 = getCellFormat(r, c + count + 1);

			if(b1a == b2) {
				formatIdtoInsert = b1a;
			} else {
				CellCoordinateKey ck1 = new CellCoordinateKey(this,
						b1a, b2);


                    Short cfi = (Short) hm.get(ck1);

					if(cfi == null) {
                        formatIdtoInsert = SheetUtil.mergeCellFormats(getBook(),
							b1a, b2);
                        hm.put(ck1, new Short(formatIdtoInsert));
					} else {
						formatIdtoInsert = cfi.shortValue();
					}
			}

			for(int re = fromCol; re <= toCol; re++) {
				setCell(r, re,
					new BlankCell(getBook(), formatIdtoInsert));
			}
		}
	}

	public final void performInsertColumns(short fromCol, short toCol, boolean upfateSelection)
										throws CircularReferenceException {
        int lastRow = getMaxRow();
		CellArea area = new CellArea(0, fromCol, lastRow, toCol),
		    affectedArea = new CellArea(0, fromCol, lastRow, toCol);
		updateRangeReferences(area, (byte) 1);
		updateSheetObjects(area, (byte) 1);
		updateRangeData(area, (byte) 1);
        updateSelection(area,
            (byte) 1,
            upfateSelection);

		new HfModelCloneChangeUtil(getBook()).update(new CellArea(0, fromCol, lastRow, toCol));
		IntRange range=new IntRange(fromCol, toCol);
		((RangeAttributeList) getColumnInfos()).insertColumns(range);
		// Insert the column entries (and keep the formats of the insert position)
        short s1 = getColumnFormat(fromCol - 1); //default cell format
		// When the column before the insert position has its own info, its geometry and behaviour
		// are copied. Otherwise the default geometry is used with that column's format.
		if(getColumnInfos().getColumn(fromCol-1)!=null){
            short geoMetryCompound = getColumnInfos().getColumn(fromCol - 1).getGeometry();
            byte behaviour = getColumnInfos().getColumn(fromCol-1).getBehaviour();
            // Column infos were already shifted, so toCol + 1 is the column pushed right by the
            // insertion.
            short s2 = getColumnFormat(toCol + 1); //default cell format


			//Merge the default format to insert
            short insertColDefaultCellFormat = SheetUtil.mergeCellFormats(getBook(), s1, s2);
            for(int i = fromCol; i <= toCol; i++) {
                ColumnInfo afr = new ColumnInfo(i, i,
                    geoMetryCompound,
                    insertColDefaultCellFormat);
                afr.setBehaviour(behaviour);
                getColumnInfos().setColumn(i, afr);
            }
        }else{
			for(int i = fromCol; i <= toCol; i++){
				ColumnInfo afr = new ColumnInfo(i, i, getColumnInfos().getDefaultGeometry(), s1);
				getColumnInfos().setColumn(i, afr);
			}
		}

		int ncols = toCol - fromCol + 1;
		// Cell column offsets are shifted before the cell blocks insert their columns and before
		// copyColumnFormats reads column toCol + 1.
		shiftColumnOffsets(fromCol, ncols);

		if( cellBlocks != null ) {
			for ( int i = 0 ; i < cellBlocks.length ; i++ ) {
				if (cellBlocks[i] != null) {
					((IndexedCellStore) cellBlocks[i]).insertColumns(fromCol, toCol);
				}
			}
		}

		copyColumnFormats(fromCol, toCol, ncols);

		getMergedCells().insertColumns(fromCol, toCol - fromCol + 1);
		getColumnBreaks().insertColumns(fromCol, toCol);



		InsertDeleteRowColUpdater fgu2=new InsertDeleteRowColUpdater(this);
		fgu2.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);

		fgu2.update(new CellArea(0, fromCol,
		        lastRow, toCol));


		// Update merge metadata
		CellArea[] na =
			getMergedCells().getIntersecting(new CellArea(0, fromCol,
		    lastRow, toCol));

		if(na != null) {
			for(int i = 0; i < na.length; i++) {
				for(int j=fromCol; j<=toCol; j++) {
					fgu2.setOptions(false, 0,false,(byte) 0,false,0,true,true,false,false,
						false, false, false, (short) 0);
					fgu2.update(new CellArea(na[i].getFirstRow(), fromCol, na[i].getLastRow(), toCol));
				}
			}
		}

        if (!upfateSelection)
            fireSheetEvent("cellDataShifted", null,
                    new SheetRef((byte) 7, upfateSelection, affectedArea));
	}

	/**
	 * Inserts cells into the given area and shifts the cells there to the right.
	 */
	public final void insertCellsShiftRight(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {
		performInsertCellsShiftRight(firstRow, firstCol, lastRow, lastCol, false);
	}
	public final void performInsertCellsShiftRight(int firstRow, int firstCol, int lastRow, int lastCol,
								boolean upfateSelection) throws CircularReferenceException {
		CellArea area = new CellArea(firstRow, firstCol, lastRow, lastCol);
		updateRangeReferences(area, (byte) 3);
		updateSheetObjects(area, (byte) 3);
		updateRangeData(area, (byte) 3);
		updateSelection(area,
			(byte) 3,
			upfateSelection);

		CellArea areaWalker =
			new CellArea(firstRow, firstCol, lastRow, workbook.getMaxColumn());
		int rh = lastCol - firstCol + 1;

		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
		getMergedCells().getIntersecting(areaWalker), 0, rh);

		for(int i = firstRow; i <= lastRow; i++) {
			if(getRow(i) == null) {
				int wi = getLastFormattedColumn(i, i);

				for(int j = wi; j >= firstCol; j--) {
                    short f = getCellFormat(i, j);

                    // A format is written only where it differs, which avoids creating cells that
                    // only repeat the same format.
                    if(f != getCellFormat(i, j + rh)) {
                    setCellFormat(i, j + rh,
                        f);
					}
				}
			} else {
				// A positive column limit takes the place of the row's last column as the starting
				// point of the walk.
				int w = (getColumnLimit() > 0) ? getColumnLimit() : getRow(i).getLastColumn();

				// Columns are walked right to left so each cell is copied to j + rh before a cell
				// from further left can land on it.
				for(int j = w; j >= firstCol; j--) {
					short fId = getCellFormat(i, j);
					getRow(i).setCell(j + rh, getCell(i, j));

					if(fId != getCellFormat(i, j + rh)) {
						setCellFormat(i, j + rh, fId);
					}

					Cell cd = findCell(i, j + rh);

					if(cd.isCellData()) {
						CellData data = (CellData) cd;
						data.setColumn(data.getColumn() + rh);
					}
				}
			}
		}

		// Step 4 format merge
		for(int i = firstRow; i <= lastRow; i++) {
            // After the shift, column lastCol + 1 holds the cell that used to be at firstCol. With
            // firstCol 2 and lastCol 3 (rh 2), the old column 2 is now at column 4. The new cells
            // get the merged format of column 1 and column 4.
            short s1 = SheetUtil.mergeCellFormats(getBook(), getCellFormat(i, firstCol - 1),
				getCellFormat(i, lastCol + 1));

			for(int j = firstCol; j <= lastCol; j++) {
                short s2 = getCellFormat(i, j);

                if(((s1 != s2) || !hasCell(i, j))) {
					setCell(i, j,
						new BlankCell(getBook(), s1));
				}
			}
		}

		InsertDeleteRowColUpdater fgu2=new InsertDeleteRowColUpdater(this);
		fgu2.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);
		fgu2.update(new CellArea(firstRow, firstCol, lastRow, lastCol));

		updateDependencies(firstRow, lastRow);

		if (!upfateSelection)
        {

			AutoFilter autoFilter	= (AutoFilter) getAutoFilter();
			if(autoFilter != null)
			{
				CellArea autoFilterRange = autoFilter.getArea();
				if (autoFilterRange.overlapsColumns(area.getFirstColumn(), area.getLastColumn()))
				{
					if(area.getFirstColumn() <= autoFilterRange.getFirstColumn())
					{
						if(!area.overlapsRows(autoFilterRange.getFirstRow(), autoFilterRange.getLastRow()))
						{
							autoFilter.setSize(area.getColumnCount());
						}
					}
				}
			}
            fireSheetEvent("cellDataShifted",
                            null,  new SheetRef((byte) 7, false, area));
        }
	}

	/**
	 * Inserts cells into the given area and shifts the cells there down.
	 */
	public final void insertCellsShiftDown(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {
		performInsertCellsShiftDown(firstRow, firstCol, lastRow, lastCol, false);
	}

	public final void performInsertCellsShiftDown(int firstRow, int firstCol, int lastRow,
								int lastCol, boolean upfateSelection) throws CircularReferenceException {
		CellArea area = new CellArea(firstRow, firstCol, lastRow, lastCol);
		updateRangeReferences(area, (byte) 2);
		updateSheetObjects(area, (byte) 2);
		updateRangeData(area, (byte) 2);
		updateSelection(area,
			(byte) 2,
			upfateSelection);

		CellArea areaWalker = new CellArea(firstRow, firstCol, getMaxRow(),
	    lastCol);
        int cm = lastRow - firstRow + 1;

		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
			getMergedCells().getIntersecting(areaWalker), cm, 0);

		// Rows are walked from the bottom up so each row is copied down before anything overwrites
		// it; going top-down would read row i again as a source after it had already received row
		// i - cm.
		for(int i = getLastRow(); i >= firstRow; --i) {
			for(int j = firstCol; j <= lastCol; j++) {
				setCell(i + cm, j,
					getCell(i, j));

                short f = getCellFormat(i, j);

                if(f != getCellFormat(i + cm, j)) {
					setCellFormat(i + cm, j, f);
				}

				// The same cell object now sits at i + cm, so its stored row is moved by cm.
				Cell cd = getCell(i, j);

				if(cd.isCellData()) {
					CellData data = (CellData) cd;
					data.setRow(data.getRow() + cm);
				}
			}
		}

		for(int i = firstCol; i <= lastCol; i++) {
            short s = SheetUtil.mergeCellFormats(getBook(), getCellFormat(firstRow - 1, i),
				getCellFormat(lastRow + 1, i));

			for(int j = firstRow; j <= lastRow; j++) {
				if(s != getCellFormat(j, i) || !hasCell(j, i)) {
					setCell(j, i,
						new BlankCell(getBook(), s));
				}
			}
		}

		for(int i = firstRow; i <= lastRow; i++) {
			resetRow(i);
		}

		InsertDeleteRowColUpdater fgu2=new InsertDeleteRowColUpdater(this);
		fgu2.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);
		fgu2.update(new CellArea(firstRow, firstCol, lastRow, lastCol));

		// Calculate dependencies on the changed area.
		updateDependencies(firstRow, lastRow);

		if(!upfateSelection){
            fireSheetEvent("cellDataShifted",
		null,
                new SheetRef((byte) 5, upfateSelection, area));
		} else {
			SheetFilter filterSet = getAutoFilter();

			if(filterSet != null)
			{
				CellArea autoFilterRange = filterSet.getArea();

				if (autoFilterRange.overlapsColumns(area.getFirstColumn(), area.getLastColumn()))
				{
					if(area.containsRow(autoFilterRange.getFirstRow()))
					{
						IntRange currentSelectionColRange =
							IntRange.intersect
							(autoFilterRange.getColumnRange(), area.getColumnRange());

						for (int i = currentSelectionColRange.getStart();i <=
							currentSelectionColRange.getEnd(); i++)
						{
							// Column filters are indexed relative to the filter's first column.
							// With the filter at column 3, sheet column 5 is filter index 2.
							filterSet.getColumnFilter(i - autoFilterRange.getFirstColumn()).setShifted(true);
						}
					}
				}
			}
		}

	}

	/**
	 * Deletes the rows fromRow to toRow from the sheet.
	 */
	public final void deleteRows(int fromRow, int toRow)
										throws CircularReferenceException {
		performDeleteRows(fromRow, toRow,
		    false);
	}

	public final void performDeleteRows(int fromRow, int toRow,
								boolean upfateSelection) throws CircularReferenceException {
		byte action = 4;

		CellArea area =
			new CellArea(fromRow, 0, toRow, workbook.getMaxColumn());
        (getFormulaUpdater()).beforeRemove(area, this, 4);
		// References into the removed area are cleared before the shift and updated again after
		// it, once the rows have moved.
		clearRangeReferences(area, action);
        clearSheetObjects(area, action);
        updateRangeData(area, action);
        updateSelection(area, action, upfateSelection);

		int nRows = toRow - fromRow + 1;

		// Cells below the deleted block move up by nRows. With fromRow 4 and toRow 6, rh is -3,
		// starting at row 7.
		shiftCellRows(toRow + 1, -nRows);

		// clean up row styles
		removeRowEntries(fromRow, toRow);

		// clear any merge ranges
		CellArea mergeArea =
			new CellArea(true, fromRow, true,
		    0, true, toRow, true,
		    workbook.getMaxColumn());

		// Merged areas touching the deleted rows are dropped first, so deleteRows only shifts the
		// merged areas that survive.
		getMergedCells().removeIntersecting(mergeArea);

		getMergedCells().deleteRows(fromRow, nRows);


		getRowBreaks().deleteRows(fromRow, toRow);

		// Everything from fromRow down has moved, so the whole rest of the sheet is refreshed.
		refreshArea(new CellArea(fromRow, 0, getMaxRow(),
	    getMaxColumn()));

		updateRangeReferences(area,
		    action );

		updateSheetObjects(
		    area,
		    action);

		updateDependencies(fromRow, getMaxRow());

		if(!upfateSelection)
			fireSheetEvent("cellDataShifted", null, new SheetRef((byte) 4, upfateSelection, area));
    }

	/**
	 * Deletes the columns fromCol to toCol from the sheet.
 	 */
	public final void deleteColumns(int fromCol, int toCol)
										throws CircularReferenceException {
		performDeleteColumns(fromCol, toCol,
			false);
    }

	public final void performDeleteColumns(int fromCol, int toCol, boolean upfateSelection)
										throws CircularReferenceException {
        int lastRow = getMaxRow();
		CellArea area =
		    new CellArea(0, fromCol, lastRow, toCol);

        (getFormulaUpdater()).beforeRemove(area, this, 6);

		CellArea areaWalker =
		    new CellArea(0, fromCol, lastRow, toCol);
		clearRangeReferences(areaWalker,
		    (byte) 5);

		clearSheetObjects(areaWalker,
		    (byte) 5);

		updateRangeData(areaWalker,
		    (byte) 5);

		updateSelection(areaWalker,
		    (byte) 5,
		    upfateSelection);

		IntRange range=new IntRange(fromCol, toCol);
		((RangeAttributeList) getColumnInfos()).deleteColumns(range);

		// Negative shift count. Deleting columns 2 to 4 gives -3, applied from column 5 on.
		int deleteBy = -(toCol - fromCol + 1);
		shiftColumnOffsets((short) (toCol + 1),
	    deleteBy);

		if( cellBlocks != null ) {
			for ( int i = 0 ; i < cellBlocks.length ; i++ ) {
				if ( cellBlocks[i] == null ) continue;

				((IndexedCellStore)cellBlocks[i]).updateCellsForDelete( fromCol, toCol );
			}
		}

        updateDependencies(getFirstUsedRow(), getLastRow());

		getMergedCells().removeIntersecting(new CellArea(true, 0, true,
		    fromCol, true, lastRow, true,
		    toCol));

		int colCount = toCol - fromCol + 1;

		getMergedCells().deleteColumns(fromCol, colCount);
		getColumnBreaks().deleteColumns(fromCol, toCol);

		refreshArea(new CellArea(0, fromCol, lastRow,
	    workbook.getMaxColumn()));

		updateRangeReferences(areaWalker,
		    (byte) 5);

		updateSheetObjects(areaWalker,
		    (byte) 5);

		// drop the auto filter when all of its columns were deleted
		AutoFilter autoFilter	= (AutoFilter) getAutoFilter();

		if(autoFilter != null)
		{
			CellArea autoFilterRange = autoFilter.getArea();
			// The filter is removed only when all of its columns lie inside the deleted range.
			if (autoFilterRange.getFirstColumn() >= fromCol && autoFilterRange.getLastColumn() <= toCol)
			{
				autoFilter.remove();
				setAutoFilter((SheetFilter) null);
			}
		}

        if (!upfateSelection)
            fireSheetEvent("cellDataShifted", null,
               new SheetRef((byte) 6,
					 upfateSelection, area));
    }

	/**
	 * Deletes the cells of the given area and shifts the cells on their right
	 * to the left.
 	 */
    public final void deleteCellsShiftLeft(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {

		performDeleteCellsShiftLeft(firstRow, firstCol, lastRow, lastCol,
						false);

	}

	public final void performDeleteCellsShiftLeft(int firstRow, int firstCol, int lastRow,
								int lastCol, boolean upfateSelection) throws CircularReferenceException {

		CellArea area =
			new CellArea(firstRow, firstCol, lastRow, lastCol);

        (getFormulaUpdater()).beforeRemove(area, this, 6);
		clearRangeReferences(area,
			(byte) 7);

		clearSheetObjects(area,
			(byte) 7);
		updateRangeData(area,
			(byte) 7);
		updateSelection(area,
			(byte) 7,
			upfateSelection);
		CellArea areaWalker =
			new CellArea(firstRow, firstCol, lastRow, workbook.getMaxColumn());

		int cn = lastCol - firstCol + 1;

		// Merged areas fully inside the deleted cells are removed before the remaining ones are
		// moved left by cn.
		getMergedCells().removeInside(new CellArea(true, firstRow, true,
		    firstCol, true, lastRow, true, lastCol));

		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
			getMergedCells().getIntersecting(areaWalker), 0, -cn);

		// The row range is clamped to the rows in use. getLastRow below 0 means there are no rows,
		// so the upper bound is left as given.
		int startRow = Math.max(firstRow, getFirstRow());

		if(getLastRow() >= 0) {
			lastRow = Math.min(lastRow, getLastRow());
		}

		for(int i = startRow; i <= lastRow; ++i) {

            CellAttributeRange car = (CellAttributeRange) getRow(i);

			if(car != null) {

				for(int j = lastCol; j <= car.getLastColumn(); ++j) {

					Cell data = car.getCell(j);

					if(data.isCellData()) {

						CellData cellData = (CellData) data;
						// The stored column is lowered before removeColumns, while the cell is
						// still found at its old position.
						cellData.setColumn(cellData.getColumn() - cn);

					}

				}

				car.removeColumns(new IntRange(firstCol, lastCol));

			}

		}

		// Calculate dependencies on the changed area.
		updateDependencies(startRow, getLastRow());
		updateRangeReferences(area,
			(byte) 7);

		updateSheetObjects(area,
			(byte) 7);

		if( !upfateSelection){
			AutoFilter autoFilter	= (AutoFilter) getAutoFilter();

			if(autoFilter != null)
			{
					CellArea autoFilterRange = autoFilter.getArea();
					if (!autoFilterRange.overlapsColumns(area.getFirstColumn(), area.getLastColumn()))
					{
							if (area.getFirstColumn() < autoFilterRange.getFirstColumn())
							{
								if(!area.overlapsRows(autoFilterRange.getFirstRow(), autoFilterRange.getLastRow()))
								{
									autoFilter.setSize(-area.getColumnCount());
								}
							}
					}
			}
			fireSheetEvent("cellDataShifted", null,
				new SheetRef((byte) 6, upfateSelection, area));
		}
	}

	/**
	 * Deletes the cells of the given area and shifts the cells below them up.
 	 */
     public final void deleteCellsShiftUp(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {

		performDeleteCellsShiftUp(firstRow, firstCol, lastRow, lastCol,
		    false	);

	}

	public final void performDeleteCellsShiftUp(int firstRow, int firstCol, int lastRow,
		int lastCol, boolean upfateSelection) throws CircularReferenceException {
		CellArea area =
			new CellArea(firstRow, firstCol, lastRow,
		    lastCol);

        (getFormulaUpdater()).beforeRemove(area, this, 4);

		clearRangeReferences(area,
			(byte) 6);

		clearSheetObjects(area,
			(byte) 6);
		updateRangeData(area,
			(byte) 6);
		updateSelection(area,
			(byte) 6,
			upfateSelection);

		CellArea areaWalker =
			new CellArea(firstRow, firstCol, getMaxRow(),
		    lastCol);

		int ch = lastRow - firstRow + 1;

		// The bottom row is read before any cell moves, so the loop bound stays at the original
		// last used row while rows are pulled up.
		int bottomRow = getLastRow();

		getMergedCells().removeInside(new CellArea(true, firstRow,
		    true, firstCol, true, lastRow,
		    true, lastCol));

		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
			getMergedCells().getIntersecting(areaWalker), -ch, 0);

		// Rows are walked top-down because each target row i is filled from row i + ch below it,
		// which is only overwritten later in the walk.
		for(int i = firstRow; i <= bottomRow; i++) {

			for(int j = firstCol; j <= lastCol; j++) {

				getCell(i, j);
				setCell(i,
					j,
					getCell(i + ch, j));

                short f = getCellFormat(i + ch, j);

                if(f != getCellFormat(i, j)) {
					setCellFormat(i, j, f);
				}

				if(getRow(i + ch) != null) {
					// The source cell is cleared so the moved cell is not left behind in both
					// positions.
					getRow(i + ch).setCell(j, null);
				}

				Cell cd = getCell(i, j);

				if(cd.isCellData()) {
					CellData data = (CellData) cd;
					data.setRow(data.getRow() - ch);
				}

			}
		}



		updateDependencies(firstRow, getLastRow());
		updateRangeReferences(area,
			(byte) 6);

		updateSheetObjects(area,
			(byte) 6);

		if(!upfateSelection)
        {
			SheetFilter filterSet = getAutoFilter();
			if(filterSet!= null)
			{
				CellArea autoFilterRange = filterSet.getArea();
				if (autoFilterRange.overlapsColumns(area.getFirstColumn(), area.getLastColumn()))
				{
					if (area.containsRow(autoFilterRange.getFirstRow()))
					{
						IntRange currentSelectionColRange =
							IntRange.intersect
							(autoFilterRange.getColumnRange(), area.getColumnRange());

						for(int i = currentSelectionColRange.getStart();
								  i <= currentSelectionColRange.getEnd(); i++)
						{
							// Same indexing as in insertion: the sheet column minus the filter's
							// first column.
							filterSet.getColumnFilter(i - autoFilterRange.getFirstColumn())
								.setShifted(false);
						}
					}
				}
			}
			            fireSheetEvent("cellDataShifted", null,
                            new SheetRef((byte) 4, false, area));
		}


	}

	public final void onSheetStart()
	{
	}

	public final void onSheetEnd()
	{
	}

}
