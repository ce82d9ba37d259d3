package com.tf.calc.doc;
import com.tf.calc.doc.event.EditListener;
import com.tf.calc.doc.exception.SheetEditException;
import com.tf.calc.doc.util.EditableSheet;
import com.tf.calc.doc.util.FormatUtil;
import com.tf.cvcalc.base.util.IndexTable;
import com.tf.cvcalc.base.util.SizeUnits;
import com.tf.cvcalc.doc.CellEntry;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.ShapeEntry;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.RangeHelper;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.RangeCursor;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.RangeList;
import com.tf.calc.doc.SheetRef;
import com.tf.cvcalc.doc.StyleFormat;
import com.tf.cvcalc.doc.util.FormatSnapshot;
import com.tf.cvcalc.doc.util.UpdateBatch;
import com.tf.drawing.DrawingEvent;
import com.tf.drawing.DrawingObject;
import java.util.List;

public class SheetEditor extends SheetBase implements EditableSheet {
   private EditListener changeListener;
   private IndexTable indexTable = new IndexTable();

   /**
    * A missing row gets an entry with the default height, zero flags and the default style. It is
    * then looked up again, so the returned object is the one the sheet holds.
    */
   protected final CellEntry getOrCreateCell(int row) {
      CellEntry cell = this.findCell(row);
      if (cell == null) {
         this.setRow(row, new RowEntry(this.getDefaultRowHeight(),
            (short) 0, this.getDefaultStyleIndex()));
         cell = this.findCell(row);
      }
      return cell;
   }

   public void stopEditing() {
      // Does nothing when no listener is set.
      if (this.changeListener != null) {
         this.changeListener.execute();
      }
   }

   private void extendHorizontally(
      CellRange refRange11,
      CellRange refRange12, ShapeEntry tossList,
      ShapeBounds m) {
      if (refRange11.coversRows(refRange12.getFirstCol(),
         refRange12.getLastCol())) {
         ShapeBounds newBounds;
         // A shape starting at or after the first row of refRange11 moves down by its row count.
         // One starting above it keeps its top and stretches. With refRange11 rows 5..7 (count 3),
         // refRange12 rows 6..9 becomes 9..12, while rows 3..9 becomes 3..12. The offsets from m
         // carry over unchanged.
         if (refRange12.getFirstRow() >= refRange11.getFirstRow() ||
            Math.abs(refRange12.getLastRow() - refRange11.getLastRow()) < 0) {
            newBounds = new ShapeBounds(
               refRange12.getFirstRow() + refRange11.getRowCount(),
               m.getFirstRowOffset(),
               refRange12.getFirstCol(),
               m.getFirstColOffset(),
               refRange12.getLastRow() +
               refRange11.getRowCount(),
               m.getLastRowOffset(),
               refRange12.getLastCol(),
               m.getLastColOffset());
         } else {
            newBounds = new ShapeBounds(refRange12.getFirstRow(),
               m.getFirstRowOffset(),
               refRange12.getFirstCol(),
               m.getFirstColOffset(),
               refRange12.getLastRow() +
               refRange11.getRowCount(),
               m.getLastRowOffset(),
               refRange12.getLastCol(),
               m.getLastColOffset());
         }

         tossList.add(new ShapeEntry(this, newBounds));
      }

   }

   private void extendVertically(
      CellRange refRange11,
      CellRange refRange12, ShapeEntry tossList,
      ShapeBounds m) {
      if (refRange11.coversCols(refRange12.getFirstRow(),
         refRange12.getLastRow())) {
         ShapeBounds newBounds;
         // A shape starting at or right of refRange11's first column moves right by its column
         // count. One starting left of it keeps its left edge and widens. With refRange11 columns
         // 2..3 (count 2), columns 4..5 become 6..7, while 1..5 becomes 1..7.
         if (refRange12.getFirstCol() >= refRange11.getFirstCol() ||
            Math.abs(refRange12.getLastCol() - refRange11.getLastCol()) < 0) {
            newBounds = new ShapeBounds(
               refRange12.getFirstRow(),
               m.getFirstRowOffset(),
               refRange12.getFirstCol() +
               refRange11.getColCount(),
               m.getFirstColOffset(),
               refRange12.getLastRow(),
               m.getLastRowOffset(),
               refRange12.getLastCol()
               + refRange11.getColCount(),
               m.getLastColOffset());
         } else {
            newBounds = new ShapeBounds(
               refRange12.getFirstRow(),
               m.getFirstRowOffset(),
               refRange12.getFirstCol(),
               m.getFirstColOffset(),
               refRange12.getLastRow(),
               m.getLastRowOffset(),
               refRange12.getLastCol()
               + refRange11.getColCount(),
               m.getLastColOffset());
         }

         tossList.add(new ShapeEntry(this, newBounds));
      }

   }

   // Area whose references move when cells are inserted or removed in the given direction.
   public static CellRange computeShiftedRange(
      Workbook workbook,
      CellRange selectionRange, byte direction) {
      CellRange toBeShifted;
      // Codes 0 to 3 and 4 to 7 pair up onto the same areas. 0/4 covers the selection's first row
      // to the sheet end across all columns. 1/5 covers its first column onto the right across all
      // rows. 2/6 is limited to the selection's columns, and 3/7 to its rows. Any other code is
      // treated like 3.
      switch (direction) {
         case 0:
         case 4:
            toBeShifted = new CellRange(selectionRange.getFirstRow(),
               0,
               workbook.getMaxRow(),
               workbook.getMaxCol());
            break;
         case 1:
         case 5:
            toBeShifted = new CellRange(0,
               selectionRange.getFirstCol(),
               workbook.getMaxRow(),
               workbook.getMaxCol());
            break;
         case 2:
         case 6:
            toBeShifted = new CellRange(selectionRange.getFirstRow(),
               selectionRange.getFirstCol(),
               workbook.getMaxRow(),
               selectionRange.getLastCol());
            break;
         case 3:
         case 7:
         default:
            toBeShifted = new CellRange(selectionRange.getFirstRow(),
               selectionRange.getFirstCol(),
               selectionRange.getLastRow(),
               workbook.getMaxCol());
      }

      return toBeShifted;
   }

   private boolean rangeExcludes(
      CellRange toBeShifted,
      RangeHelper cursor) {
      return !toBeShifted.contains(cursor.getRange());
   }

   private void adjustReferencesForShift(
      CellRange selectionRange,
      byte direction,
      boolean transposeVector) {
      // When transposeVector is true, no reference is changed.
      if (!transposeVector) {
         CellRange toBeShifted = computeShiftedRange(this.getWorkbook(), selectionRange,
            direction);
         RangeCursor cursor = this.openCursor();
         // For codes 4 to 7 the selection itself is collected first, and the returned list is not
         // kept. The shifted area is collected next.
         if (!transposeVector && (
                  direction == 4 || direction == 6 || direction == 5 ||
                  direction == 7)) {
            cursor.collect(new SelectionRange(selectionRange));
         }

         List rangeCursors = cursor.collect(new SelectionRange(
            toBeShifted));

         for (int rangeIndex = 0; rangeIndex < rangeCursors.size();
              ++rangeIndex) {
            RangeHelper rangecursor = (RangeHelper) rangeCursors.get(
               rangeIndex);
            CellRange refRange = rangecursor.getRange();
            int delta;
            switch (direction) {
               case 0:
               case 2:
                  delta = selectionRange.getLastRow() - selectionRange.getFirstRow() + 1;
                  refRange.setColumns(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstRow() :
                        refRange.getFirstRow() + delta,
                     refRange.getLastRow() + delta);
                  break;
               case 1:
               case 3:
                  delta = selectionRange.getLastCol() - selectionRange.getFirstCol() + 1;
                  refRange.setRows(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstCol() :
                        refRange.getFirstCol() + delta,
                     refRange.getLastCol() + delta);
                  break;
               case 4:
               case 6:
                  delta = -(selectionRange.getLastRow() - selectionRange.getFirstRow() + 1);
                  refRange.setColumns(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstRow() :
                        refRange.getFirstRow() + delta,
                     refRange.getLastRow() + delta);
                  break;
               default:
                  delta = -(selectionRange.getLastCol() - selectionRange.getFirstCol() + 1);
                  refRange.setRows(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstCol() :
                        refRange.getFirstCol() + delta,
                     refRange.getLastCol() + delta);
            }
         }

         // Release the cursors only after every refRange above has been edited.
         cursor.release(rangeCursors);
      }
   }

   private void applyFillBytes(CellRange region,
                               byte direction) {
      CellRange targetArea = this.fillTargetArea(region, direction);
      RangeList rangeList = RangeIndex.lookupRanges(
         targetArea);

      for (int iterator = 0; iterator < rangeList.getCount(); ++iterator) {
         SheetRef ref = rangeList.get(iterator);
         if (ref instanceof RangeItem) {
            CellRange iterRange = ((RangeItem) ref).getRange();
            // Keep the range as it was before shifting. The loops below walk the old cells, while
            // refs is built from the new top-left corner.
            CellRange previousRange = (CellRange) iterRange.clone();
            int delta;
            switch (direction) {
               case 0:
               case 2:
                  delta = region.getLastRow() - region.getFirstRow() + 1;
                  iterRange.setColumns(iterRange.getFirstRow() + delta, iterRange.getLastRow() + delta);
                  break;
               case 1:
               case 3:
                  delta = region.getLastCol() - region.getFirstCol() + 1;
                  iterRange.setRows(iterRange.getFirstCol() + delta, iterRange.getLastCol() + delta);
                  break;
               case 4:
               case 6:
                  delta = -(region.getLastRow() - region.getFirstRow() + 1);
                  iterRange.setColumns(iterRange.getFirstRow() + delta, iterRange.getLastRow() + delta);
                  break;
               default:
                  delta = -(region.getLastCol() - region.getFirstCol() + 1);
                  iterRange.setRows(iterRange.getFirstCol() + delta, iterRange.getLastCol() + delta);
            }

            byte[] refs = sheetLimits.getFormulaSupport().getReferenceBuilder()
               .buildReference(this.getWorkbook(),
                  iterRange.getFirstRow(),
                  iterRange.getFirstCol());

            for (int row = previousRange.getFirstRow(); row <= previousRange.getLastRow();
                 ++row) {
               for (int col = previousRange.getFirstCol(); col <= previousRange.getLastCol();
                    ++col) {
                  ((FormulaCell) this.cellAt(row, col)).setCompiledFormula(refs);
               }
            }
         }
      }

   }

   private void clearFillTargets(CellRange region,
                                 byte direction) {
      RangeList rangeList = null;
      // Codes 0 to 3, and any unknown code, leave rangeList null, and that null is what
      // clearRanges receives.
      switch (direction) {
         case 0:
         case 2:
         case 3:
         default:
            break;
         case 4:
            rangeList = RangeIndex.lookupRanges(
               new CellRange(region.getFirstRow(),
                  0,
                  region.getLastRow(),
                  this.sheetLimits.getMaxCol()));
            break;
         case 5:
            rangeList = RangeIndex.lookupRanges(
               new CellRange(0,
                  region.getFirstCol(),
                  this.getMaxRow(),
                  region.getLastCol()));
            break;
         case 6:
         case 7:
            rangeList = RangeIndex.lookupRanges(region);
      }

      RangeIndex.clearRanges(rangeList);
   }

   private CellRange fillTargetArea(
      CellRange region,
      byte direction) {
      Object method = null;
      CellRange area;
      switch (direction) {
         case 0:
            area = new CellRange(region.getFirstRow(), 0,
               this.getMaxRow(),
               this.sheetLimits.getMaxCol());
            break;
         case 1:
            area = new CellRange(0,
               region.getFirstCol(),
               this.getMaxRow(),
               this.sheetLimits.getMaxCol());
            break;
         case 2:
            area = new CellRange(region.getFirstRow(),
               region.getFirstCol(),
               this.getMaxRow(),
               region.getLastCol());
            break;
         case 3:
            area = new CellRange(region.getFirstRow(),
               region.getFirstCol(),
               region.getLastRow(),
               this.sheetLimits.getMaxCol());
            break;
         case 4:
            area = new CellRange(region.getFirstRow(), 0,
               this.getMaxRow(),
               this.sheetLimits.getMaxCol());
            break;
         // Case 5 starts at the region's last column, while case 1 starts at its first column.
         case 5:
            area = new CellRange(0,
               region.getLastCol(), this.getMaxRow(),
               this.sheetLimits.getMaxCol());
            break;
         case 6:
            area = new CellRange(region.getFirstRow(),
               region.getFirstCol(),
               this.getMaxRow(),
               region.getLastCol());
            break;
         default:
            area = new CellRange(region.getFirstRow(),
               region.getFirstCol(),
               region.getLastRow(),
               this.sheetLimits.getMaxCol());
      }

      return area;
   }

   @Override
   public void handleEvent(DrawingEvent event) {
      // Type 1 detaches the source before super handles the event, so super already sees it
      // detached.
      if (event.getType() == 1) {
         ((DrawingObject) event.getSource()).detach();
      }

      super.handleEvent(event);
   }

   /**
    * SizeUnits.convert turns the short argument into the internal unit, and the result is narrowed
    * back to short when it is stored.
    */
   public final void setRowHeight(int row, short rowHeight) {
      this.applyRowSize(row, SizeUnits.convert(rowHeight));
   }

   public final void setRangeSize(int firstRow, int lastRow, short size) {
      this.applySizeToRange(firstRow, lastRow, SizeUnits.convert(size));
   }

   public final void setSizeForSelection(SelectionRange selectionRange, short size) {
      this.applySizeToRanges(selectionRange, SizeUnits.convert(size));
   }

   public final void setCurrentSize(short size) {
      this.applyCurrentSize(SizeUnits.convert(size));
   }

   private void applyRowSize(int row, int size) {
      cellAtCreate(row)
         .setSize(
            (short) size);
      this.notifyListeners("sizeChanged", null, null);
   }

   /**
    * The size arrives as int after conversion and is narrowed to short. Values above
    * Short.MAX_VALUE wrap. Each row in firstRow..lastRow gets an entry, is marked custom and is
    * unhidden. A reversed range changes nothing but still notifies.
    */
   private void applySizeToRange(int firstRow, int lastRow, int totalSize) {
      short size = (short) totalSize;

      for (int i = firstRow; i <= lastRow; ++i) {
         CellEntry cell = this.cellAtCreate(i);
         cell.setSize(size);
         cell.setCustomFlag(true);
         if (cell.isHidden()) {
            cell.setHidden(false);
         }
      }

      this.notifyListeners("sizeChanged", null, null);
   }

   private void applySizeToRanges(SelectionRange selectionRange, int totalSize) {
      short size = (short) totalSize;
      int count = selectionRange.getRangeCount();

      // Each range notifies on its own inside applySizeToRange, so listeners hear once per range
      // and once more after the loop.
      for (int index = 0; index < count; ++index) {
         CellRange range = selectionRange.getRange(index);
         this.applySizeToRange(range.getFirstRow(),
            range.getLastRow(), size);
      }

      this.notifyListeners("sizeChanged", null, null);
   }

   private void applyFlagToRanges(
      SelectionRange selectionRange,
      short size, boolean customFlag) {
      // A selection covering every row also sets the sheet's default custom flag, so rows that
      // have no entry follow it too.
      if (selectionRange.coversAllRows(this.sheetLimits)) {
         this.setDefaultCustomHeight(customFlag);
      }

      int count = selectionRange.getRangeCount();

      for (int index = 0; index < count; ++index) {
         this.applyFlagToRange(selectionRange.getRange(index),
            size, customFlag);
      }

   }

   private void applyFlagToRange(CellRange range,
                                 short size, boolean customFlag) {
      // A range over all rows changes the default height and the existing entries instead of
      // creating an entry for every row.
      if (range.spansAllRows(this.sheetLimits)) {
         this.applySizeToAllRows(size,
            customFlag);
      } else {
         this.applyFlagToCells(range, size, customFlag);
      }

   }

   private void applyFlagToCells(
      CellRange range, short size,
      boolean customFlag) {
      int start = range.getFirstRow();
      int end = range.getLastRow();
      // Size 0 only hides rows; their stored size stays, so unhiding brings it back.
      if (size == 0) {
         for (int row = start; row <= end; ++row) {
            this.cellAtCreate(row).setHidden(true);
         }
      } else if (size == this.getDefaultRowHeight() && !customFlag) {
         for (int row = start; row <= end; ++row) {
            CellEntry cell = this.findCell(row);
            if (cell != null) {
               cell.setSize(size);
               cell.setHidden(false);
               cell.setCustomFlag(customFlag);
            }
         }
      } else {
         // Any other size creates an entry for every row in the range, inclusive at both ends.
         for (int row = start; row <= end; ++row) {
            CellEntry cell = this.cellAtCreate(row);
            cell.setSize(size);
            cell.setHidden(false);
            cell.setCustomFlag(customFlag);
         }
      }

   }

   /**
    * The new default height and custom flag apply to rows without entries. Only rows that already
    * have an entry, between the first and last index, get the size written.
    */
   private void applyCurrentSize(int size) {
      short height = (short) size;
      this.setDefaultRowHeight(height);
      this.setDefaultCustomHeight(true);
      int firstRow = this.getFirstIndex();
      int lastRow = this.getLastIndex();
      CellEntry cell = null;

      for (int row = firstRow; row <= lastRow; ++row) {
         cell = this.findCell(row);
         if (cell != null) {
            cell.setSize(height);
            cell.setCustomFlag(true);
         }
      }

      this.notifyListeners("sizeChanged", null, null);
   }

   public boolean isRowHidden(int row) {
      CellEntry cell = this.findCell(row);
      // A row with no entry always reports false.
      return cell != null ? cell.isVisibleFlagged() : false;
   }

   public final void setSelectionSizeFromPoints(double points) {
      int size = SizeUnits.fromPoints(points);
      // customFlag is true here, so applyFlagToCells never takes its default-height branch and
      // gives every row an entry.
      this.applyFlagToRanges(this.getSelection(),
         (short) size, true);
   }

   private void applySizeToAllRows(short size, boolean flag) {
      int firstRow = this.getFirstIndex();
      int lastRow = this.getLastIndex();
      CellEntry cell = null;
      // The default height is set before the loop, so size 0 also makes 0 the default. Only
      // existing entries are hidden or resized.
      this.setDefaultRowHeight(size);
      if (size == 0) {
         for (int row = firstRow; row <= lastRow; ++row) {
            cell = this.findCell(row);
            if (cell != null) {
               cell.setHidden(true);
            }
         }
      } else {
         for (int row = firstRow; row <= lastRow; ++row) {
            cell = this.findCell(row);
            if (cell != null) {
               cell.setSize(size);
               cell.setHidden(false);
               cell.setCustomFlag(flag);
            }
         }
      }

   }

   public final void deleteSelectedRows() throws SheetEditException {
      this.deleteRowRanges(this.getSelection());
   }

   public final void deleteRowRanges(SelectionRange selectionRange) throws SheetEditException {
      // Ranges are walked from last to first. If they are in ascending order, each deletion leaves
      // the rows of the earlier ranges, still to be deleted, where they were.
      for (int index = selectionRange.getRangeCount() - 1;
           index > -1; --index) {
         this.deleteRowRange(
            selectionRange.getRange(index));
      }

   }

   public final void deleteRowRange(CellRange rangeToDelete) throws SheetEditException {
      this.deleteRows(rangeToDelete.getFirstRow(),
         rangeToDelete.getLastRow());
   }

   /**
    * firstSharedRow and lastSharedRow hold column indexes, taken from the data in row theRow - 1.
    * For each such column, the style of row theRow - 1 is merged with that of row rowsToDelete +
    * 1. The result is written to rows theRow..rowsToDelete, for example rows 5..8 from rows 4 and
    * 9. theRow must be at least 1.
    */
   private final void fillRowBetween(int theRow, int rowsToDelete) {
      short firstSharedRow = this
         .firstColumnWithData(theRow - 1, theRow - 1);
      short lastSharedRow = this.lastColumnWithData(theRow - 1,
         theRow - 1);

      for (int mergedProps = firstSharedRow; mergedProps <= lastSharedRow;
           ++mergedProps) {
         short topProps = this.getCellStyle(theRow - 1, mergedProps);
         short bottomProps = this.getCellStyle(rowsToDelete + 1,
            mergedProps);
         short mergedStyle = FormatUtil.mergeCellFormats(this.getWorkbook(),
            topProps,
            bottomProps);

         for (int row = theRow; row <= rowsToDelete; ++row) {
            // Writes only where the style differs or no entry exists yet, so cells already holding
            // the merged style are left alone.
            if (mergedStyle != this
               .getCellStyle(
                  row, mergedProps) || !this
               .hasEntry(row, mergedProps)
                  ) {
               this
                  .setStyleAt(row,
                     mergedProps,
                     new StyleFormat(
                        this.getWorkbook(), mergedStyle));
            }
         }
      }

   }

   public final void deleteSelectedColumns() throws SheetEditException {
      this.deleteColumnRanges(this.getSelection());
   }

   public final void deleteColumnRanges(SelectionRange selectionRange) throws SheetEditException {
      // Ranges go from last to first, for the same reason as in deleteRowRanges.
      for (int index = selectionRange.getRangeCount() - 1;
           index > -1; --index) {
         this.deleteColumnRange(
            selectionRange.getRange(index));
      }

   }

   public final void deleteColumnRange(CellRange range) throws SheetEditException {
      // Column indexes are narrowed to short; values above Short.MAX_VALUE wrap.
      this.deleteColumns((short) range.getFirstCol(),
         (short) range.getLastCol());
   }

   public final void clearSelectedCells() throws SheetEditException {
      this.clearCellRanges(this.getSelection());
   }

   public final void clearCellRanges(SelectionRange selectionRange) throws SheetEditException {
      for (int index = selectionRange.getRangeCount() - 1; index > -1;
           --index) {
         this.clearRange(
            selectionRange.getRange(index));
      }

   }

   public final void clearRange(CellRange range) throws SheetEditException {
      this.clearCellRange(range.getFirstRow(),
         range.getFirstCol(), range.getLastRow(),
         range.getLastCol());
   }

   public final void clearSelectedFormats() throws SheetEditException {
      this.clearFormatRanges(this.getSelection());
   }

   public final void clearFormatRanges(SelectionRange selectionRange) throws SheetEditException {
      for (int index = selectionRange.getRangeCount() - 1; index > -1;
           --index) {
         this.clearFormatRange(
            selectionRange.getRange(index));
      }

   }

   public final void clearFormatRange(CellRange range) throws SheetEditException {
      this.clearAreaFormat(range.getFirstRow(),
         range.getFirstCol(), range.getLastRow(),
         range.getLastCol());
   }

   protected final void moveCellRanges(
      UpdateBatch batch,
      CellRange sourceDiff, CellRange[] toDestDiff,
      int rowOffset, int colOffset) {
      int count = 0;
      batch.setOptions(false,
         0, false, (byte) 0, false,
         0, true, false, false, false,
         false, false, false,
         (short) 0);
      // A null array leaves only the batch options set.
      if (toDestDiff != null) {
         count = toDestDiff.length - 1;

         // Walks the array from last to first. Ranges inside sourceDiff are moved in place, which
         // changes the caller's array elements. All other ranges are dropped from the range store
         // and queued on the batch.
         while (count > -1) {
            if (sourceDiff.contains(toDestDiff[count])) {
               CellRange moved = toDestDiff[count];
               moved.setBounds(
                  moved.getFirstRow() + rowOffset,
                  moved.getFirstCol() + colOffset,
                  moved.getLastRow() + rowOffset,
                  moved.getLastCol() + colOffset);
            } else {
               this.getRangeStore()
                  .removeRange(toDestDiff[count]);
               batch.addRange(toDestDiff[count]);
            }

            --count;
         }
      }

   }

   public final void fillDownRange(int downStartRow, int downStartCol, int downEndRow, int downEndCol) {
      UpdateBatch upb = new UpdateBatch(this);
      int firstColumn = -1;
      int lastColumn = -1;
      // The probe reads the column just before downStartCol, so downStartCol 0 probes -1. When
      // that column reports 0, the columns from downStartCol to downEndCol that report nonzero are
      // gathered. A column counts only if its start-row cell is missing, is a summary, or has
      // style 0. The fixed border and alignment values are applied to the span from the first to
      // the last such column.
      if (this.isRowFormatted(downStartCol - 1) == 0) {
         for (int iter = downStartCol; iter <= downEndCol; ++iter) {
            if (this.isRowFormatted(iter) != 0 && (this
               .getCell(downStartRow, iter) == null ||
               this.getCell(downStartRow, iter)
                  .isSummary() ||
               this.getCellStyle(downStartRow, iter) == 0)) {
               if (firstColumn == -1) {
                  firstColumn = iter;
               }

               lastColumn = iter;
            }
         }

         if (lastColumn > -1) {
            upb.setBorders(true, (byte) 57,
               (byte) 0, false, (byte) 57,
               (byte) 0, false,
               (byte) 57, (byte) 0, false,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 0);
            upb.setAlignment(true, (byte) 57, true,
               (byte) 56, true, (byte) 0);
            upb.addRange(new CellRange(downStartRow,
               firstColumn, downEndRow, lastColumn));
            // The last column gets a second border pass when the gathered span ends before
            // downEndCol or is narrower than the requested width.
            if (lastColumn < downEndCol || downEndCol - downStartCol + 1 > lastColumn - firstColumn + 1) {
               upb.setBorders(false, (byte) 57,
                  (byte) 0, false, (byte) 57,
                  (byte) 0, true, (byte) 57,
                  (byte) 0, false, (byte) 57,
                  (byte) 0, false,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 0);
               upb.addRange(new CellRange(downStartRow,
                  lastColumn,
                  downEndRow,
                  lastColumn));
            }
         }
      } else {
         FormatSnapshot iter2 = new FormatSnapshot(
            this.getWorkbook());
         // The format is captured from the column before the range, and also from its first column
         // when that column is formatted. Borders are copied only in that case; alignment is
         // copied whenever the capture has one.
         if (this.isRowFormatted(downStartCol) != 0) {
            iter2
               .capture(new SelectionRange(new CellRange(
                  downStartRow,
                  downStartCol - 1,
                  downEndRow,
                  downStartCol)));
            upb
               .setBorders(true, iter2.getLeftBorderColor(),
                  iter2.getLeftBorderStyle(), true,
                  iter2.getRightBorderColor(),
                  iter2.getRightBorderStyle(), false,
                  iter2.getTopBorderColor(),
                  iter2.getTopBorderStyle(), true,
                  iter2.getBottomBorderColor(),
                  iter2.getBottomBorderStyle(), true,
                  iter2.getVerticalBorderColor(),
                  iter2.getVerticalBorderStyle(), true,
                  iter2.getHorizontalBorderColor(),
                  iter2.getHorizontalBorderStyle(), true,
                  iter2.getDiagonalBorderColor(),
                  iter2.getDiagonalBorderStyle(), true,
                  iter2.getDiagonalType());
         } else {
            iter2
               .capture(new SelectionRange(new CellRange(
                  downStartRow,
                  downStartCol - 1,
                  downEndRow,
                  downStartCol - 1)));
         }

         if (iter2.hasAlignment()) {
            upb
               .setAlignment(true, iter2.getHorizontalAlignment(),
                  true, iter2.getVerticalAlignment(),
                  true, iter2.getAlignmentIndent());
         }

         upb.addRange(new CellRange(downStartRow,
            downStartCol, downEndRow, downEndCol));
      }

   }

   public final void fillRightRange(int rightStartRow, int rightStartCol, int rightEndRow, int rightEndCol) {
      UpdateBatch upb = new UpdateBatch(this);
      int firstRow = -1;
      int lastRow = -1;
      // This mirrors fillDownRange, with rows in place of columns. The probe reads the row just
      // before rightStartRow, and the gathered rows run from firstRow to lastRow.
      if (this.isColumnFormatted(rightStartRow - 1) == 0) {
         for (int iter = rightStartRow; iter <= rightEndRow; ++iter) {
            if (this
               .isColumnFormatted(iter) != 0 && (
               this.getCell(iter,
                  rightStartCol) == null ||
                  this.getCell(iter, rightStartCol)
                     .isSummary() ||
                  this.getCellStyle(iter, rightStartCol) ==
                     0)) {
               if (firstRow == -1) {
                  firstRow = iter;
               }

               lastRow = iter;
            }
         }

         if (lastRow > -1) {
            upb.setBorders(false, (byte) 57,
               (byte) 0, true, (byte) 57,
               (byte) 0, false,
               (byte) 57, (byte) 0, false,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 0);
            upb.setAlignment(true, (byte) 57, true,
               (byte) 56, true, (byte) 0);
            upb.addRange(new CellRange(firstRow,
               rightStartCol, lastRow,
               rightEndCol));
            if (lastRow < rightEndRow || rightEndRow - rightStartRow + 1 > lastRow - firstRow + 1) {
               upb.setBorders(false, (byte) 57,
                  (byte) 0, false, (byte) 57,
                  (byte) 0, false,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, false,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 0);
               upb.addRange(new CellRange(lastRow,
                  rightStartCol, lastRow,
                  rightEndCol));
            }
         }
      } else {
         FormatSnapshot iter2 = new FormatSnapshot(
            this.getWorkbook());
         if (this.isColumnFormatted(rightStartRow) != 0) {
            iter2
               .capture(new SelectionRange(new CellRange(
                  rightStartRow - 1,
                  rightStartCol,
                  rightStartRow,
                  rightEndCol)));
            upb
               .setBorders(true, iter2.getLeftBorderColor(),
                  iter2.getLeftBorderStyle(), true,
                  iter2.getRightBorderColor(),
                  iter2.getRightBorderStyle(), true,
                  iter2.getTopBorderColor(),
                  iter2.getTopBorderStyle(), false,
                  iter2.getBottomBorderColor(),
                  iter2.getBottomBorderStyle(), true,
                  iter2.getVerticalBorderColor(),
                  iter2.getVerticalBorderStyle(), true,
                  iter2.getHorizontalBorderColor(),
                  iter2.getHorizontalBorderStyle(), true,
                  iter2.getDiagonalBorderColor(),
                  iter2.getDiagonalBorderStyle(), true,
                  iter2.getDiagonalType());
         } else {
            iter2
               .capture(new SelectionRange(new CellRange(
                  rightStartRow - 1,
                  rightStartCol,
                  rightStartRow - 1,
                  rightEndCol)));
         }

         if (iter2.hasAlignment()) {
            upb
               .setAlignment(true, iter2.getHorizontalAlignment(),
                  true, iter2.getVerticalAlignment(),
                  true, iter2.getAlignmentIndent());
         }

         upb.addRange(new CellRange(rightStartRow,
            rightStartCol, rightEndRow, rightEndCol));
      }

   }

   protected final void refreshRows(CellRange range) {
      this.cleanupBlocks(range.getFirstRow(),
         range.getLastRow());
   }

   public final boolean isSelectionEditable() {
      for (int index = 0;
           index < this.getSelection().getRangeCount(); ++index) {
         if (!this.isRangeEditable(
            this.getSelection().getRange(index))) {
            return false;
         }
      }

      return true;
   }

   public final boolean isRangeEditable(CellRange range) {
      for (int row = range.getFirstRow();
           row <= range.getLastRow(); ++row) {
         if (!this.isCellEditable(row,
            range.getFirstCol(), range.getLastCol())) {
            return false;
         }
      }

      return true;
   }

   public final boolean canEditRangeIgnoring(
      CellRange rangeToEdit, CellRange rangeToIgnore) {
      for (int row = rangeToEdit.getFirstRow();
           row <= rangeToEdit.getLastRow(); ++row) {
         if (!this.isCellEditableIgnoring(row,
            rangeToEdit.getFirstCol(),
            rangeToEdit.getLastCol(),
            rangeToIgnore)) {
            return false;
         }
      }

      return true;
   }

   public final boolean isRangeFullyEditable(
      CellRange selectionRange) {
      // True only when each row is blank across the given columns. An empty range gives true.
      for (int row = selectionRange.getFirstRow();
           row <= selectionRange.getLastRow(); ++row) {
         if (!this.isRowBlank(row,
            selectionRange.getFirstCol(),
            selectionRange.getLastCol())) {
            return false;
         }
      }

      return true;
   }

   protected final boolean isCellEditable(
      int row, int startCol,
      int endCol) {
      // A row with no entry counts as editable.
      return this.findCell(row) == null ||
         this.findCell(row)
            .canEdit(startCol, endCol);
   }

   protected final boolean isCellEditableIgnoring(
      int row, int startCol, int endCol, CellRange rangeToIgnore) {
      if (this.findCell(row) != null && !this
         .findCell(row)
         .canEdit(startCol, endCol)) {
         // A row that blocks the edit passes only through the ignored range. That range must cover
         // this row and overlap the checked columns; otherwise the result is false.
         if (rangeToIgnore == null ||
            !rangeToIgnore.containsRow(row) ||
            !rangeToIgnore
         .intersects(row, startCol,
            row, endCol)) {
            return false;
         } else if (rangeToIgnore
            .containsArea(row, startCol,
               row, endCol)) {
            return true;
         } else {
            // When the ignored columns start at or before the span, only the columns after them
            // are rechecked; when they end at or after it, only the columns before them. Span
            // 2..10 with ignored 1..4 rechecks 5..10, and ignored 7..12 rechecks 2..6. Ignored
            // 4..6 matches neither case, so the whole span 2..10 is rechecked.
            if (rangeToIgnore.getFirstCol() <= startCol) {
               startCol = rangeToIgnore.getLastCol() + 1;
            } else if (rangeToIgnore.getLastCol() >= endCol) {
               endCol = rangeToIgnore.getFirstCol() - 1;
            }

            return this
               .findCell(row)
               .canEdit(startCol,
                  endCol);
         }
      } else {
         return true;
      }
   }

   protected final boolean isColumnRangeBlank(
      int selector, int startRow,
      int end) {
      for (int row = startRow;
           row <= end; ++row) {
         // A cell passes if it is either blank or default. Both ends of startRow..end are
         // included.
         if (!this.isCellBlank(row, selector) &&
            !this.isCellDefault(row, selector)) {
            return false;
         }
      }

      return true;
   }

   public final boolean isSelectionFullyEditable() {
      SelectionRange selection = this.getSelection();
      int rangeCount = selection.getRangeCount();

      for (int index = 0; index < rangeCount;
           ++index) {
         if (!this.isRangeFullyEditable(
            selection.getRange(index))) {
            return false;
         }
      }

      return true;
   }
}
