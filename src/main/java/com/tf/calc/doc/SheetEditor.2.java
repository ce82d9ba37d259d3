package com.tf.calc.doc;

import com.tf.calc.doc.event.RangeChangeEvent;
import com.tf.calc.doc.event.RangeChangeListener;
import com.tf.calc.doc.event.cvToString;
import com.tf.calc.doc.util.OutlineLevels;
import com.tf.common.font.FontEntry;
import com.tf.common.font.FontRegistry;
import com.tf.cvcalc.base.format.FormatCache;
import com.tf.cvcalc.base.format.FormatEntry;
import com.tf.cvcalc.base.format.FormatTypes;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.formula.ParsedFormula;
import com.tf.cvcalc.base.util.CellSpan;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.base.util.ValueBuffer;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.util.CellEntry;
import java.util.Locale;

/*
 * <p>This class represents a Sheet in a Workbook.</p>
 */
public class SheetEditor extends SheetBase implements OutlineLevels {

    private ValueBuffer _numberParser = new ValueBuffer();

    private cvToString listener;

    private CellSpan _doubleParser = new CellSpan();

    private RangeChangeListener changeListener2 = null;

    /**
     * Reused output of parseInput and parseText; value and formula are read right after each
     * parse, so they always hold the latest input only.
     */
    private FormatCache byteStore = new FormatCache();

    /**
     * Pastes the formula into every range of the current selection, shifting the
     * formula references from cell to cell.
     */
    public final void pasteData(CellArea startData, byte[] formula) throws Exception {

        int result = 0;
        FormulaSpan formulaSpan = null;
        // The loop rewrites getSelection() for every range, so this copy keeps the original ranges
        // and active cell, and it is applied back once the loop ends.
        SelectionRange pasteSelection = (SelectionRange) getSelection().clone();

        int i = 0;

        if (formula != null) {
            // Only the first span of the parse result is used.
            formulaSpan = ((Workbook) this.getWorkbook()).getFormulaParser().parse(formula, getWorkbook().getParseContext())[0];
        }

        for (i = 0; i < pasteSelection.getRangeCount(); i++) {
            // With no formula the first range is filled through recalculateRange, and its adjusted
            // bounds and active cell are copied back into pasteSelection.
            if (formula == null && i == 0) {
                this.getSelection().setFromRange(pasteSelection.getRange(0).getStartRow(), pasteSelection.getRange(0).getStartCol(), pasteSelection.getRange(0).getEndRow(), pasteSelection.getRange(0).getEndCol());
                this.recalculateRange();
                // rebuild selection
                pasteSelection.getRange(i).setRange(this.getSelection().getRange(0).getStartRow(), this.getSelection().getRange(0).getStartCol(), this.getSelection().getRange(0).getEndRow(), this.getSelection().getRange(0).getEndCol());
                if (i == pasteSelection.getActiveIndex()) {
                    pasteSelection.setActiveCell(this.getSelection().getActiveRow(), this.getSelection().getActiveCol());
                }

                this.applySelection((SelectionRange) pasteSelection.clone());
            } else {
                if (!this.isRangeEditable(pasteSelection.getRange(i))) {
                    // Stops at this range with result set to 1; this range and all later ones stay
                    // selected, and the original active cell is restored below.
                    if (this.canApplyToRange(pasteSelection.getRange(i))) {
                        result = 1;
                        break;
                    }

                    this.getSelection().setRange(
                            pasteSelection.getRange(i).getStartRow(),
                            pasteSelection.getRange(i).getStartCol(),
                            pasteSelection.getRange(i).getEndRow(),
                            pasteSelection.getRange(i).getEndCol());

                    this.recalculateRange();

                    // rebuild selection
                    pasteSelection.getRange(i).setRange(this.getSelection().getRange(0).getStartRow(), this.getSelection().getRange(0).getStartCol(), this.getSelection().getRange(0).getEndRow(), this.getSelection().getRange(0).getEndCol());
                    if (i == pasteSelection.getActiveIndex()) {
                        pasteSelection.setActiveCell(this.getSelection().getActiveRow(), this.getSelection().getActiveCol());
                    }

                    this.applySelection((SelectionRange) pasteSelection.clone());

                } else {
                    if (i == pasteSelection.getActiveIndex()) {
                        // For the active range the first span is shifted by the range's top-left
                        // minus the active cell, e.g. a range starting at row 2 with the active
                        // cell at row 5 gives a row offset of -3.
                        formulaSpan.setRowOffset(pasteSelection.getRange(pasteSelection.getActiveIndex()).getStartRow() - pasteSelection.getActiveRow());
                        formulaSpan.setColOffset(pasteSelection.getRange(pasteSelection.getActiveIndex()).getStartCol() - pasteSelection.getActiveCol());
                    }

                    for (int j = pasteSelection.getRange(i).getStartRow(); j <= pasteSelection.getRange(i).getEndRow(); j++) {
                        for (int k = pasteSelection.getRange(i).getStartCol(); k <= pasteSelection.getRange(i).getEndCol(); k++) {
                            // The old cell and both styles are captured before the write so the
                            // change event can carry before and after values.
                            CellEntry old = this.isCellMissing(j, k) ? null : (CellEntry) this.getCell(j, k).clone();
                            short beforeRowStyle = this.getRowFormats().getRowStyle(k);
                            short beforeColStyle = this.getColumnStyle(j);

                            this.applyRangeValue(j, k, formulaSpan);
                            this.addCellFormat((CellData) this.getCell(j, k));

                            // Each cell gets its own clone, so the formula already serialized into
                            // the previous cell is not changed; the column offset of 1 moves the
                            // next cell's references one column right.
                            formulaSpan = (FormulaSpan) formulaSpan.clone();
                            formulaSpan.setColOffset(1);

                            this.fireCellChanged(j, k, old, this.getCell(j, k), beforeRowStyle, beforeColStyle, this.getRowFormats().getRowStyle(k), this.getColumnStyle(j));
                        }

                        // After each row, the next row's span is re-parsed from the formula just
                        // written into the row's first column and shifted one row down. Each row
                        // therefore starts from the row above, not from the span left over at the
                        // end of the row.
                        byte[] bytes = ((CellData) this.getCell(j, pasteSelection.getRange(i).getStartCol())).getCompiledFormula();
                        formulaSpan = ((Workbook) this.getWorkbook()).getFormulaParser().parse(bytes, getWorkbook().getParseContext())[0];
                        formulaSpan.setRowOffset(1);
                    }
                }
            }

            if (i + 1 < pasteSelection.getRangeCount()) {
                // move anchor
                if (i + 1 == pasteSelection.getActiveIndex()) {
                    this.getSelection().setAnchor(pasteSelection.getActiveRow(), pasteSelection.getActiveCol());
                } else {
                    this.getSelection().setAnchor(pasteSelection.getRange(i + 1).getStartRow(), pasteSelection.getRange(i + 1).getStartCol());
                }

                // prepare data for the next range
                if (this.isRangeEditable(pasteSelection.getRange(i + 1))) {
                    byte[] bytes1 = this.getFormulaBytes(startData);

                    if (bytes1 == null) {
                        // i is moved past the range just filled, so only ranges that were not
                        // reached stay selected after the loop.
                        i++;
                        break;
                    }

                    formulaSpan = ((Workbook) this.getWorkbook()).getFormulaParser().parse(bytes1, getWorkbook().getParseContext())[0];
                } else {
                    // A range that is not editable becomes the selection with its anchor at its
                    // top-left, so recalculateRange works on it in the next iteration.
                    this.getSelection().setRangeWithAnchor(
                            pasteSelection.getRange(i + 1).getStartRow(),
                            pasteSelection.getRange(i + 1).getStartCol(),
                            pasteSelection.getRange(i + 1).getStartRow(),
                            pasteSelection.getRange(i + 1).getStartCol(),
                            pasteSelection.getRange(i + 1).getEndRow(),
                            pasteSelection.getRange(i + 1).getEndCol());
                }
            }

        }

        // restore selection
        this.applySelection(pasteSelection);
        // keep only the ranges that were not processed
        if (i < pasteSelection.getRangeCount()) {
            // When every range was processed i equals the range count and this trimming is
            // skipped.
            CellArea[] remain = new CellArea[pasteSelection.getRangeCount() - i];
            System.arraycopy(pasteSelection.getRanges(), i, remain, 0, remain.length);
            this.getSelection().setRanges(remain);
            this.getSelection().setActiveIndex(0);

            if (result != 0) {
                this.getSelection().setActiveCell(pasteSelection.getActiveRow(), pasteSelection.getActiveCol());
            } else {
                this.getSelection().setActiveCell(remain[0].getStartRow(), remain[0].getStartCol());
            }
        }

        // Listeners are notified once, after all ranges are done.
        getSelectionListener().notifySelection(this.getSelection());

    }

    /**
     * Only horizontal areas can return true. For each row, the first-column cell must exist, be
     * unmerged and editable, and hold a formula accepted by startsAtCol. An area with no rows
     * returns true.
     */
    public final boolean canApplyToRange(CellArea area) {
        if (area.isHorizontal()) {
            for (int i = area.getStartRow(); i <= area.getEndRow(); i++) {
                if (this.isCellMissing(i, area.getStartCol())) {
                    return false;
                }
                if (this.isCellMerged(i, area.getStartCol()) ||
                        !this.isCellEditable(i, area.getStartCol())) {
                    return false;
                }
                CellData cd = (CellData) this.getCell(i, area.getStartCol());
                byte[] bytes = cd.getCompiledFormula();
                FormulaSpan[] fs = ((Workbook) this.getWorkbook()).getFormulaParser().parse(bytes, getWorkbook().getParseContext());
                if (!this.startsAtCol(fs, i)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    private void applyRangeValue(int row, int col, FormulaSpan data) {
        final byte[] arr = ((Workbook) workbook).getFormulaParser().serialize(data);

        final CellArea area = data.getArea(0);

        // The cell keeps its own style. Only when it has none (0) is a style derived from the
        // format of the first cell the span refers to.
        short si = getCellStyleIndex(row, col);
        short formatIdx = getFormatAt(area.getStartRow(), area.getStartCol()).getStyleIndex();

        if (si == 0) {
            si = ((Workbook) workbook).getStyleIndex(getSheetKey(), row, col, formatIdx);
        }
        setCellStyle(row, col, arr, null, (byte) 0, si);
    }

    private short applyNumberFormat(int row, int col, short idx) {
        CellFormat fmt = this.getFormatAt(row, col);
        // A new style is registered only when idx is nonzero and the cell format has style index
        // 0. Otherwise idx is ignored and the cell's current style index is returned.
        if (idx != 0 && fmt.getStyleIndex() == 0) {
            fmt = (CellFormat) fmt.clone();
            fmt.setStyleIndex(idx);

            workbook.getFormatList().add(workbook.getFormatList().get(idx));
            idx = (short) workbook.getStyleTable().addStyle(fmt);
        } else {
            idx = this.getCellStyleIndex(row, col);
        }

        return idx;
    }

    /**
     * Notifies the change listener that the content of a cell changed.
     */
    public final void fireCellChanged(int row, int col, final CellEntry old, final CellEntry data, int rowBefore, int colBefore, int rowAfter, int colAfter) {
        RangeChangeEvent event = new RangeChangeEvent(this);
        event.setRow(row);
        event.setColumn(col);
        event.setOldRange(old);
        event.setNewRange(data);

        changeListener2.beforeChange(event);

    }

    /**
     * Adjusts and then fills every range of the current selection.
     */
    public final void recalculateRange() throws Exception {
        // An auto-sum exception from either call leaves the remaining ranges unprocessed.
        for (int rangeIndex = 0; rangeIndex < this.getSelection().getRangeCount(); rangeIndex++) {
            adjustRangeBounds(getSelection().getRange(rangeIndex));
            extendRange(getSelection().getRange(rangeIndex));
        }
    }

    private void adjustRangeBounds(CellArea range) throws Exception {
        // A copy of the range is kept so it can be put back before the auto-sum exception is
        // thrown. The caller then sees the range unchanged.
        final CellArea srcBase = (CellArea) range.clone();

        // Unless the last row is fully editable, the start row skips blank rows but never goes
        // past the end row, so at least one row remains.
        if (!this.isRowSelectedAt(range.getEndRow(), range.getStartCol(), range.getEndCol())) {
            int result = scanRowForward(range.getStartRow(), range.getStartCol(), range.getEndCol(), range.getEndRow());
            range.setStartRow(result);
        }

        if (!this.isColumnSelectedAt(range.getEndCol(), range.getStartRow(), range.getEndRow())) {
            int result = scanColumnForward(range.getStartCol(), range.getStartRow(), range.getEndRow(), range.getEndCol());
            range.setStartCol(result);
        }

        // The active cell is moved before the auto-sum check, so it stays moved even when the
        // range is restored.
        this.getSelection().setActiveCell(range.getStartRow(), range.getStartCol());
        if (range.isAutoSumCandidate()) {
            range.setRange(srcBase.getStartRow(), srcBase.getStartCol(), srcBase.getEndRow(), srcBase.getEndCol());
            throw new Exception("ShouldDoAutoSumSingle");
        }
    }

    private void extendRange(CellArea range) throws Exception {
        // A row or column is "ready" when each of its cells is a number, text, or editable.
        if (this.isRowReadyAt(range.getEndRow(), range.getStartCol(), range.getEndCol())) {
            // Both the last row and the last column are ready. A vertical range whose first row is
            // not empty is filled only in the last column; otherwise both edges are filled.
            if (!range.isHorizontal() && this.isColumnReadyAt(range.getEndCol(), range.getStartRow(), range.getEndRow())) {
                if (range.isVertical() && !this.isRowRangeEmpty(range.getStartRow(), range.getStartCol(), range.getEndCol())) {
                    this.fillLastRow(range);
                } else {
                    this.fillRangeEdges(range);
                }
            } else {
                this.fillSingle(range);
            }
        }
        else if (this.isColumnReadyAt(range.getEndCol(), range.getStartRow(), range.getEndRow())) {
            this.fillLastRow(range);
        }
        else {
            // Neither edge is ready: the range grows by one column (vertical) or one row, unless
            // it is an auto-sum candidate.
            if (range.isAutoSumCandidate()) {
                throw new Exception("ShouldDoAutoSumSingle");
            }
            if (range.isVertical()) {
                this.fillToBottom(range);
            } else {
                this.fillToRight(range);
            }
        }
    }

    private void fillToRight(CellArea range) {
        // The range is changed in place, so the caller's selection range grows too.
        range.setEndRow(range.getEndRow() + 1);
        int subCol = this.findFirstSelectedRow(range.getEndRow(), range.getStartCol(), range.getEndCol());
        this.fillRowRange(subCol, range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol());
    }

    private void fillToBottom(CellArea range) {
        // The range is changed in place, so the caller's selection range grows too.
        range.setEndCol(range.getEndCol() + 1);
        int subRow = this.findFirstSelectedColumn(range.getEndCol(), range.getStartRow(), range.getEndRow());
        this.fillColumnRange(subRow, range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol());
    }

    private void fillSingle(CellArea range) {
        this.fillRowRange(range.getEndRow(), range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol());
    }

    private void fillLastRow(CellArea range) {
        this.fillColumnRange(range.getEndCol(), range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol());
    }

    private void fillRangeEdges(CellArea range) {
        // The row fill stops one column short, so the corner cell is written only by the column
        // fill.
        this.fillRowRange(range.getEndRow(), range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol() - 1);
        this.fillColumnRange(range.getEndCol(), range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol());
    }

    private void fillRowRange(int col, int startRow, int startCol, int endRow, int endCol) {
        FormulaSpan formulaSpan;
        for (int j = startCol; j <= endCol; j++) {
            // When the test holds, the end-row cell gets a span over the rows above it in the same
            // column, e.g. startRow 2 and endRow 6 give rows 2..5.
            if (this.isColumnRangeBlankAt(j, startRow, endRow - 1)) {
                if (this.isCellEditable(endRow, j)) {
                    final CellEntry oldEntry = this.isCellMissing(endRow, j) ? null : (CellEntry) this.getCell(endRow, j).clone();
                    final short beforeRowStyle = this.getRowFormats().getRowStyle(j);
                    final short beforeColStyle = this.getColumnStyle(endRow);

                    formulaSpan = new FormulaSpan(FormulaConstants.forSheet(getWorkbook().getActiveSheet()), startRow, j, endRow - 1, j);
                    applyRangeValue(endRow, j, formulaSpan);
                    this.addCellFormat((CellData) this.getCell(endRow, j));

                    this.fireCellChanged(endRow, j, oldEntry, this.getCell(endRow, j), beforeRowStyle, beforeColStyle, this.getRowFormats().getRowStyle(j), this.getColumnStyle(endRow));
                }
            }
            else if (!(this.getFormatAt(endRow, j).isLocked() && !this.getCellAttributeRange().getEntryAt(endRow, j).isFilledAt(endRow, j))) {
                final CellEntry oldEntry = this.isCellMissing(col, j) ? null : (CellEntry) this.getCell(col, j).clone();
                final short beforeRowStyle = this.getRowFormats().getRowStyle(j);
                final short beforeColStyle = this.getColumnStyle(col);

                formulaSpan = scanLeftSpan(endRow, j, startRow, true);
                applyRangeValue(col, j, formulaSpan);
                this.addCellFormat((CellData) this.getCell(col, j));
                this.fireCellChanged(col, j, oldEntry, this.getCell(col, j), beforeRowStyle, beforeColStyle, this.getRowFormats().getRowStyle(j), this.getColumnStyle(col));
            }
        }
    }

    private void fillColumnRange(int rowIdx, int startRow, int startCol, int endRow, int endCol) {
        FormulaSpan formulaSpan;
        for (int i = startRow; i <= endRow; i++) {
            // When the test holds, the end-column cell gets a span over the columns to its left in
            // the same row, e.g. startCol 1 and endCol 5 give columns 1..4.
            if (this.isRowRangeBlankAt(i, startCol, endCol - 1)) {
                if (this.isCellEditable(i, endCol)) {
                    final CellEntry oldEntry = this.isCellMissing(i, endCol) ? null : (CellEntry) this.getCell(i, endCol).clone();
                    final short beforeRowStyle = this.getRowFormats().getRowStyle(endCol);
                    final short beforeColStyle = this.getColumnStyle(i);

                    formulaSpan = new FormulaSpan(FormulaConstants.forSheet(getWorkbook().getActiveSheet()), i, startCol, i, endCol - 1);
                    applyRangeValue(i, endCol, formulaSpan);
                    this.addCellFormat((CellData) this.getCell(i, endCol));
                    fireCellChanged(i, endCol, oldEntry, this.getCell(i, endCol), beforeRowStyle, beforeColStyle, this.getRowFormats().getRowStyle(endCol), this.getColumnStyle(i));
                }
            }
            else if (!(this.getFormatAt(i, endCol).isLocked() && !this.getCellAttributeRange().getEntryAt(i, endCol).isFilledAt(i, endCol))) {
                final CellEntry oldEntry = this.isCellMissing(i, rowIdx) ? null : (CellEntry) this.getCell(i, rowIdx).clone();
                final short beforeRowStyle = this.getRowFormats().getRowStyle(rowIdx);
                final short beforeColStyle = this.getColumnStyle(i);

                formulaSpan = scanUpSpan(i, endCol, startCol, true);
                applyRangeValue(i, rowIdx, formulaSpan);
                this.addCellFormat((CellData) this.getCell(i, rowIdx));
                this.fireCellChanged(i, rowIdx, oldEntry, this.getCell(i, rowIdx), beforeRowStyle, beforeColStyle, this.getRowFormats().getRowStyle(rowIdx), this.getColumnStyle(i));
            }
        }
    }

    private boolean isRowReadyAt(int row, int col, int stopAt) {
        for (int i = col; i <= stopAt; i++) {
            CellEntry entry = this.getCell(row, i);
            if (!entry.isNumeric() && !entry.isText() &&
                    !this.isCellEditable(row, i)) {
                return false;
            }
        }

        return true;
    }

    private boolean isColumnReadyAt(int col, int row, int stopAt) {
        for (int i = row; i <= stopAt; i++) {
            CellEntry entry = this.getCell(i, col);
            if (!entry.isNumeric() && !entry.isText() &&
                    !this.isCellEditable(i, col)) {
                return false;
            }
        }

        return true;
    }

    private boolean isColumnSelectedAt(int colIdx, int startRowIdx, int endRowIdx) {
        for (int rowIdx = startRowIdx; rowIdx <= endRowIdx; rowIdx++) {
            if (!this.isCellEditable(rowIdx, colIdx)) {
                return false;
            }
        }

        return true;
    }

    private boolean isRowSelectedAt(int rowIdx, int startColIdx, int endColIdx) {
        for (int colIdx = startColIdx; colIdx <= endColIdx; colIdx++) {
            if (!this.isCellEditable(rowIdx, colIdx)) {
                return false;
            }
        }

        return true;
    }

    public final int findFirstSelectedRow(int startRow, int startCol, int endCol) {
        // Returns the first row holding an editable cell, or the first row for which
        // isRowRangeEmpty holds.
        while (!isRowRangeEmpty(startRow, startCol, endCol)) {
            for (int colIdx = startCol; colIdx <= endCol; colIdx++) {
                if (isCellEditable(startRow, colIdx)) {
                    return startRow;
                }
            }
            startRow++;
        }

        return startRow;
    }

    public final int findFirstSelectedColumn(int startCol, int startRow, int endRow) {
        while (!isColumnRangeEmpty(startCol, startRow, endRow)) {
            for (int rowIdx = startRow; rowIdx <= endRow; rowIdx++) {
                if (isCellEditable(rowIdx, startCol)) {
                    return startCol;
                }
            }
            startCol++;
        }

        return startCol;
    }

    public final int findRowEnd(int startRow, int startCol, int endCol) {
        int maxRow = this.getRowCount();
        // Bounded by the row count; it returns getRowCount() when every row from startRow on is
        // blank.
        while (startRow < maxRow && isRowRangeBlankAt(startRow, startCol, endCol)) {
            startRow++;
        }

        return startRow;
    }

    public final int findColumnEnd(int startCol, int startRow, int endRow) {
        short maxColumn = this.getColumnCount();
        while (startCol < maxColumn && isColumnRangeBlankAt(startCol, startRow, endRow)) {
            startCol++;
        }

        return startCol;
    }

    public final int scanRowForward(int startRowIdx, int rowIdx, int endColIdx, int endRowIdx) {
        // Never moves past endRowIdx, so the result is at most endRowIdx.
        while (startRowIdx < endRowIdx && isRowRangeBlankAt(startRowIdx, rowIdx, endColIdx)) {
            startRowIdx++;
        }

        return startRowIdx;
    }

    public final int scanColumnForward(int startColIdx, int colIdx, int endRowIdx, int endColIdx) {
        // Never moves past endColIdx, so the result is at most endColIdx.
        while (startColIdx < endColIdx && isColumnRangeBlankAt(startColIdx, colIdx, endRowIdx)) {
            startColIdx++;
        }

        return startColIdx;
    }

    public final int scanRowBackward(int startRowIdx, int rowIdx, int endColIdx) {
        int itemp = startRowIdx;
        // Walks up while rows are blocked. The walk ends on the first unblocked row, and the +1
        // below returns the topmost blocked row, e.g. start 7 with rows 7..5 blocked returns 5.
        // Row 0 is never tested, and when the walk reaches it 0 is returned.
        while (startRowIdx > 0 && isRowSpanBlocked(startRowIdx, rowIdx, endColIdx)) {
            startRowIdx--;
        }
        if (startRowIdx != 0 && startRowIdx < itemp) {
            startRowIdx++;
        }

        return startRowIdx;
    }

    public final int scanColumnBackward(int startColIdx, int colIdx, int endRowIdx) {
        int itemp = startColIdx;
        // Same rule as scanRowBackward, applied to columns.
        while (startColIdx > 0 && isColSpanBlocked(startColIdx, colIdx, endRowIdx)) {
            startColIdx--;
        }
        if (startColIdx != 0 && startColIdx < itemp) {
            startColIdx++;
        }

        return startColIdx;
    }

    public final int scanUpWhileB(int start, int compare, int end) {
        // Row 0 is never tested; the result is the first row going up where the test fails, or 0.
        while (start > 0 && isRowRangeFree(start, compare, end)) {
            start--;
        }

        return start;
    }

    public final int scanUpWhileC(int start, int compare, int end) {
        while (start > 0 && isColRangeFree(start, compare, end)) {
            start--;
        }

        return start;
    }

    public final int scanUpWhileW(int start, int compare, int end) {
        while (start > 0 && isRowRangeBlankAt(start, compare, end)) {
            start--;
        }

        return start;
    }

    public final int scanUpWhileX(int start, int compare, int end) {
        while (start > 0 && isColumnRangeBlankAt(start, compare, end)) {
            start--;
        }

        return start;
    }

    private void setRangeValue(int start, int end, IndexSpan range, short style) {

        // Style 0 clears styles over rows start..end across the span's columns. A full span resets
        // whole rows, and any other span is applied row by row.
        if (style == 0) {
            CellArea area = new CellArea(start, range.getStart(), end, range.getEnd());
            clearStyles(new SelectionRange(area));
        } else if (range.isFull(this)) {
            setRangeStyle(start, end, style);
        } else {
            for (int index = start; index <= end; index++) {
                CellAttributeRange row = (CellAttributeRange) getRowEntry(index);
                row.applyToSheetRange(this.getWorkbook(), range, style);
            }
        }
    }

    private void setRangeStyle(int start, int end, short style) {
        for (int index = start; index <= end; index++) {
            CellAttributeRange row = (CellAttributeRange) getRowEntry(index);
            row.resetAttribute(this.getWorkbook(), style);
        }
    }

    /**
     * Applies the style to the cells of the area; a style of 0 clears the styles.
     */
    public final void setCellStyle(CellArea area, short styleIdx) {
        applyStyleFlag(area, styleIdx);

        // A style index of 0 means clear, not apply style 0.
        if (styleIdx == 0) {
            clearStyles(new SelectionRange(area));
        } else if (area.belongsTo(workbook)) {
            ((RangeAttributeList) rangeAttributes).applyAttributes(area.getAttributes(), styleIdx);
            setRangeValue(this.getRowIntersection(), this.getColumnIntersection(), area.getAttributes(), styleIdx);
        } else {
            setRangeValue(area.getStartRow(), area.getEndRow(), area.getAttributes(), styleIdx);
        }
    }

    protected void parseAndSetInput(SelectionRange ss, String input, int startRow, int startCol, String font) {
        // Blank or whitespace-only input stores nothing. For a non-numeric cell only the row
        // height is updated.
        if (input.trim().equals("")) {
            if (!getCell(startRow, startCol).isNumeric()) {
                this.setRowHeight(startRow, ((CellAttributeRange) getRowAt(startRow)).applyToSheetRange(this, 1, getMaxStyle(), new IndexSpan(startCol, startCol)));
            }
            return;
        }

        int type = workbook.getNumberFormats().getFormatType(getCellNumberFormat(startRow, startCol).getTypeId());

        // A leading apostrophe forces text. The quote prefix is stored in the style, the
        // apostrophe is dropped from the value, and a newline turns on wrapping.
        if (input.length() >= 1 && input.charAt(0) == '\'') { // forced text
            CellFormat fmt = (CellFormat) this.getFormatAt(startRow, startCol).clone();
            fmt.setQuotePrefix(true);

            if (input.indexOf('\n') != -1 && !fmt.isWrapText()) {
                fmt.setWrapText(true);
            }

            this.setStyleAt(startRow, startCol, (short) this.getWorkbook().getStyleTable().addStyle(fmt));
            // A lone apostrophe stores empty text.
            if (input.length() == 1) { // lone forced text character
                this.setRangeValue(startRow, startCol, this.getWorkbook().toCellValue(""), getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            } else {
                this.setRangeValue(startRow, startCol, this.getWorkbook().toCellValue(input.substring(1)), getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            }

            //refresh dependences
            RangeHelper helper = getNumberParserHelper();
            if (helper != null) {
                helper.refresh();
            }

            return;
        } else if (input.length() > 1 && input.charAt(0) == '=') { // formula

            this.setCellFormulaAt(ss, startRow, startCol, input, false, font);

        } else if (FormatTypes.isTextFormat(type)) {
            setTextInput(startRow, startCol, input, font);
        } else {

            // Locale.US keeps lower-casing independent of the default locale, so "TRUE" and "True"
            // both match.
            if (input.substring(0, input.length()).trim().toLowerCase(Locale.US).equals("true")) {// check to see if it is a boolean
                this.setBooleanAt(startRow, startCol, true, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            } else if (input.substring(0, input.length()).trim().toLowerCase(Locale.US).equals("false")) {// check to see if it is a boolean
                this.setBooleanAt(startRow, startCol, false, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            } else {
                double val = 0;
                boolean isNumber = false;
                try {
                    if (FormatTypes.isNumberFormat(type)) {
                        val = _doubleParser.parse(input.toCharArray());
                        if (FormatTypes.isPercentFormat(type)) {
                            // In a percent format the typed number is divided by 100, e.g. 50
                            // becomes 0.5.
                            val *= 0.01;
                        }
                        this.setNumberAt(startRow, startCol, val, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
                        isNumber = true;
                    }
                } catch (NumberFormatException e) { }
                // Parsers are tried in order: number, then parseInput with the workbook separator,
                // then parseText, and finally plain text. Each step runs only when the previous
                // one throws.
                try {
                    if (!isNumber)
                        setNumericInput(startRow, startCol, input);
                } catch (NumberFormatException e) {
                    try {
                        getWorkbook().getParserHolder().parseInput(getWorkbook().getFormatList(), byteStore, input, getWorkbook().getCalcOptions().getSeparator());
                        this.setRangeValue(startRow, startCol, byteStore.value, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
                        if (!FormatTypes.isDateFormat(type)) {
                            ((Workbook) this.getWorkbook()).setCellStyle(ss.withSheet(getWorkbook()), startRow, startCol, byteStore.formula);
                        }
                    } catch (NumberFormatException e1) {
                        try {
                            workbook.getNumberFormats().parseText(workbook.getFormatList(), input, byteStore);
                            this.setRangeValue(startRow, startCol, byteStore.value, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
                            if (!FormatTypes.isCurrencyFormat(type)) {
                                ((Workbook) this.getWorkbook()).setCellStyle(ss.withSheet(getWorkbook()), startRow, startCol, byteStore.formula);
                            }
                        } catch (Exception e2) {

                            setTextInput(startRow, startCol, input, font);
                        }
                    }
                }
            }
        }
    }

    protected void setNumericInput(int startRow, int startCol, String numValStr) {
        getNumberParser().parseNumber(getWorkbook().getFormatList(), numValStr.toCharArray());
        final double retVal = getNumberParser().getNumberValue();
        final CellFormat fl = getFormatAt(startRow, startCol);
        final FormatEntry fe = (FormatEntry) getWorkbook().getFormatList().get(fl.getStyleIndex());
        final boolean percentSign = workbook.getNumberFormats().isPercentType(fe.getCode());
        final short inputValueType = getNumberParser().getValueType();

        boolean styleNeeded = false;
        // The parser's value types 9 and 10 are the ones handled as percent here.
        boolean percentageStyle = inputValueType == 9 || inputValueType == 10;

        // Value type 0 never changes the style. A percent value sets a style only when the cell
        // format is not already a percent format.
        if (inputValueType != 0) {
            if (percentageStyle) { // in the case of % style already set, no need to set style
                styleNeeded = !percentSign;
            } else {
                styleNeeded = true;
            }
        }

        if (styleNeeded) {
            ((Workbook) getWorkbook()).setCellStyle(getSheetKey(), startRow, startCol, inputValueType);
        }

        double value = retVal;

        // A plain number typed into a percent-formatted cell is scaled, e.g. 50 becomes 0.5. A
        // value of percent type is stored as parsed.
        if (percentSign && !percentageStyle) {
            value *= 0.01;
        }

        this.setNumberAt(startRow, startCol, value, getCellStyleIndex(startRow, startCol));
    }

    final protected ValueBuffer getNumberParser() {
        return _numberParser;
    }

    /**
     * Sets the text input in the sheet. This also sets the style of the cell
     * to the current default text style.
     *
     * @param input the text input.
     */
    protected final void setTextInput(int startRow, int startCol, String input, String font) {

        //if the input starts with '#' character, it's possibly error
        if (input.charAt(0) == '#') {
            ParsedFormula parsedFormula = ParsedFormula.parse(input);
            // Input that parses as a ParsedFormula is stored as its value and returns early,
            // skipping wrapping and the font change.
            if (parsedFormula != null) {
                short si = getCellStyleIndex(startRow, startCol);
                setRangeValue(startRow, startCol, parsedFormula.getValue(), si);
                return;
            }
        }

        short si = getCellStyleIndex(startRow, startCol);
        setRangeValue(startRow, startCol, getWorkbook().toCellValue(input), si);

        //Refresh dependences
        RangeHelper helper = getNumberParserHelper();
        if (helper != null) {
            helper.refresh();
        }

        // wrap multi-line text
        if (input.indexOf('\n') != -1) {
            CellFormat fmt = this.getFormatAt(startRow, startCol);
            if (!fmt.isWrapText()) {
                fmt = (CellFormat) fmt.clone();
                fmt.setWrapText(true);
                this.setStyleAt(startRow, startCol, (short) this.getWorkbook().getStyleTable().addStyle(fmt));
            }
        }

        this.applyFontIfChanged(startRow, startCol, font);
    }

    private void applyFontIfChanged(int startRow, int startCol, String font) {
        if (font == null) {
            return;
        }

        // checking if the input font differs from the cell font
        CellFormat fmt = this.getFormatAt(startRow, startCol);

        StyleRecord sr = this.getStyleRecord(fmt);
        FontEntry oFont = FontRegistry.getFont(sr.getFontName());
        FontEntry inputFont = FontRegistry.getFont(font);

        // The font is replaced only when its script type differs from the cell font's; a font with
        // the same script keeps the cell's font.
        if (oFont.getScriptType() == inputFont.getScriptType()) {
            return;
        }

        sr = (StyleRecord) sr.clone();
        sr.setFontName(font);

        int fidx = getWorkbook().getStyleRecords().addStyleRecord(sr);

        fmt = (CellFormat) fmt.clone();
        fmt.setFontIndex((short) fidx);

        this.setStyleAt(startRow, startCol, (short) this.getWorkbook().getStyleTable().addStyle(fmt));
    }

    public final void setInputValue(SelectionRange ss, int row, int col, String startcon, String font) {
        if (startcon != null && !startcon.equals("")) {
            int type = workbook.getNumberFormats().getFormatType(getCellNumberFormat(row, col).getTypeId());

            if (startcon.length() >= 1 && startcon.charAt(0) == '\'') { //  forced text
                CellFormat fmt = (CellFormat) this.getFormatAt(row, col).clone();
                fmt.setQuotePrefix(true);
                // The quote-prefixed style index is passed with the value instead of being set
                // separately on the cell.
                short si = (short) this.getWorkbook().getStyleTable().addStyle(fmt);
                if (startcon.length() == 1) { // lone forced text character
                    this.setRangeValue(row, col, this.getWorkbook().toCellValue(""), si);
                } else {
                    this.setRangeValue(row, col, this.getWorkbook().toCellValue(startcon.substring(1)), si);
                }

                return;
            }

            if (FormatTypes.isTextFormat(type)) {
                this.setRangeValue(row, col, this.getWorkbook().toCellValue(startcon), getCellStyleIndex(row, col));
            } else {
                if (startcon.substring(0, startcon.length()).trim().toLowerCase(Locale.US).equals("true")) {// check to see if it is a boolean
                    this.setBooleanAt(row, col, true, getCellStyleIndex(row, col));

                } else if (startcon.substring(0, startcon.length()).trim().toLowerCase(Locale.US).equals("false")) {// check to see if it is a boolean
                    this.setBooleanAt(row, col, false, getCellStyleIndex(row, col));

                } else {
                    double val = 0;
                    boolean isNumber = false;
                    try {
                        // Unlike parseAndSetInput, the direct parse here needs a currency number
                        // format, and percent formats are not scaled.
                        if (FormatTypes.isNumberFormat(type) && FormatTypes.isCurrencyFormat(type)) {
                            val = _doubleParser.parse(startcon.toCharArray());
                            this.setNumberAt(row, col, val, getCellStyleIndex(row, col));
                            isNumber = true;
                        }
                    } catch (NumberFormatException e) { }
                    try {
                        if (!isNumber) {
                            setNumericInput(row, col, startcon);
                        }
                    } catch (NumberFormatException e) {
                        // There is no parseText step here; any failure of parseInput stores the
                        // input as text.
                        try {
                            getWorkbook().getParserHolder().parseInput(getWorkbook().getFormatList(), byteStore, startcon, getWorkbook().getCalcOptions().getSeparator());
                            if (!FormatTypes.isDateFormat(type)) {
                                ((Workbook) this.getWorkbook()).setCellStyle(ss.withSheet(getWorkbook()), row, col, byteStore.formula);
                            }
                            this.setRangeValue(row, col, byteStore.value, getCellStyleIndex(row, col));
                        } catch (Exception e1) {
                            setTextInput(row, col, startcon, font);
                        }
                    }
                }
            }

        } else {
            // Null or empty input clears the cell.
            super.setInputValue(row, col, (CellEntry) null);
        }
    }
}
