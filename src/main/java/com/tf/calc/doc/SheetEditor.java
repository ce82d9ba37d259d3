/*
 * Edits one worksheet. Typed input is parsed into text, booleans, numbers, dates or formulas,
 * auto-sum ranges are found by walking up or left from the active cell, and formulas and array
 * formulas are registered with the workbook's calculation. Inserting and deleting rows, columns or
 * cells moves cell data, merged areas, style rows, row blocks, range references and drawing shapes
 * together, with an action code from 0 to 7 selecting the direction. Formatting commands build a
 * FormatApplier for the current selection, apply it and fire a "cellData" property change. Row
 * data lives in an array of IndexedCellStore blocks offset by firstBlockIndex, and the block
 * helpers near the end keep that array compact as rows move.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.event.ActionTask;
import com.tf.calc.doc.event.RangeChangeEvent;
import com.tf.calc.doc.event.RangeChangeListener;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.exception.SelectionException;
import com.tf.calc.doc.exception.SheetEditException;
import com.tf.calc.doc.formula.calculation.Calculation;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.calc.doc.util.CellSorter;
import com.tf.calc.doc.util.EditableSheet;
import com.tf.calc.doc.util.OutlineLevels;
import com.tf.calc.doc.util.OutlineState;
import com.tf.calc.doc.util.SheetUtil;
import com.tf.common.font.FontEntry;
import com.tf.common.font.FontRegistry;
import com.tf.common.i18n.LocaleManager;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatCache;
import com.tf.cvcalc.base.format.NumberFormatEntry;
import com.tf.cvcalc.base.format.FormatTypes;
import com.tf.cvcalc.base.format.FormatUtil;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.formula.ParsedFormula;
import com.tf.cvcalc.base.util.CellSpan;
import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.base.util.SizeUnits;
import com.tf.cvcalc.base.util.ValueBuffer;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.ArrayFormulaList;
import com.tf.cvcalc.doc.StyleCell;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellIterator;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.ChartData;
import com.tf.cvcalc.doc.CellView;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.DataBlock;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.ObjectShape;
import com.tf.cvcalc.doc.OutlineStore;
import com.tf.cvcalc.doc.RangeCursor;
import com.tf.cvcalc.doc.RangeHelper;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.RangeList;
import com.tf.cvcalc.doc.RowCellIterator;
import com.tf.cvcalc.doc.RowEntry;
import com.tf.cvcalc.doc.SectionData;
import com.tf.cvcalc.doc.SectionLoader;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.ShapeAnchor;
import com.tf.cvcalc.doc.ShapeProperties;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.SheetFilter;
import com.tf.cvcalc.doc.chart.ChartObject;
import com.tf.cvcalc.doc.formula.FormulaCompiler;
import com.tf.cvcalc.doc.formula.FormulaException;
import com.tf.cvcalc.doc.formula.FormulaShifter;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.cvcalc.doc.util.CellFormatUpdater;
import com.tf.cvcalc.doc.util.FormatSnapshot;
import com.tf.cvcalc.doc.util.HfModelCloneChangeUtil;
import com.tf.cvcalc.doc.util.InsertDeleteRowColUpdater;
import com.tf.cvcalc.doc.util.UpdateBatch;
import com.tf.drawing.DrawingEvent;
import com.tf.drawing.DrawingObject;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p>This class represents a Sheet in a Workbook.</p>
 *
 * Editing operations of a worksheet: cell input, formulas, array formulas
 * and formatting of the current selection.
 *
 * This class extends SheetBase to define all of the sheet editing methods. The
 * public methods in this class can be used to modify a sheet.
 */
public class SheetEditor extends SheetBase implements OutlineLevels, EditableSheet {
    /**
     * Parser used through getNumberParser by setNumericInput; after parseNumber it reports both
     * the value and a value type that decides the cell's new style.
     */
    private ValueBuffer numberParser;
    /**
     * Task run by stopEditing when it is not null.
     */
    private ActionTask changeListener;
    /**
     * Parses input characters straight into a double on the fast number paths of parseAndSetInput
     * and setInputValue; a NumberFormatException from it lets the slower parsers try the same
     * text.
     */
    private CellSpan doubleParser;
    /**
     * Single listener told about cell changes by fireCellChanged, replaceCell and replaceAll;
     * setChangeListener replaces it and clearChangeListener sets it back to null.
     */
    private RangeChangeListener rangeChangeListener;
    /**
     * Start row that replaceAll hands to findNext; setStartRow and getStartRow give access to it.
     */
    private int anchorRow;
    /**
     * Start column that replaceAll hands to findNext, paired with anchorRow.
     */
    private int anchorCol;
    /**
     * Filled by loadSections and null until it runs; getHeaderSections returns this array itself.
     */
    private SectionData[] headerSections;
    /**
     * Filled by loadSections from its own loader, like headerSections, and null until then.
     */
    private SectionData[] footerSections;
    /**
     * Output buffer reused by every parseInput and parseText call. Its value and formula fields
     * are read right after each parse, so their content only means something just after a call.
     */
    private FormatCache parsedInput;
    /**
     * Chart data set through setChartData; null after construction.
     */
    private ChartData chartData;
    /**
     * Calculator built for this sheet in the constructors and returned by getFormulaCalculator;
     * getCalculation does not use it, it reads the workbook's calculation.
     */
    private FormulaCalculator calculationEngine;
    /**
     * Created by initLayoutHelper, which subclasses may override, and returned by getLayoutHelper.
     */
    private CellStyleApplier layoutHelper;

    /**
     * Sets up the parsers, the empty anchor position, the parse buffer and the calculator, then
     * calls initLayoutHelper last.
     */
    public SheetEditor(com.tf.cvcalc.doc.Workbook workbook, int index) {
        super(workbook, index);

        this.numberParser = new ValueBuffer();
        this.doubleParser = new CellSpan();
        this.rangeChangeListener = null;
        this.anchorRow = 0;
        this.anchorCol = 0;
        this.parsedInput = new FormatCache();
        this.chartData = null;
        this.calculationEngine = new FormulaCalculator(this);

        this.initLayoutHelper();
    }

    /**
     * Same setup as the other constructor, with the sheet's name passed on to SheetBase.
     */
    public SheetEditor(com.tf.cvcalc.doc.Workbook workbook, int index, String name) {
        super(workbook, index, name);

        this.numberParser = new ValueBuffer();
        this.doubleParser = new CellSpan();
        this.rangeChangeListener = null;
        this.anchorRow = 0;
        this.anchorCol = 0;
        this.parsedInput = new FormatCache();
        this.chartData = null;
        this.calculationEngine = new FormulaCalculator(this);

        this.initLayoutHelper();
    }

    /**
     * Factory hook: the cell view of this sheet is a ReferenceUpdater bound to it.
     */
    protected CellView createCellView() {
        return new ReferenceUpdater(this);
    }

    protected void initLayoutHelper() {
        this.layoutHelper = new CellStyleApplier(this);
    }

    /**
     * Replaces the sheet's ranges with an empty array.
     */
    protected void resetRanges() {
        setRanges(new CellAttributeRange[0]);
    }

    protected void initWithBook(com.tf.cvcalc.doc.Workbook workbook) {
        // The column style list takes the workbook's style record at index 0 as its default.
        columnStyles = new RangeAttributeList(workbook, this, workbook.getStyleRecords().get(0));
    }

    /**
     * Each array is sized by the count of the loader that fills it, and both loaders use the
     * locale from LocaleManager at the time of the call.
     */
    public final void loadSections() {
        SectionLoader sectionLoader = new SectionLoader(LocaleManager.getLocale(), this.getWorkbook());

        this.headerSections = new SectionData[sectionLoader.getCount()];

        for (int i = 0; i < sectionLoader.getCount(); ++i) {
            this.headerSections[i] = sectionLoader.getSection(i);
        }

        // A second loader is built for the footers, so the footer array is filled from a loader of
        // its own rather than from the header loader.
        sectionLoader = new SectionLoader(LocaleManager.getLocale(), this.getWorkbook());

        this.footerSections = new SectionData[sectionLoader.getCount()];

        for (int i = 0; i < sectionLoader.getCount(); ++i) {
            this.footerSections[i] = sectionLoader.getSection(i);
        }
    }

    public SectionData[] getHeaderSections() {
        return this.headerSections;
    }

    public SectionData[] getFooterSections() {
        return this.footerSections;
    }

    /**
     * Returns true at once when the row has no entry. Otherwise it returns false at the first
     * column in startCol..endCol whose cell has no value and either no formula or an empty entry,
     * and true when no column does; scanFreeRowsBackward keeps stepping up while this holds.
     */
    private boolean isRowRangeFree(int row, int startCol, int endCol) {
        if (this.getRow(row) != null) {
            for (int col = startCol; col <= endCol; ++col) {
                if (!this.hasValue(row, col) && (!this.hasFormulaAt(row, col) || this.getCell(row, col).isEmpty())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Column form of isRowRangeFree over rows startRow..endRow, without the check for a missing
     * row entry.
     */
    private boolean isColRangeFree(int col, int startRow, int endRow) {
        for (int row = startRow; row <= endRow; ++row) {
            if (!this.hasValue(row, col) && (!this.hasFormulaAt(row, col) || this.getCell(row, col).isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the row has an entry and every cell in startCol..endCol has no value, no
     * formula, a non-empty entry and a type other than TEXT; the first cell that fails ends the
     * test with false. scanRowBackward walks up while this holds.
     */
    private boolean isRowSpanBlocked(int row, int startCol, int endCol) {
        if (this.getRow(row) == null) {
            return false;
        }
        for (int col = startCol; col <= endCol; ++col) {
            if ((this.hasValue(row, col)) || (this.hasFormulaAt(row, col)) ||
                    (this.getCell(row, col).isEmpty()) ||
                    (this.getCell(row, col).getType() == CellTypes.TEXT)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column form of isRowSpanBlocked over rows startRow..endRow, without the row entry check.
     */
    private boolean isColSpanBlocked(int col, int startRow, int endRow) {
        for (int row = startRow; row <= endRow; ++row) {
            if ((this.hasValue(row, col)) || (this.hasFormulaAt(row, col)) ||
                     (this.getCell(row, col).isEmpty()) ||
                     (this.getCell(row, col).getType() == CellTypes.TEXT)) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasCellAt(int row, int col) {
        // A cell counts as present when getValue returns something other than null.
        return this.getValue(row, col) != null;
    }

    public final boolean hasValueAt(int row, int col) {
        return this.hasValue(row, col);
    }

    /**
     * Merges other into cellRange in place and returns true when the two touch. Row neighbours
     * must share columns or abut at a column edge, and column neighbours must share rows or abut
     * at a row edge. Example: rows 1..2 over columns 0..3 and row 3 over columns 1..2 are row
     * neighbours with contained columns, so they merge.
     */
    private boolean tryJoinRanges(CellRange cellRange, CellRange other) {
        if (!cellRange.isAdjacentRow(other) && !cellRange.isAdjacentColumn(other)) {
            return false;
        }
        if (cellRange.isAdjacentRow(other)
                && !cellRange.containsCols(other.getFirstCol(), other.getLastCol())
                && other.getFirstCol() - 1 != cellRange.getLastCol()
                && other.getLastCol() + 1 != cellRange.getFirstCol()) {
            return false;
        }
        if (cellRange.isAdjacentColumn(other)
                && !cellRange.containsRows(other.getFirstRow(), other.getLastRow())
                && other.getFirstRow() - 1 != cellRange.getLastRow()
                && other.getLastRow() + 1 != cellRange.getFirstRow()) {
            return false;
        }
        cellRange.mergeWith(other);
        return true;
    }

    private RowExtentChecker findRowSpan(CellRange cellRange, int row, int col) {
        // The walk starts one column left of the given cell and stops at the first column of
        // cellRange, clamped to 0.
        int startCol = col - 1;
        int stopCol = Math.max(cellRange.getFirstCol(), 0);
        // The checker collects the run: index, start and end, plus any name ranges resolveCellType
        // stores into it.
        RowExtentChecker checker = new RowExtentChecker(this);
        boolean inRun = false;
        // Scans leftward from column col - 1 down to the range's start column, never below 0. Blank
        // cells and type 8 extend the run: index keeps the nearest hit and start the farthest.
        // Type codes -1, 0 and 2 are skipped before a run starts and stop it afterwards. Codes 3
        // and 4 stop at once, and other codes are skipped. Example: col = 5, columns 4 and 3 blank
        // and column 2 of type 3 give index 4, start 3 and end -1.
        for (int i = startCol; i >= stopCol; --i) {
            short type = this.resolveCellType(checker, row, i);
            if (!(CellTypes.isNumberType(type)) && type != CellTypes.RANGE_FORMULA) {
                if (type == -1 || type == CellTypes.EMPTY || type == CellTypes.TEXT) {
                    if (inRun) {
                        break;
                    }
                } else if (type == CellTypes.BOOLEAN || type == CellTypes.ERROR) break;
                continue;
            }
            // A type 8 cell met while end is unset either ends the walk, when a run of number
            // cells is already under way, or becomes end. So end is set only by a type 8 cell that
            // opens the run.
            if (type == CellTypes.RANGE_FORMULA && checker.end == -1) {
                if (inRun) break;
                checker.end = i;
            }
            inRun = true;
            if (checker.index == -1) {
                checker.start = i;
                checker.index = i;
            } else {
                checker.start = i;
            }
            if (type != CellTypes.RANGE_FORMULA || checker.end != -1) continue;
            checker.end = i;
        }
        return checker;
    }

    private ColumnExtentChecker findColSpan(CellRange cellRange, int row, int col) {
        int startRow = row - 1;
        int stopRow = Math.max(cellRange.getFirstRow(), 0);
        ColumnExtentChecker checker = new ColumnExtentChecker(this);
        boolean inRun = false;
        // Same rules as findRowSpan, walking upward in column col from row row - 1 to the range's
        // start row.
        for (int i = startRow; i >= stopRow; --i) {
            // Each step reads the type the same way as findRowSpan, so a type 8 cell may also
            // replace the checker's ranges here.
            short type = this.resolveCellType(checker, i, col);
            if ((CellTypes.isNumberType(type)) || type == CellTypes.RANGE_FORMULA) {
                if (type == CellTypes.RANGE_FORMULA && checker.end == -1) {
                    if (inRun) break;
                    checker.end = i;
                }
                inRun = true;
                if (checker.index == -1) {
                    checker.start = i;
                    checker.index = i;
                } else {
                    checker.start = i;
                }
                continue;
            }
            if (type == -1 || type == CellTypes.EMPTY || type == CellTypes.TEXT) {
                if (!inRun) continue;
                break;
            }
            if (type != CellTypes.BOOLEAN && type != CellTypes.ERROR) continue;
            break;
        }
        return checker;
    }

    /**
     * Picks the range an auto-sum at the first cell of the selection should cover by walking up
     * its column and left along its row, neither walk going past the first row or column of
     * cellRange. The chosen range is handed to the formula manager to become formula bytes; null
     * is returned when neither walk found a run.
     */
    public final byte[] getFormulaBytes(CellRange cellRange) {
        SelectionRange selectionRange = this.getSelection();
        int firstRow = selectionRange.getFirstRow();
        int firstCol = selectionRange.getFirstColumn();
        ColumnExtentChecker colChecker = this.findColSpan(cellRange, firstRow, firstCol);
        RowExtentChecker rowChecker = this.findRowSpan(cellRange, firstRow, firstCol);
        CellRange sumRange = null;
        // When both walks found a run and the row run touches the cell while the column run does
        // not, the row run is used unless isAtEnd holds for the row run and not the column run. In
        // the other cases the column run wins unless isAtEnd holds for it and not for the row run.
        if (colChecker.index > -1 && rowChecker.index > -1) {
            if (colChecker.index != firstRow - 1 && rowChecker.index == firstCol - 1) {
                if (!colChecker.isAtEnd() && rowChecker.isAtEnd()) {
                    sumRange = this.buildColRange(colChecker, firstRow, firstCol);
                } else {
                    sumRange = this.buildRowRange(rowChecker, firstRow, firstCol);
                }
            } else if (colChecker.isAtEnd() && !rowChecker.isAtEnd()) {
                sumRange = this.buildRowRange(rowChecker, firstRow, firstCol);
            } else {
                sumRange = this.buildColRange(colChecker, firstRow, firstCol);
            }
        } else if (colChecker.index > -1 && rowChecker.index == -1) {
            sumRange = this.buildColRange(colChecker, firstRow, firstCol);
        } else if (colChecker.index == -1 && rowChecker.index > -1) {
            sumRange = this.buildRowRange(rowChecker, firstRow, firstCol);
        }
        if (sumRange != null) {
            return this.evaluateRange(sumRange);
        }
        return this.emptyData();
    }

    private CellRange buildRowRange(RowExtentChecker checker, int row, int col) {
        // A one-cell result is used when the nearest run cell is also the first type 8 cell and
        // the checker covers it. Otherwise the run spans start to col - 1, e.g. row = 7, col = 5 and
        // start = 3 give row 7, columns 3 to 4.
        if (this.isRowSpanSingle(checker)) {
            return new CellRange(row, checker.end, row, checker.end);
        }
        return new CellRange(row, checker.start, row, col - 1);
    }

    private CellRange buildColRange(ColumnExtentChecker checker, int row, int col) {
        // A single cell at row end is used when isColSpanSingle holds, that is the nearest run
        // cell is the type 8 cell recorded as end and fitsAboveRow accepts it.
        if (this.isColSpanSingle(checker)) {
            // Otherwise the result covers rows start to row - 1 in column col.
            return new CellRange(checker.end, col, checker.end, col);
        }
        // Example: row 9, column 2 and start 4 give rows 4 to 8 in column 2.
        return new CellRange(checker.start, col, row - 1, col);
    }

    private boolean isRowSpanSingle(RowExtentChecker checker) {
        // True when the nearest run cell, index, is the type 8 cell recorded as end and the
        // checker's fitsLeftOfColumn accepts that column.
        if (checker.end == checker.index && checker.fitsLeftOfColumn(checker.end)) {
            return true;
        }
        return false;
    }

    private boolean isColSpanSingle(ColumnExtentChecker checker) {
        // Column form of isRowSpanSingle, using fitsAboveRow on the row stored in end.
        if (checker.end == checker.index && checker.fitsAboveRow(checker.end)) {
            return true;
        }
        return false;
    }

    // A formula cell whose name resolves to ranges reports type 8 and hands the ranges to the checker.
    private short resolveCellType(CheckerBase checker, int row, int col) {
        // Non-formula entries report their own type. A formula entry unknown to the workbook's
        // formula manager, or whose ranges come back null or empty, reports the type stored on its
        // CellData. The checker's ranges field is overwritten on each type 8 hit, so it holds the
        // ranges of the last such cell scanned.
        CellEntry cellItem = this.getCell(row, col);
        if (cellItem.isFormula()) {
            CellData cellData = (CellData) cellItem;
            Workbook calcWorkbook = (Workbook) this.workbook;
            if (calcWorkbook.getFormulaManager().contains(cellData.getPtg())) {
                FormulaSpan[] formulaSpans = calcWorkbook.getFormulaManager().getRanges(cellData.getPtg(), this.getSheetIndex());
                if (formulaSpans != null && formulaSpans.length > 0) {
                    checker.ranges = formulaSpans;
                    return CellTypes.RANGE_FORMULA;
                }
            }
            return cellData.getType();
        }
        return cellItem.getType();
    }

    private boolean hasCachedFormula(int row, int col) {
        CellEntry cellItem = this.getCell(row, col);
        // A formula counts as cached only when its formula id is in the workbook's name store. The
        // casts need a Workbook, and CellData for formula items.
        return cellItem.isFormula() && ((Workbook) this.getWorkbook()).getFormulaManager().contains(((CellData) cellItem).getPtg());
    }

    private byte[] emptyData() {
        // Stands for "no range found" in getFormulaBytes; pasteData tests the returned bytes
        // against null to stop early.
        return null;
    }

    private byte[] evaluateRange(CellRange range) {
        // The range is tied to this sheet through FormulaConstants.forSheet before the formula
        // manager serializes it.
        return ((Workbook) this.getWorkbook()).getFormulaManager().toBytes(new FormulaSpan(FormulaConstants.forSheet(this), range));
    }

    private FormulaSpan[] getCachedFormulas(int row, int col) {
        // Ranges are resolved against the active sheet's index, not this sheet's index. The cell
        // must be a formula CellData, so the callers in this class test hasCachedFormula first.
        return ((Workbook) this.getWorkbook()).getFormulaManager().getRanges(((CellData) this.getCell(row, col)).getPtg(), this.getWorkbook().getActiveSheetIndex());
    }

    // Walks upward from the given cell in its column and collects the range a new formula should cover.
    private FormulaSpan collectSpanAbove(int row, int col, int topRow, boolean quickScan) {
        // The walk starts at the row where scanFreeRowsBackward stops, going up from the row above
        // the cell and never past row 0.
        int scanRow = this.scanFreeRowsBackward(row - 1, col, col);

        FormulaSpan formulaSpan = new FormulaSpan();

        // jumped is set by a multi-row jump and cleared by the next append, and jumpRow keeps the
        // row where the first jump began. steppedOver and mergeHandled make buildRowResult start
        // from the stop row, while mergeStart and mergeEnd start as col and later hold a merge's
        // column bounds.
        boolean keepWalking = true;
        boolean jumped = false;
        boolean steppedOver = false;
        boolean mergeHandled = false;
        int jumpRow = -1;
        int mergeEnd = col;
        int mergeStart = col;

        // Every pass clears keepWalking first, so a branch that ends in continue without setting it leaves
        // the loop and returns the ranges appended so far. Only branches that set keepWalking keep
        // walking.
        while (keepWalking) {
            keepWalking = false;
            // A cached formula here qualifies when it resolves to one range that is either a
            // single column starting at scanRow whose first cell is row-safe, or a range on the
            // active sheet that starts above scanRow.
            if (this.hasCachedFormula(scanRow, col) && this.isSingleUnit(this.getCachedFormulas(scanRow, col))
                    && (this.startsAtCol(this.getCachedFormulas(scanRow, col), scanRow) && this.isRowFilled(this.getCachedFormulas(scanRow, col)[0].getRange(0))
                            || this.startsAbove(this.getCachedFormulas(scanRow, col), scanRow))) {
                CellRange cellRange = this.getCachedFormulas(scanRow, col)[0].getRange(0);
                // A range that misses this column adds the current cell, or jumpRow's cell after a
                // jump, and ends the walk because keepWalking stays false.
                if (!cellRange.containsColumn(col)) {
                    formulaSpan = this.extendRowSpan(jumped, jumpRow, scanRow, col, formulaSpan);
                    jumped = false;
                    continue;
                }
                // Continuing upward is considered only when the range starts below topRow and the
                // cell just above its first row has no value.
                if (cellRange.getFirstRow() != topRow && !this.hasValue(cellRange.getFirstRow() - 1, col)) {
                    // For a multi-row range whose start cell holds a cached formula, jump to its
                    // start row. jumpRow keeps the row of the first such jump, so extendRowSpan
                    // appends there instead of at the current row.
                    if (cellRange.isMultiRow() && this.hasCachedFormula(cellRange.getFirstRow(), cellRange.getFirstCol())) {
                        if (jumpRow == -1) {
                            jumpRow = scanRow;
                        }
                        scanRow = cellRange.getFirstRow();
                        keepWalking = true;
                        jumped = true;
                        continue;
                    }
                    // When the cell just above the range holds a one-span cached formula whose
                    // first range starts higher still, the walk appends the current cell and moves
                    // onto that cell. If it does not start higher, a plain column range from
                    // scanRowBackward's row to row - 1 is returned at once.
                    if (this.hasCachedFormula(cellRange.getFirstRow() - 1, col) && this.getCachedFormulas(cellRange.getFirstRow() - 1, col).length == 1) {
                        if (this.getCachedFormulas(cellRange.getFirstRow() - 1, col)[0].getRange(0).getFirstRow() < cellRange.getFirstRow() - 1) {
                            formulaSpan = this.extendRowSpan(jumped, jumpRow, scanRow, col, formulaSpan);
                            jumped = false;
                            scanRow = cellRange.getFirstRow() - 1;
                            keepWalking = true;
                            continue;
                        }
                        return new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), this.scanRowBackward(row - 1, col, col), col, row - 1, col);
                    }
                    // isBlockedAbove decides the last case: false appends the current cell and
                    // ends the walk, true builds the result from the stop row.
                    if (!this.isBlockedAbove(cellRange.getFirstRow() - 1, col)) {
                        formulaSpan = this.extendRowSpan(jumped, jumpRow, scanRow, col, formulaSpan);
                        jumped = false;
                        continue;
                    }
                    return this.buildRowResult(row, col, mergeStart, mergeEnd, topRow, scanRow, steppedOver || mergeHandled, quickScan);
                }
                // A range starting at topRow, or with a value just above its start, ends the walk
                // after the current cell is appended.
                formulaSpan = this.extendRowSpan(jumped, jumpRow, scanRow, col, formulaSpan);
                jumped = false;
                continue;
            }
            // Without quickScan, free cells that canMoveUp allows are stepped over one at a time.
            // steppedOver records this, so buildRowResult starts from the stopping row.
            if (!quickScan && !this.hasValue(scanRow, col) && this.canMoveUp(scanRow, col)) {
                --scanRow;
                steppedOver = true;
                keepWalking = true;
                continue;
            }
            // A blank cell that hasCell reports, met before any range was appended and before
            // another merge was handled, is treated as a merge: the walk resumes above it, or at
            // its top when it touches row 0.
            if (!mergeHandled && formulaSpan.getRangeCount() == 0 && !this.hasValue(scanRow, col) && this.hasCell(scanRow, col)) {
                CellRange cellRange = this.getMergedCells().getMergedRange(scanRow, col);
                if (cellRange.getFirstRow() > 0) {
                    scanRow = cellRange.getFirstRow() - 1;
                } else {
                    scanRow = cellRange.getFirstRow();
                }
                // mergeStart takes the merge's start column and mergeEnd its end column;
                // buildRowResult reads them in that order as startCol and endCol.
                mergeStart = cellRange.getFirstCol();
                mergeEnd = cellRange.getLastCol();
                if (jumped) {
                    // After a jump, a merge whose start holds a cached formula ends the walk with
                    // a one-column result starting at scanRow + 1; fromStopRow then depends on
                    // steppedOver alone.
                    if (this.hasCachedFormula(cellRange.getFirstRow(), cellRange.getFirstCol())) {
                        return this.buildRowResult(row, col, col, col, topRow, scanRow + 1, steppedOver, quickScan);
                    }
                    mergeHandled = true;
                    keepWalking = true;
                    continue;
                }
                mergeHandled = true;
                // A merge without a cached formula at its start keeps walking while column cells
                // from row 0 to scanRow are not all blank. Otherwise the merge's start cell is appended
                // and the walk ends.
                if (!this.hasCachedFormula(cellRange.getFirstRow(), cellRange.getFirstCol()) && scanRow != 0 && !this.isColumnRangeBlank(col, 0, scanRow)) {
                    keepWalking = true;
                    continue;
                }
                formulaSpan.appendRange(cellRange.getFirstRow(), cellRange.getFirstCol());
                continue;
            }
            // quickScan, an occupied cell, or a cell with neither value nor text format ends the
            // walk. The result ends at row - 1 and starts no higher than scanRow + 1.
            if (quickScan || this.hasValue(scanRow, col) || !this.hasValue(scanRow, col) && !this.isCellTextFormatted(scanRow, col)) {
                return this.buildRowResult(row, col, mergeStart, mergeEnd, topRow, scanRow + 1, steppedOver || mergeHandled, quickScan);
            }
        }
        return formulaSpan;
    }

    // Walks leftward from the given cell in its row and collects the range a new formula should cover.
    private FormulaSpan collectSpanLeft(int row, int col, int leftCol, boolean quickScan) {
        // The walk starts at the column where scanFreeColumnsBackward stops, going left from the
        // column before the cell and never past column 0.
        int scanCol = this.scanFreeColumnsBackward(col - 1, row, row);

        FormulaSpan formulaSpan = new FormulaSpan();

        // Same state as in collectSpanAbove, with jumpCol in place of jumpRow, and mergeStart and
        // mergeEnd starting as row.
        boolean keepWalking = true;
        boolean jumped = false;
        boolean steppedOver = false;
        boolean mergeHandled = false;
        int jumpCol = -1;
        int mergeEnd = row;
        int mergeStart = row;

        // As in collectSpanAbove, a continue that leaves keepWalking false ends the loop and returns the
        // accumulated span.
        while (keepWalking) {
            keepWalking = false;
            // Same test as collectSpanAbove with rows and columns swapped: one range that is a
            // single row starting at scanCol with a column-safe first cell, or one on the active
            // sheet starting left of scanCol.
            if (this.hasCachedFormula(row, scanCol) && this.isSingleUnit(this.getCachedFormulas(row, scanCol))
                    && (this.startsAtRow(this.getCachedFormulas(row, scanCol), scanCol) && this.isColFilled(this.getCachedFormulas(row, scanCol)[0].getRange(0))
                            || this.startsLeftOf(this.getCachedFormulas(row, scanCol), scanCol))) {
                CellRange cellRange = this.getCachedFormulas(row, scanCol)[0].getRange(0);
                // A range that misses this row adds the current cell, or jumpCol's cell after a
                // jump, and ends the walk.
                if (!cellRange.containsRow(row)) {
                    formulaSpan = this.extendColSpan(jumped, row, jumpCol, scanCol, formulaSpan);
                    jumped = false;
                    continue;
                }
                if (cellRange.getFirstCol() != leftCol && !this.hasValue(row, cellRange.getFirstCol() - 1)) {
                    if (cellRange.isMultiRow() && this.hasCachedFormula(cellRange.getFirstRow(), cellRange.getFirstCol())) {
                        if (jumpCol == -1) {
                            jumpCol = scanCol;
                        }
                        scanCol = cellRange.getFirstCol();
                        keepWalking = true;
                        jumped = true;
                        continue;
                    }
                    if (this.hasCachedFormula(row, cellRange.getFirstCol() - 1) && this.getCachedFormulas(row, cellRange.getFirstCol() - 1).length == 1) {
                        if (this.getCachedFormulas(row, cellRange.getFirstCol() - 1)[0].getRange(0).getFirstCol() < cellRange.getFirstCol() - 1) {
                            formulaSpan = this.extendColSpan(jumped, row, jumpCol, scanCol, formulaSpan);
                            jumped = false;
                            scanCol = cellRange.getFirstCol() - 1;
                            keepWalking = true;
                            continue;
                        }
                        // Here the fallback is a one-row range from scanColumnBackward's column to
                        // col - 1.
                        return new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), row, this.scanColumnBackward(col - 1, row, row), row, col - 1);
                    }
                    // isBlockedAbove is asked about the cell left of the range's first column in
                    // this row.
                    if (!this.isBlockedAbove(row, cellRange.getFirstCol() - 1)) {
                        formulaSpan = this.extendColSpan(jumped, row, jumpCol, scanCol, formulaSpan);
                        jumped = false;
                        continue;
                    }
                    return this.buildColResult(row, col, mergeStart, mergeEnd, leftCol, scanCol, steppedOver || mergeHandled, quickScan);
                }
                formulaSpan = this.extendColSpan(jumped, row, jumpCol, scanCol, formulaSpan);
                jumped = false;
                continue;
            }
            // Without quickScan, free cells to the left are stepped over one column at a time,
            // with canMoveUp deciding as in the upward walk.
            if (!quickScan && !this.hasValue(row, scanCol) && this.canMoveUp(row, scanCol)) {
                --scanCol;
                steppedOver = true;
                keepWalking = true;
                continue;
            }
            if (!mergeHandled && formulaSpan.getRangeCount() == 0 && !this.hasValue(row, scanCol) && this.hasCell(row, scanCol)) {
                CellRange cellRange = this.getMergedCells().getMergedRange(row, scanCol);
                if (cellRange.getFirstCol() > 0) {
                    scanCol = cellRange.getFirstCol() - 1;
                } else {
                    scanCol = cellRange.getFirstCol();
                }
                // Here mergeStart and mergeEnd hold the merge's start and end rows.
                mergeStart = cellRange.getFirstRow();
                mergeEnd = cellRange.getLastRow();
                if (jumped) {
                    if (this.hasCachedFormula(cellRange.getFirstRow(), cellRange.getFirstCol())) {
                        return this.buildColResult(row, col, row, row, leftCol, scanCol + 1, steppedOver, quickScan);
                    }
                    mergeHandled = true;
                    keepWalking = true;
                    continue;
                }
                mergeHandled = true;
                // The merge is walked past while the row's cells from column 0 to scanCol are not
                // all blank, unless its start holds a cached formula; otherwise its start cell is
                // appended and the walk ends.
                if (!this.hasCachedFormula(cellRange.getFirstRow(), cellRange.getFirstCol()) && scanCol != 0 && !this.isRowRangeBlank(row, 0, scanCol)) {
                    keepWalking = true;
                    continue;
                }
                formulaSpan.appendRange(cellRange.getFirstRow(), cellRange.getFirstCol());
                continue;
            }
            // Same stop rule as the upward walk: the result ends at col - 1 and starts no further
            // left than scanCol + 1.
            if (quickScan || this.hasValue(row, scanCol) || !this.hasValue(row, scanCol) && !this.isCellTextFormatted(row, scanCol)) {
                return this.buildColResult(row, col, mergeStart, mergeEnd, leftCol, scanCol + 1, steppedOver || mergeHandled, quickScan);
            }
        }
        return formulaSpan;
    }

    private boolean isRowFilled(CellRange cellRange) {
        // Every cell of the range's first row, from its first to its last column, must pass
        // isRowCellSafe; an empty column span gives true.
        for (int col = cellRange.getFirstCol(); col <= cellRange.getLastCol(); ++col) {
            if (this.isRowCellSafe(cellRange.getFirstRow(), col)) continue;
            return false;
        }
        return true;
    }

    private boolean isColFilled(CellRange cellRange) {
        // Every cell of the range's first column, from its first to its last row, must pass
        // isColCellSafe.
        for (int row = cellRange.getFirstRow(); row <= cellRange.getLastRow(); ++row) {
            if (this.isColCellSafe(row, cellRange.getFirstCol())) continue;
            return false;
        }
        return true;
    }

    private boolean isRowCellSafe(int row, int col) {
        // Row-safe means a cached formula that resolves to one range, that range being a single
        // row whose first column is col.
        return this.hasCachedFormula(row, col) && this.isSingleUnit(this.getCachedFormulas(row, col)) && this.startsAtRow(this.getCachedFormulas(row, col), col);
    }

    private boolean isColCellSafe(int row, int col) {
        // Column-safe means a cached formula that resolves to one range, that range being a single
        // column whose first row is row.
        return this.hasCachedFormula(row, col) && this.isSingleUnit(this.getCachedFormulas(row, col)) && this.startsAtCol(this.getCachedFormulas(row, col), row);
    }

    private boolean startsAtRow(FormulaSpan[] formulaSpans, int col) {
        // Reads only the first range of the first span, which must be a single row starting at
        // column col.
        return formulaSpans[0].getRange(0).isSingleRow() && formulaSpans[0].getRange(0).getFirstCol() == col;
    }

    private boolean startsAtCol(FormulaSpan[] formulaSpans, int row) {
        // Reads only the first range of the first span, which must be a single column starting at
        // row row.
        return formulaSpans[0].getRange(0).isSingleColumn() && formulaSpans[0].getRange(0).getFirstRow() == row;
    }

    private boolean startsAbove(FormulaSpan[] cellSpans, int row) {
        // The span must point at the active sheet, resolved through the workbook, and its first
        // range must start above row.
        return cellSpans[0].getSheetIndex(this.getWorkbook()) == this.getWorkbook().getActiveSheetIndex() && cellSpans[0].getRange(0).getFirstRow() < row;
    }

    private boolean startsLeftOf(FormulaSpan[] cellSpans, int col) {
        // Column form of startsAbove: same sheet test, with the first range starting left of col.
        return cellSpans[0].getSheetIndex(this.getWorkbook()) == this.getWorkbook().getActiveSheetIndex() && cellSpans[0].getRange(0).getFirstCol() < col;
    }

    private boolean isSingleUnit(FormulaSpan[] cellSpans) {
        // Exactly one span holding exactly one range; an empty array or a span with two ranges
        // fails.
        return cellSpans.length == 1 && cellSpans[0].getRangeCount() == 1;
    }

    /**
     * fromStopRow starts the range from getRowStart at stopRow instead of at row. The range always ends
     * at row - 1.
     */
    private FormulaSpan buildRowResult(int row, int col, int startCol, int endCol, int topRow, int stopRow, boolean fromStopRow, boolean quickScan) {
        // The range runs from startCol to endCol, which callers pass as the column bounds of a
        // merge or as the cell's own column.
        FormulaSpan formulaSpan;
        if (fromStopRow) {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), this.getRowStart(stopRow, col), startCol, row - 1, endCol);
            // If the cell at row - 1, endCol is empty and its merged area equals the whole built
            // range, the range collapses to a single cell at its top-left corner.
            if (this.getCell(row - 1, endCol).isEmpty() && this.getMergedCells().getMergedRange(row - 1, endCol).equals(formulaSpan.getRange(0))) {
                formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), formulaSpan.getRange(0).getFirstRow(), formulaSpan.getRange(0).getFirstCol());
            }
        } else {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), this.getRowStart(row, col), startCol, row - 1, endCol);
        }
        // With quickScan the start row is lifted to topRow when it lies above topRow. When it lies
        // below, it is pulled back to topRow unless the cell just above the start holds a cached
        // formula. Example: topRow 2, start 5 and no cached formula at row 4 give start 2.
        if (quickScan) {
            if (formulaSpan.getRange(0).getFirstRow() < topRow) {
                formulaSpan.getRange(0).setStartRow(topRow);
            } else if (formulaSpan.getRange(0).getFirstRow() > topRow
                    && !this.hasCachedFormula(formulaSpan.getRange(0).getFirstRow() - 1, formulaSpan.getRange(0).getFirstCol())) {
                formulaSpan.getRange(0).setStartRow(topRow);
            }
        }
        return formulaSpan;
    }

    private FormulaSpan buildColResult(int row, int col, int startRow, int endRow, int leftCol, int stopCol, boolean fromStopCol, boolean quickScan) {
        // Mirrors buildRowResult: startRow and endRow bound the rows, the start column comes from
        // getColStart at stopCol or at col, and the range always ends at col - 1.
        FormulaSpan formulaSpan;
        if (fromStopCol) {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), startRow, this.getColStart(row, stopCol), endRow, col - 1);
            // The same one-cell collapse applies when the cell left of col is empty and its merged
            // area is exactly the built range.
            if (this.getCell(row, col - 1).isEmpty() && this.getMergedCells().getMergedRange(row, col - 1).equals(formulaSpan.getRange(0))) {
                formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), formulaSpan.getRange(0).getFirstRow(), formulaSpan.getRange(0).getFirstCol());
            }
        } else {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getActiveSheet()), startRow, this.getColStart(row, col), endRow, col - 1);
        }
        // Same rule as buildRowResult, applied to the start column against leftCol.
        if (quickScan) {
            if (formulaSpan.getRange(0).getFirstCol() < leftCol) {
                formulaSpan.getRange(0).setStartCol(leftCol);
            } else if (formulaSpan.getRange(0).getFirstCol() > leftCol
                    && !this.hasCachedFormula(formulaSpan.getRange(0).getFirstRow(), formulaSpan.getRange(0).getFirstCol() - 1)) {
                formulaSpan.getRange(0).setStartCol(leftCol);
            }
        }
        return formulaSpan;
    }

    /**
     * jumped selects jumpRow, the row where a multi-row jump began, over the current row.
     */
    private FormulaSpan extendRowSpan(boolean jumped, int jumpRow, int row, int col, FormulaSpan formulaSpan) {
        // The span is changed in place and returned, so callers that assign the result keep the
        // same object.
        if (jumped) {
            formulaSpan.appendRange(jumpRow, col);
        } else {
            formulaSpan.appendRange(row, col);
        }
        return formulaSpan;
    }

    private FormulaSpan extendColSpan(boolean jumped, int row, int jumpCol, int col, FormulaSpan formulaSpan) {
        // Column form of extendRowSpan: after a jump the cell at jumpCol is appended instead of
        // the one at col.
        if (jumped) {
            formulaSpan.appendRange(row, jumpCol);
        } else {
            formulaSpan.appendRange(row, col);
        }
        return formulaSpan;
    }

    /**
     * Starts at scanFreeRowsBackward's row and walks up over non-empty, blank-type, non-text-formatted
     * cells whose span is not blank. Each such cell must hold no cached formula or a column-safe
     * one. The walk then steps back to the last cell that qualified.
     */
    private int getRowStart(int row, int col) {
        int startRow = this.scanFreeRowsBackward(row - 1, col, col);
        CellEntry cellItem = this.getCell(startRow, col);
        // The guard repeats the loop test, so when the start cell already fails, startRow is
        // neither stepped back nor moved below; only an empty start cell is skipped further down.
        if (!cellItem.isEmpty() && (!this.hasCachedFormula(startRow, col) || this.isColCellSafe(startRow, col))
                && (CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(startRow, col)
                        || cellItem.getType() == CellTypes.RANGE_FORMULA && CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(startRow, col))
                && !this.getDisplayText(cellItem).isBlank()) {
            while (!cellItem.isEmpty() && (!this.hasCachedFormula(startRow, col) || this.isColCellSafe(startRow, col))
                    && (CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(startRow, col)
                            || cellItem.getType() == CellTypes.RANGE_FORMULA && CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(startRow, col))
                    && !this.getDisplayText(cellItem).isBlank()) {
                --startRow;
                cellItem = this.getCell(startRow, col);
            }
            // The loop stops on the first failing row, so stepping back one gives the highest
            // qualifying row, e.g. rows 5 to 3 qualify and row 2 fails gives 3.
            ++startRow;
        }
        // Reached with an empty cell only when the walk did not run; e.g. a scan that stopped on
        // an empty row 3 returns 4.
        if (this.getCell(startRow, col).isEmpty()) {
            ++startRow;
        }
        return startRow;
    }

    private int getColStart(int row, int col) {
        // Column form of getRowStart: walks left from scanFreeColumnsBackward's column over
        // qualifying cells, testing formulas with isRowCellSafe, and returns the leftmost one, or
        // the next column when the start cell is empty.
        int startCol = this.scanFreeColumnsBackward(col - 1, row, row);
        CellEntry cellItem = this.getCell(row, startCol);
        if (!cellItem.isEmpty() && (!this.hasCachedFormula(row, startCol) || this.isRowCellSafe(row, startCol))
                && (CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(row, startCol)
                        || cellItem.getType() == CellTypes.RANGE_FORMULA && CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(row, startCol))
                && !this.getDisplayText(cellItem).isBlank()) {
            while (!cellItem.isEmpty() && (!this.hasCachedFormula(row, startCol) || this.isRowCellSafe(row, startCol))
                    && (CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(row, startCol)
                            || cellItem.getType() == CellTypes.RANGE_FORMULA && CellTypes.isNumberType(cellItem.getType()) && !this.isCellTextFormatted(row, startCol))
                    && !this.getDisplayText(cellItem).isBlank()) {
                --startCol;
                cellItem = this.getCell(row, startCol);
            }
            ++startCol;
        }
        if (this.getCell(row, startCol).isEmpty()) {
            ++startCol;
        }
        return startCol;
    }

    /**
     * Pastes the formula into every range of the current selection, shifting the
     * formula references from cell to cell.
     */
    public final void pasteData(CellRange scanBounds, byte[] formula) throws Exception {

        // Becomes 1 when a range that cannot be edited still passes canApplyToRange; the loop
        // stops there and the saved active cell is restored at the end.
        int result = 0;
        FormulaSpan formulaSpan = null;
        // The clone is rewritten range by range while the live selection is narrowed to the range
        // being filled; it becomes the selection again at the end.
        SelectionRange pasteSelection = (SelectionRange) getSelection().clone();

        int i = 0;

        // Only the first span of the parsed formula is used. A null formula means no auto-sum
        // source, and the first range is then filled by recalculateRange instead.
        if (formula != null) {
            formulaSpan = ((Workbook) this.getWorkbook()).getFormulaManager().getParser().parse(formula, getWorkbook().getActiveSheetIndex())[0];
        }

        for (i = 0; i < pasteSelection.getRangeCount(); i++) {
            // The selection is narrowed to the first range before recalculateRange fills it, and
            // the range it ends with, after adjustRangeBounds and extendRange may have moved it,
            // is copied back into the clone.
            if (formula == null && i == 0) {
                this.getSelection().setRange(pasteSelection.getRange(0).getFirstRow(), pasteSelection.getRange(0).getFirstCol(), pasteSelection.getRange(0).getLastRow(), pasteSelection.getRange(0).getLastCol());
                this.recalculateRange();
                // rebuild selection
                pasteSelection.getRange(i).setRange(this.getSelection().getRange(0).getFirstRow(), this.getSelection().getRange(0).getFirstCol(), this.getSelection().getRange(0).getLastRow(), this.getSelection().getRange(0).getLastCol());
                if (i == pasteSelection.getActiveIndex()) {
                    pasteSelection.setActiveCell(this.getSelection().getActiveRow(), this.getSelection().getActiveCol());
                }

                this.setSelection((SelectionRange) pasteSelection.clone());
            } else {
                // A range with rows that refuse edits is filled through recalculateRange as well,
                // unless canApplyToRange accepts it, in which case the paste stops.
                if (!this.isRangeEditable(pasteSelection.getRange(i))) {
                    if (this.canApplyToRange(pasteSelection.getRange(i))) {
                        result = 1;
                        break;
                    }

                    this.getSelection().setRange(
                            pasteSelection.getRange(i).getFirstRow(),
                            pasteSelection.getRange(i).getFirstCol(),
                            pasteSelection.getRange(i).getLastRow(),
                            pasteSelection.getRange(i).getLastCol());

                    this.recalculateRange();

                    // rebuild selection
                    pasteSelection.getRange(i).setRange(this.getSelection().getRange(0).getFirstRow(), this.getSelection().getRange(0).getFirstCol(), this.getSelection().getRange(0).getLastRow(), this.getSelection().getRange(0).getLastCol());
                    if (i == pasteSelection.getActiveIndex()) {
                        pasteSelection.setActiveCell(this.getSelection().getActiveRow(), this.getSelection().getActiveCol());
                    }

                    this.setSelection((SelectionRange) pasteSelection.clone());

                } else {
                    // For the active range the offsets run from the active cell to the range's
                    // first cell; active cell (5, 3) in a range starting at (2, 1) gives a row
                    // offset of -3 and a column offset of -2.
                    if (i == pasteSelection.getActiveIndex()) {
                        formulaSpan.setRowOffset(pasteSelection.getRange(pasteSelection.getActiveIndex()).getFirstRow() - pasteSelection.getActiveRow());
                        formulaSpan.setColOffset(pasteSelection.getRange(pasteSelection.getActiveIndex()).getFirstCol() - pasteSelection.getActiveCol());
                    }

                    for (int j = pasteSelection.getRange(i).getFirstRow(); j <= pasteSelection.getRange(i).getLastRow(); j++) {
                        for (int k = pasteSelection.getRange(i).getFirstCol(); k <= pasteSelection.getRange(i).getLastCol(); k++) {
                            // The old entry is cloned, and the column and row formats read, before
                            // the write so the change event gets both states; a missing cell is
                            // reported as null.
                            CellEntry old = this.isCellMissing(j, k) ? null : (CellEntry) this.getCell(j, k).clone();
                            short beforeRowStyle = this.getColumnAttributes().getValue(k);
                            short beforeColStyle = this.getRowFormatIndex(j);

                            // Each cell gets the current span serialized and is registered with
                            // the calculation; the span is then cloned and given a column offset
                            // of 1 before the next cell in the row is written.
                            this.applyRangeValue(j, k, formulaSpan);
                            this.addFormulaCell((CellData) this.getCell(j, k));

                            formulaSpan = (FormulaSpan) formulaSpan.clone();
                            formulaSpan.setColOffset(1);

                            this.fireCellChanged(j, k, old, this.getCell(j, k), beforeRowStyle, beforeColStyle, this.getColumnAttributes().getValue(k), this.getRowFormatIndex(j));
                        }

                        // At the end of each row the span is rebuilt from the formula now stored
                        // in the row's first cell and given a row offset of 1, so the next row
                        // starts from that cell's formula.
                        byte[] bytes = ((CellData) this.getCell(j, pasteSelection.getRange(i).getFirstCol())).getPtg();
                        formulaSpan = ((Workbook) this.getWorkbook()).getFormulaManager().getParser().parse(bytes, getWorkbook().getActiveSheetIndex())[0];
                        formulaSpan.setRowOffset(1);
                    }
                }
            }

            // Before moving on, the active cell goes to the next range: the saved active cell if
            // that range is the active one, otherwise its first cell.
            if (i + 1 < pasteSelection.getRangeCount()) {
                // move anchor
                if (i + 1 == pasteSelection.getActiveIndex()) {
                    this.getSelection().setActiveCell(pasteSelection.getActiveRow(), pasteSelection.getActiveCol());
                } else {
                    this.getSelection().setActiveCell(pasteSelection.getRange(i + 1).getFirstRow(), pasteSelection.getRange(i + 1).getFirstCol());
                }

                // prepare data for the next range
                if (this.isRangeEditable(pasteSelection.getRange(i + 1))) {
                    // An editable next range gets a fresh source from getFormulaBytes. A null
                    // result ends the loop with i pointing at that next range, so it and the
                    // ranges after it stay selected.
                    byte[] nextBytes = this.getFormulaBytes(scanBounds);

                    if (nextBytes == null) {
                        i++;
                        break;
                    }

                    formulaSpan = ((Workbook) this.getWorkbook()).getFormulaManager().getParser().parse(nextBytes, getWorkbook().getActiveSheetIndex())[0];
                } else {
                    // A range that cannot be edited becomes the live selection with its first cell
                    // as anchor, ready for recalculateRange in the next pass.
                    this.getSelection().setRangeWithAnchor(
                            pasteSelection.getRange(i + 1).getFirstRow(),
                            pasteSelection.getRange(i + 1).getFirstCol(),
                            pasteSelection.getRange(i + 1).getFirstRow(),
                            pasteSelection.getRange(i + 1).getFirstCol(),
                            pasteSelection.getRange(i + 1).getLastRow(),
                            pasteSelection.getRange(i + 1).getLastCol());
                }
            }

        }

        // restore selection
        this.setSelection(pasteSelection);
        // keep only the ranges that were not processed
        if (i < pasteSelection.getRangeCount()) {
            // Example: with three ranges and a stop before the second, ranges 1 and 2 stay
            // selected and index 0 becomes active.
            CellRange[] remain = new CellRange[pasteSelection.getRangeCount() - i];
            System.arraycopy(pasteSelection.getRanges(), i, remain, 0, remain.length);
            this.getSelection().setRanges(remain);
            this.getSelection().setActiveIndex(0);

            // After a stop caused by canApplyToRange the saved active cell is kept; otherwise the
            // first remaining range's first cell becomes active.
            if (result != 0) {
                this.getSelection().setActiveCell(pasteSelection.getActiveRow(), pasteSelection.getActiveCol());
            } else {
                this.getSelection().setActiveCell(remain[0].getFirstRow(), remain[0].getFirstCol());
            }
        }

        firePropertyChange("selection", null, this.getSelection());

    }

    public final boolean canApplyToRange(CellRange area) {
        // Only horizontal ranges can pass. The first cell of each row must exist, be unmerged and
        // editable, and hold a formula whose first parsed range is a single column starting on
        // that same row.
        if (area.isHorizontal()) {
            for (int i = area.getFirstRow(); i <= area.getLastRow(); i++) {
                if (this.isCellMissing(i, area.getFirstCol())) {
                    return false;
                }
                if (this.isMergedCell(i, area.getFirstCol()) ||
                        !this.isCellEditable(i, area.getFirstCol())) {
                    return false;
                }
                CellData cd = (CellData) this.getCell(i, area.getFirstCol());
                byte[] bytes = cd.getPtg();
                FormulaSpan[] fs = ((Workbook) this.getWorkbook()).getFormulaManager().getParser().parse(bytes, getWorkbook().getActiveSheetIndex());
                if (!this.startsAtCol(fs, i)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    private void applyRangeValue(int row, int col, FormulaSpan data) {
        // Writes the span as formula bytes into (row, col). A cell with style index 0 takes the
        // style the workbook's getStyleIndex gives for this cell combined with the number format
        // index of the span's first cell.
        final byte[] arr = ((Workbook) workbook).getFormulaManager().getParser().serialize(data);

        final CellRange area = data.getRange(0);

        short si = getCellStyleIndex(row, col);
        short formatIdx = getFormatAt(area.getFirstRow(), area.getFirstCol()).getFormatIndex();

        if (si == 0) {
            si = ((Workbook) workbook).getStyleIndex(getSheetIndex(), row, col, formatIdx);
        }
        setCell(row, col, arr, null, (byte) 0, si);
    }

    private short applyNumberFormat(int row, int col, short idx) {
        // When idx is nonzero and the cell's format has number format 0, a copy of the format
        // carrying idx is registered and that style index returned; in every other case the cell's
        // current style index comes back. The number format entry at idx is added to the number
        // format list again before registering.
        CellFormat fmt = this.getFormatAt(row, col);
        if (idx != 0 && fmt.getFormatIndex() == 0) {
            fmt = (CellFormat) fmt.clone();
            fmt.setFormatIndex(idx);

            workbook.getNumberFormats().add(workbook.getNumberFormats().get(idx));
            idx = (short) workbook.getStyleTable().register(fmt);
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

        if (rangeChangeListener != null) {
            rangeChangeListener.beforeChange(event);
        }

    }

    /**
     * Adjusts and then fills every range of the current selection.
     */
    public final void recalculateRange() throws Exception {
        for (int rangeIndex = 0; rangeIndex < this.getSelection().getRangeCount(); rangeIndex++) {
            // Each range is adjusted before it is filled. adjustRangeBounds throws
            // "ShouldDoAutoSumSingle" for a one-cell candidate after restoring its bounds, which
            // also skips the remaining ranges.
            adjustRangeBounds(getSelection().getRange(rangeIndex));
            extendRange(getSelection().getRange(rangeIndex));
        }
    }

    private void adjustRangeBounds(CellRange range) throws Exception {
        final CellRange srcBase = (CellRange) range.clone();

        // When a cell of the last row cannot be edited, the top moves down past blank rows,
        // stopping no lower than the last row; e.g. rows 2..6 with rows 2 and 3 blank start at row
        // 4.
        if (!this.isRowFullyEditable(range.getLastRow(), range.getFirstCol(), range.getLastCol())) {
            int result = scanRowForward(range.getFirstRow(), range.getFirstCol(), range.getLastCol(), range.getLastRow());
            range.setStartRow(result);
        }

        // Same rule for columns: the left edge moves right past columns without values, stopping
        // at the last column.
        if (!this.isColumnFullyEditable(range.getLastCol(), range.getFirstRow(), range.getLastRow())) {
            int result = scanColumnForward(range.getFirstCol(), range.getFirstRow(), range.getLastRow(), range.getLastCol());
            range.setStartCol(result);
        }

        // The active cell follows the new top-left corner.
        this.getSelection().setActiveCell(range.getFirstRow(), range.getFirstCol());
        // An auto-sum candidate is put back to its original bounds before the exception, so the
        // caller sees the range unchanged.
        if (range.isAutoSumCandidate()) {
            range.setRange(srcBase.getFirstRow(), srcBase.getFirstCol(), srcBase.getLastRow(), srcBase.getLastCol());
            throw new Exception("ShouldDoAutoSumSingle");
        }
    }

    private void extendRange(CellRange range) throws Exception {
        // Chooses where the sums go. A last row whose cells are each a number, text or editable
        // takes them, together with the last column for a non-horizontal range whose last column
        // qualifies too. If only the last column qualifies it takes the sums. Otherwise a one-cell
        // candidate throws and the range grows by a row or a column to hold them.
        if (this.isRowReadyAt(range.getLastRow(), range.getFirstCol(), range.getLastCol())) {
            if (!range.isHorizontal() && this.isColumnReadyAt(range.getLastCol(), range.getFirstRow(), range.getLastRow())) {
                // A vertical range whose first row has values is summed across into its last
                // column instead of along both edges.
                if (range.isVertical() && !this.isRowRangeBlank(range.getFirstRow(), range.getFirstCol(), range.getLastCol())) {
                    this.fillLastColumn(range);
                } else {
                    this.fillRangeEdges(range);
                }
            } else {
                this.fillLastRow(range);
            }
        }
        else if (this.isColumnReadyAt(range.getLastCol(), range.getFirstRow(), range.getLastRow())) {
            this.fillLastColumn(range);
        }
        else {
            if (range.isAutoSumCandidate()) {
                throw new Exception("ShouldDoAutoSumSingle");
            }
            if (range.isVertical()) {
                this.fillColumnRight(range);
            } else {
                this.fillRowBelow(range);
            }
        }
    }

    private void fillRowBelow(CellRange range) {
        // The range grows one row down, and the sums go into the first row at or below that new
        // last row which holds an editable cell or is blank.
        range.setEndRow(range.getLastRow() + 1);
        int targetRow = this.findFirstEditableRow(range.getLastRow(), range.getFirstCol(), range.getLastCol());
        this.fillRowRange(targetRow, range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
    }

    private void fillColumnRight(CellRange range) {
        // The range grows one column right, and the sums go into the first column at or right of
        // the new last column that holds an editable cell or has no values.
        range.setEndColumn(range.getLastCol() + 1);
        int targetCol = this.findFirstEditableColumn(range.getLastCol(), range.getFirstRow(), range.getLastRow());
        this.fillColumnRange(targetCol, range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
    }

    private void fillLastRow(CellRange range) {
        this.fillRowRange(range.getLastRow(), range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
    }

    private void fillLastColumn(CellRange range) {
        this.fillColumnRange(range.getLastCol(), range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
    }

    private void fillRangeEdges(CellRange range) {
        // The row pass stops one column short, so the corner cell is written only by the column
        // pass, after the last row already holds the column sums.
        this.fillRowRange(range.getLastRow(), range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol() - 1);
        this.fillColumnRange(range.getLastCol(), range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
    }

    private void fillRowRange(int targetRow, int startRow, int startCol, int endRow, int endCol) {
        // For each column, when rows startRow..endRow - 1 hold no values, a plain range over them
        // is written at endRow if that cell is editable; startRow 2 and endRow 6 sum rows 2 to 5.
        // Otherwise, unless the end cell is locked on a protected sheet, collectSpanAbove picks
        // the range and the formula goes to targetRow.
        FormulaSpan formulaSpan;
        for (int j = startCol; j <= endCol; j++) {
            if (this.isColumnRangeWithoutValues(j, startRow, endRow - 1)) {
                if (this.isCellEditable(endRow, j)) {
                    final CellEntry oldEntry = this.isCellMissing(endRow, j) ? null : (CellEntry) this.getCell(endRow, j).clone();
                    final short beforeRowStyle = this.getColumnAttributes().getValue(j);
                    final short beforeColStyle = this.getRowFormatIndex(endRow);

                    formulaSpan = new FormulaSpan(FormulaConstants.forSheet(getWorkbook().getActiveSheet()), startRow, j, endRow - 1, j);
                    applyRangeValue(endRow, j, formulaSpan);
                    this.addFormulaCell((CellData) this.getCell(endRow, j));

                    this.fireCellChanged(endRow, j, oldEntry, this.getCell(endRow, j), beforeRowStyle, beforeColStyle, this.getColumnAttributes().getValue(j), this.getRowFormatIndex(endRow));
                }
            }
            else if (!(this.getFormatAt(endRow, j).isLocked() && this.isProtected())) {
                final CellEntry oldEntry = this.isCellMissing(targetRow, j) ? null : (CellEntry) this.getCell(targetRow, j).clone();
                final short beforeRowStyle = this.getColumnAttributes().getValue(j);
                final short beforeColStyle = this.getRowFormatIndex(targetRow);

                // quickScan is true here, so the walk stops at the first occupied cell and its
                // start is pulled to startRow as buildRowResult describes.
                formulaSpan = collectSpanAbove(endRow, j, startRow, true);
                applyRangeValue(targetRow, j, formulaSpan);
                this.addFormulaCell((CellData) this.getCell(targetRow, j));
                this.fireCellChanged(targetRow, j, oldEntry, this.getCell(targetRow, j), beforeRowStyle, beforeColStyle, this.getColumnAttributes().getValue(j), this.getRowFormatIndex(targetRow));
            }
        }
    }

    private void fillColumnRange(int targetCol, int startRow, int startCol, int endRow, int endCol) {
        // Column form of fillRowRange: a row with no values between startCol and endCol - 1 gets a
        // plain row range at endCol, other rows get collectSpanLeft's range at targetCol unless
        // the end cell is locked on a protected sheet.
        FormulaSpan formulaSpan;
        for (int i = startRow; i <= endRow; i++) {
            if (this.isRowRangeBlank(i, startCol, endCol - 1)) {
                if (this.isCellEditable(i, endCol)) {
                    final CellEntry oldEntry = this.isCellMissing(i, endCol) ? null : (CellEntry) this.getCell(i, endCol).clone();
                    final short beforeRowStyle = this.getColumnAttributes().getValue(endCol);
                    final short beforeColStyle = this.getRowFormatIndex(i);

                    formulaSpan = new FormulaSpan(FormulaConstants.forSheet(getWorkbook().getActiveSheet()), i, startCol, i, endCol - 1);
                    applyRangeValue(i, endCol, formulaSpan);
                    this.addFormulaCell((CellData) this.getCell(i, endCol));
                    fireCellChanged(i, endCol, oldEntry, this.getCell(i, endCol), beforeRowStyle, beforeColStyle, this.getColumnAttributes().getValue(endCol), this.getRowFormatIndex(i));
                }
            }
            else if (!(this.getFormatAt(i, endCol).isLocked() && this.isProtected())) {
                final CellEntry oldEntry = this.isCellMissing(i, targetCol) ? null : (CellEntry) this.getCell(i, targetCol).clone();
                final short beforeRowStyle = this.getColumnAttributes().getValue(targetCol);
                final short beforeColStyle = this.getRowFormatIndex(i);

                formulaSpan = collectSpanLeft(i, endCol, startCol, true);
                applyRangeValue(i, targetCol, formulaSpan);
                this.addFormulaCell((CellData) this.getCell(i, targetCol));
                this.fireCellChanged(i, targetCol, oldEntry, this.getCell(i, targetCol), beforeRowStyle, beforeColStyle, this.getColumnAttributes().getValue(targetCol), this.getRowFormatIndex(i));
            }
        }
    }

    private boolean isRowReadyAt(int row, int col, int stopAt) {
        // False at the first cell that is neither a number nor text and fails isCellEditable; true
        // when every cell from col to stopAt passes.
        for (int i = col; i <= stopAt; i++) {
            CellEntry entry = this.getCell(row, i);
            if (!entry.isNumber() && !entry.isText() &&
                    !this.isCellEditable(row, i)) {
                return false;
            }
        }

        return true;
    }

    private boolean isColumnReadyAt(int col, int row, int stopAt) {
        // Column form of isRowReadyAt over rows row..stopAt.
        for (int i = row; i <= stopAt; i++) {
            CellEntry entry = this.getCell(i, col);
            if (!entry.isNumber() && !entry.isText() &&
                    !this.isCellEditable(i, col)) {
                return false;
            }
        }

        return true;
    }

    private boolean isColumnFullyEditable(int colIdx, int startRowIdx, int endRowIdx) {
        // True only when isCellEditable passes for every row of the column span; an empty span,
        // start after end, passes.
        for (int rowIdx = startRowIdx; rowIdx <= endRowIdx; rowIdx++) {
            if (!this.isCellEditable(rowIdx, colIdx)) {
                return false;
            }
        }

        return true;
    }

    private boolean isRowFullyEditable(int rowIdx, int startColIdx, int endColIdx) {
        // True only when isCellEditable passes for every column of the row span.
        for (int colIdx = startColIdx; colIdx <= endColIdx; colIdx++) {
            if (!this.isCellEditable(rowIdx, colIdx)) {
                return false;
            }
        }

        return true;
    }

    public final int findFirstEditableRow(int startRow, int startCol, int endCol) {
        // Returns the first row holding an editable cell, or the first row for which
        // isRowRangeBlank holds.
        while (!isRowRangeBlank(startRow, startCol, endCol)) {
            for (int colIdx = startCol; colIdx <= endCol; colIdx++) {
                if (isCellEditable(startRow, colIdx)) {
                    return startRow;
                }
            }
            // The walk has no row limit of its own; it moves on until a row holds an editable cell
            // or isRowRangeBlank accepts it.
            startRow++;
        }

        return startRow;
    }

    public final int findFirstEditableColumn(int startCol, int startRow, int endRow) {
        // Column form of findFirstEditableRow: returns the first column from startCol with an
        // editable cell among startRow..endRow, or the first column without values.
        while (!isColumnRangeWithoutValues(startCol, startRow, endRow)) {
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
        // Skips blank rows from startRow downward and returns the first non-blank row, stopping at
        // getMaxRow at most.
        int maxRow = this.getMaxRow();
        while (startRow < maxRow && isRowRangeBlank(startRow, startCol, endCol)) {
            startRow++;
        }

        return startRow;
    }

    public final int findColumnEnd(int startCol, int startRow, int endRow) {
        // Skips columns without values from startCol rightward, stopping at getMaxColumn at most.
        short maxColumn = this.getMaxColumn();
        while (startCol < maxColumn && isColumnRangeWithoutValues(startCol, startRow, endRow)) {
            startCol++;
        }

        return startCol;
    }

    public final int scanRowForward(int startRowIdx, int startColIdx, int endColIdx, int endRowIdx) {
        // Like findRowEnd but bounded by endRowIdx: start 2 and end 6 with rows 2 and 3 blank
        // returns 4, and all rows blank returns 6.
        while (startRowIdx < endRowIdx && isRowRangeBlank(startRowIdx, startColIdx, endColIdx)) {
            startRowIdx++;
        }

        return startRowIdx;
    }

    public final int scanColumnForward(int startColIdx, int startRowIdx, int endRowIdx, int endColIdx) {
        // Column form of scanRowForward, bounded by endColIdx.
        while (startColIdx < endColIdx && isColumnRangeWithoutValues(startColIdx, startRowIdx, endRowIdx)) {
            startColIdx++;
        }

        return startColIdx;
    }

    public final int scanRowBackward(int startRowIdx, int startColIdx, int endColIdx) {
        // Moves up while isRowSpanBlocked holds, never past row 0. If it moved and stopped above 0
        // it steps back one, so start 9 with rows 9..6 matching and row 5 not returns 6, while a
        // walk that reaches 0 returns 0.
        int initialRowIdx = startRowIdx;
        while (startRowIdx > 0 && isRowSpanBlocked(startRowIdx, startColIdx, endColIdx)) {
            startRowIdx--;
        }
        if (startRowIdx != 0 && startRowIdx < initialRowIdx) {
            startRowIdx++;
        }

        return startRowIdx;
    }

    public final int scanColumnBackward(int startColIdx, int startRowIdx, int endRowIdx) {
        // Column form of scanRowBackward with isColSpanBlocked, stepping back one column when it
        // stopped above 0.
        int initialColIdx = startColIdx;
        while (startColIdx > 0 && isColSpanBlocked(startColIdx, startRowIdx, endRowIdx)) {
            startColIdx--;
        }
        if (startColIdx != 0 && startColIdx < initialColIdx) {
            startColIdx++;
        }

        return startColIdx;
    }

    public final int scanFreeRowsBackward(int startRow, int startCol, int endCol) {
        // Moves up while isRowRangeFree holds and returns the first row where it fails, or 0;
        // unlike scanRowBackward it does not step back, so start 8 with rows 8 and 7 free returns
        // 6.
        while (startRow > 0 && isRowRangeFree(startRow, startCol, endCol)) {
            startRow--;
        }

        return startRow;
    }

    public final int scanFreeColumnsBackward(int startCol, int startRow, int endRow) {
        // Column form of scanFreeRowsBackward with isColRangeFree.
        while (startCol > 0 && isColRangeFree(startCol, startRow, endRow)) {
            startCol--;
        }

        return startCol;
    }

    public final int scanBlankRowsBackward(int startRow, int startCol, int endCol) {
        // Moves up over rows that isRowRangeBlank accepts and returns the first one it rejects, or
        // 0.
        while (startRow > 0 && isRowRangeBlank(startRow, startCol, endCol)) {
            startRow--;
        }

        return startRow;
    }

    public final int scanBlankColumnsBackward(int startCol, int startRow, int endRow) {
        // Moves left over columns without values and returns the first one that has a value, or 0.
        while (startCol > 0 && isColumnRangeWithoutValues(startCol, startRow, endRow)) {
            startCol--;
        }

        return startCol;
    }

    private void setRangeValue(int start, int end, IndexSpan range, short style) {

        // Styles rows start..end over the column span. Style 0 clears their styles, a span
        // covering every column restyles each whole row, and otherwise each row entry applies the
        // style to the span.
        if (style == 0) {
            CellRange area = new CellRange(start, range.getStart(), end, range.getEnd());
            clearStyles(new SelectionRange(area));
        } else if (range.isFull(this)) {
            setRangeStyle(start, end, style);
        } else {
            for (int index = start; index <= end; index++) {
                CellAttributeRange row = (CellAttributeRange) getRow(index);
                row.applyValue(this.getWorkbook(), range, style);
            }
        }
    }

    private void setRangeStyle(int start, int end, short style) {
        // Each row entry between start and end has all of its values set to the style.
        for (int index = start; index <= end; index++) {
            CellAttributeRange row = (CellAttributeRange) getRow(index);
            row.setAllValues(this.getWorkbook(), style);
        }
    }

    /**
     * Applies the style to the cells of the area; a style of 0 clears the styles.
     */
    public final void setCellStyle(CellRange area, short styleIdx) {
        // applyStyleFlag runs for every style, including 0, before the cells change.
        applyStyleFlag(area, styleIdx);

        if (styleIdx == 0) {
            clearStyles(new SelectionRange(area));
        } else if (area.spansAllRows(workbook)) {
            columnStyles.setStyle(styleIdx, area.getColumnRange());
            setRangeValue(this.getRowIntersection(), this.getColumnIntersection(), area.getColumnRange(), styleIdx);
        } else {
            setRangeValue(area.getFirstRow(), area.getLastRow(), area.getColumnRange(), styleIdx);
        }
    }

    protected void parseAndSetInput(SelectionRange ss, String input, int startRow, int startCol, String font) {
        // Blank or whitespace-only input stores nothing. For a non-numeric cell only the row
        // entry is updated: the cell takes the style getMaxStyle gives.
        if (input.trim().equals("")) {
            if (!getCell(startRow, startCol).isNumber()) {
                this.setRow(startRow, ((CellAttributeRange) getOrCreateRowEntry(startRow)).applyToSheetRange(this, 1, getMaxStyle(), new IndexSpan(startCol, startCol)));
            }
            return;
        }

        // The kind of the cell's current number format picks among the text, number, percent, date
        // and currency handling below.
        int type = workbook.getNumberFormats().getFormatType(getCellNumberFormat(startRow, startCol).getFormatId());

        // A leading apostrophe forces text: the format gets the quote prefix, plus wrap text when
        // the input has a line break, and the input without the apostrophe is stored, so "'0123"
        // stores "0123".
        if (input.length() >= 1 && input.charAt(0) == '\'') { // forced text
            CellFormat fmt = (CellFormat) this.getFormatAt(startRow, startCol).clone();
            fmt.setQuotePrefix(true);

            if (input.indexOf('\n') != -1 && !fmt.isWrapText()) {
                fmt.setWrapText(true);
            }

            this.setCellFormat(startRow, startCol, (short) this.getWorkbook().getStyleTable().register(fmt));
            if (input.length() == 1) { // lone forced text character
                // The value is written with the style index of the active cell of ss, which is not
                // necessarily (startRow, startCol).
                this.setRangeValue(startRow, startCol, "", getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            } else {
                this.setRangeValue(startRow, startCol, input.substring(1), getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            }

            //refresh dependences
            RangeHelper helper = getNumberParserHelper();
            if (helper != null) {
                helper.refresh();
            }

            // Input starting with "=" and longer than one character goes to setCellFormulaAt; a
            // lone "=" falls through to the value checks.
            return;
        } else if (input.length() > 1 && input.charAt(0) == '=') { // formula

            this.setCellFormulaAt(ss, startRow, startCol, input, false, font);

        } else if (FormatTypes.isTextFormat(type)) {
            // A text number format sends the input to setTextInput unparsed, so "007" is not
            // turned into a number.
            setTextInput(startRow, startCol, input, font);
        } else {

            // Matching is case-blind after trimming, so " TRUE " becomes a boolean.
            if (input.substring(0, input.length()).trim().toLowerCase(Locale.US).equals("true")) {// check to see if it is a boolean
                this.setRangeValue(startRow, startCol, true, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            } else if (input.substring(0, input.length()).trim().toLowerCase(Locale.US).equals("false")) {// check to see if it is a boolean
                this.setRangeValue(startRow, startCol, false, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
            } else {
                double val = 0;
                boolean isNumber = false;
                try {
                    // Under a number format doubleParser is tried first, and a percent format
                    // scales its result, so 50 typed into a percent cell stores 0.5.
                    if (FormatTypes.isNumberFormat(type)) {
                        val = doubleParser.parse(input.toCharArray());
                        if (FormatTypes.isPercentFormat(type)) {
                            val *= 0.01;
                        }
                        this.setRangeValue(startRow, startCol, val, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
                        isNumber = true;
                    }
                } catch (NumberFormatException e) { }
                // The remaining parsers run in order: setNumericInput, then the number formats'
                // parseInput with the workbook's separator, then parseText. Each
                // NumberFormatException passes the text to the next, and when all of them fail it
                // is stored as text.
                try {
                    if (!isNumber)
                        setNumericInput(startRow, startCol, input);
                } catch (NumberFormatException e) {
                    try {
                        getWorkbook().getNumberFormats().parseInput(getWorkbook().getNumberFormats(), parsedInput, input, getWorkbook().getOptions().getSeparator());
                        this.setRangeValue(startRow, startCol, parsedInput.value, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
                        // The style from parseInput is set on the cell only when the cell does not
                        // already have a date format, so an existing date format is kept.
                        if (!FormatTypes.isDateFormat(type)) {
                            ((Workbook) this.getWorkbook()).setCellStyle(getSheetIndex(), startRow, startCol, parsedInput.formula);
                        }
                    } catch (NumberFormatException e1) {
                        try {
                            workbook.getNumberFormats().parseText(workbook.getNumberFormats(), input, parsedInput);
                            this.setRangeValue(startRow, startCol, parsedInput.value, getCellStyleIndex(ss.getActiveRow(), ss.getActiveCol()));
                            // The style from parseText is skipped when the cell already has a
                            // currency format.
                            if (!FormatTypes.isCurrencyFormat(type)) {
                                ((Workbook) this.getWorkbook()).setCellStyle(getSheetIndex(), startRow, startCol, parsedInput.formula);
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
        // Callers catch NumberFormatException around this method and fall back to other parsers.
        getNumberParser().parseNumber(getWorkbook().getNumberFormats(), numValStr.toCharArray());
        final double retVal = getNumberParser().getNumberValue();
        final CellFormat fl = getFormatAt(startRow, startCol);
        final NumberFormatEntry fe = getWorkbook().getNumberFormats().get(fl.getFormatIndex());
        final boolean percentSign = workbook.getNumberFormats().isPercentType(fe.getPattern());
        final short inputValueType = getNumberParser().getValueType();

        boolean styleNeeded = false;
        // Value types 9 and 10 get a new style only when the cell's pattern is not a percent type;
        // any other nonzero type gets one, and type 0 gets none.
        boolean percentageStyle = inputValueType == 9 || inputValueType == 10;

        if (inputValueType != 0) {
            if (percentageStyle) { // in the case of % style already set, no need to set style
                styleNeeded = !percentSign;
            } else {
                styleNeeded = true;
            }
        }

        if (styleNeeded) {
            ((Workbook) getWorkbook()).setCellStyle(getSheetIndex(), startRow, startCol, inputValueType);
        }

        double value = retVal;

        // A number typed without a percent type into a percent-formatted cell is divided by 100,
        // so 25 becomes 0.25; types 9 and 10 are stored as parsed.
        if (percentSign && !percentageStyle) {
            value *= 0.01;
        }

        this.setRangeValue(startRow, startCol, value, getCellStyleIndex(startRow, startCol));
    }

    final protected ValueBuffer getNumberParser() {
        return numberParser;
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
            // Input starting with "#" that ParsedFormula.parse accepts is stored as that parsed
            // value, and the refresh, wrap and font steps below are skipped.
            ParsedFormula parsedFormula = ParsedFormula.parse(input);
            if (parsedFormula != null) {
                short si = getCellStyleIndex(startRow, startCol);
                setRangeValue(startRow, startCol, parsedFormula.getValue(), si);
                return;
            }
        }

        short si = getCellStyleIndex(startRow, startCol);
        // The text keeps the cell's current style index.
        setRangeValue(startRow, startCol, input, si);

        //Refresh dependences
        RangeHelper helper = getNumberParserHelper();
        if (helper != null) {
            helper.refresh();
        }

        // wrap multi-line text
        if (input.indexOf('\n') != -1) {
            CellFormat fmt = this.getFormatAt(startRow, startCol);
            // The format is cloned and the copy registered instead of changing the stored format
            // object.
            if (!fmt.isWrapText()) {
                fmt = (CellFormat) fmt.clone();
                fmt.setWrapText(true);
                this.setCellFormat(startRow, startCol, (short) this.getWorkbook().getStyleTable().register(fmt));
            }
        }

        this.applyFontIfChanged(startRow, startCol, font);
    }

    private void applyFontIfChanged(int startRow, int startCol, String font) {
        // Changes the font only when the script type of the given font differs from that of the
        // cell's font. The font record and the format are cloned, the record added to the style
        // records and the format registered; a null font changes nothing.
        if (font == null) {
            return;
        }

        // checking if the input font differs from the cell font
        CellFormat fmt = this.getFormatAt(startRow, startCol);

        StyleRecord sr = this.getFont(fmt);
        FontEntry oFont = FontRegistry.getFont(sr.getFontName());
        FontEntry inputFont = FontRegistry.getFont(font);

        if (oFont.getScriptType() == inputFont.getScriptType()) {
            return;
        }

        sr = (StyleRecord) sr.clone();
        sr.setFontName(font);

        int fidx = getWorkbook().getStyleRecords().addStyleRecord(sr);

        fmt = (CellFormat) fmt.clone();
        fmt.setFontIndex((short) fidx);

        this.setCellFormat(startRow, startCol, (short) this.getWorkbook().getStyleTable().register(fmt));
    }

    public final void setInputValue(SelectionRange ss, int row, int col, String input, String font) {
        // Simpler sibling of parseAndSetInput: forced text, text formats, booleans and numbers are
        // handled alike, but formulas are not, the doubleParser path has no percent scaling and
        // parseText is never tried.
        if (input != null && !input.equals("")) {
            int type = workbook.getNumberFormats().getFormatType(getCellNumberFormat(row, col).getFormatId());

            // Here the quote-prefixed format is registered and passed as the style of the new
            // value rather than set on the cell first.
            if (input.length() >= 1 && input.charAt(0) == '\'') { //  forced text
                CellFormat fmt = (CellFormat) this.getFormatAt(row, col).clone();
                fmt.setQuotePrefix(true);
                short si = (short) this.getWorkbook().getStyleTable().register(fmt);
                if (input.length() == 1) { // lone forced text character
                    this.setRangeValue(row, col, "", si);
                } else {
                    this.setRangeValue(row, col, input.substring(1), si);
                }

                return;
            }

            if (FormatTypes.isTextFormat(type)) {
                this.setRangeValue(row, col, input, getCellStyleIndex(row, col));
            } else {
                if (input.substring(0, input.length()).trim().toLowerCase(Locale.US).equals("true")) {// check to see if it is a boolean
                    this.setRangeValue(row, col, true, getCellStyleIndex(row, col));

                } else if (input.substring(0, input.length()).trim().toLowerCase(Locale.US).equals("false")) {// check to see if it is a boolean
                    this.setRangeValue(row, col, false, getCellStyleIndex(row, col));

                } else {
                    double val = 0;
                    boolean isNumber = false;
                    try {
                        // doubleParser is tried only when the format is both a number and a
                        // currency format.
                        if (FormatTypes.isNumberFormat(type) && FormatTypes.isCurrencyFormat(type)) {
                            val = doubleParser.parse(input.toCharArray());
                            this.setRangeValue(row, col, val, getCellStyleIndex(row, col));
                            isNumber = true;
                        }
                    } catch (NumberFormatException e) { }
                    try {
                        if (!isNumber) {
                            setNumericInput(row, col, input);
                        }
                    } catch (NumberFormatException e) {
                        try {
                            getWorkbook().getNumberFormats().parseInput(getWorkbook().getNumberFormats(), parsedInput, input, getWorkbook().getOptions().getSeparator());
                            // Unlike parseAndSetInput, the style from parseInput is set before the
                            // value is written, and any exception from this step sends the input
                            // to setTextInput.
                            if (!FormatTypes.isDateFormat(type)) {
                                ((Workbook) this.getWorkbook()).setCellStyle(getSheetIndex(), row, col, parsedInput.formula);
                            }
                            this.setRangeValue(row, col, parsedInput.value, getCellStyleIndex(row, col));
                        } catch (Exception e1) {
                            setTextInput(row, col, input, font);
                        }
                    }
                }
            }

        } else {
            // Null or "" clears the cell by passing a null entry to the SheetBase method.
            super.setInputValue(row, col, (CellEntry) null);
        }
    }

  /** Removes an array formula from the dependency table. */
  public final void removeArrayFormula(SheetCell p_objCell) {

    getCalculation().unregister(p_objCell);
  }

  /** Enters an array formula over the given range. */
  public final void addArrayFormula(String p_strText, CellRange p_objRange, boolean p_bolTruncate) throws FormulaException, CircularReferenceException {

    FormulaCompiler objFormulaCompiler = ((Workbook)getWorkbook()).getFormulaManager().getCompiler();
    // The range is cloned, so later changes to the caller's range do not move the array.
    byte[] p_btaFormula = objFormulaCompiler.compileArray(p_strText, true);
    SheetCell objSheetCell = new SheetCell(getSheetIndex(), (CellRange)p_objRange.clone(), p_btaFormula, (byte)0);

    getArrayFormulas().add(objSheetCell);

    // The compiler's shared index after compileArray is passed to fillCellStyle before the array
    // is registered with the calculation.
    short sharedIndex = objFormulaCompiler.getSharedIndex();
    objSheetCell.fillCellStyle(workbook, getSheetIndex(), sharedIndex);
    getCalculation().register(objSheetCell);
  }

  public void setCellContent(SelectionRange p_objCursor, String p_strText, boolean p_bolFillSelection, boolean p_bolTruncate, String p_strFont) {

  // The text is parsed into the active cell first, and only then, with p_bolFillSelection set,
  // copied over the rest of the cursor.
  parseAndSetInput(p_objCursor, p_strText, p_objCursor.getActiveRow(), p_objCursor.getActiveCol(), p_strFont);

  if (p_bolFillSelection) {
      applyCellAttributes(p_objCursor, p_strText, p_objCursor.getActiveRow(), p_objCursor.getActiveCol(), p_strFont);
  }

  }

  private void applyCellAttributes(SelectionRange p_objCursor, String p_strText, int p_nRow, int p_nCol, String p_strFont) {

  // prepareRange runs first. The active cell's parsed value then decides how each selected cell is
  // written: text with its runs and font, number, boolean, error code, or, for any other kind,
  // cleared while keeping the style index.
  prepareRange(p_objCursor);

  CellEntry objCellData = getCell(p_nRow, p_nCol);

  // Every range is walked from its last row and column back to its first.
  if (objCellData.isText()) {

      com.tf.cvcalc.base.text.TextRun[] objTextRuns = getTextRuns(p_nRow, p_nCol);
      CellFormat sourceFormat = getFormatAt(p_nRow, p_nCol);

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          // rows in the outer loop, columns in the inner one, both from the end
          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply formatting

                // a derived source style makes the target style derived as well
                if (sourceFormat.isDerived() && !getFormatAt(j, k).isDerived()) {

                    CellFormat objTargetFormat = getFormatAt(j, k);

                    objTargetFormat.setDerived(true);

                    short targetStyle = (short)getWorkbook().getStyleTable().register(objTargetFormat);

                    setRangeValue(j, k, objCellData.getText(), targetStyle);
                }
                else {

                    setRangeValue(j, k, objCellData.getText(), getCellStyleIndex(j, k));
                }

                // Text runs of the active cell are copied to each target when it has any.
                if (objTextRuns != null) {

                    setTextRuns(j, k, objTextRuns);
                }

                applyFontIfChanged(j, k, p_strFont);
              }
          }
      }
  }
  else if (objCellData.isNumber()) {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply format

                  setRangeValue(j, k, objCellData.getNumber(), getCellStyleIndex(j, k));
              }
          }
      }
  }
  else if (objCellData.isBoolean()) {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply format

                  setRangeValue(j, k, objCellData.getBoolean(), getCellStyleIndex(j, k));
              }
          }
      }
  }
  else if (objCellData.isError()) {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply format

                  setRangeValue(j, k, objCellData.getErrorCode(), getCellStyleIndex(j, k));
              }
          }
      }
  }
  else {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // The style index is read before the cell is removed and written back after, so
                // clearing keeps the formatting.
                short styleIndex = getCellStyleIndex(j, k);

                // remove the object
                setCell(j, k, (CellEntry)null);

                // but keep the style index
                setCellFormat(j, k, styleIndex);
              }
          }
      }
  }
  }


  public final void setCellFormula(SelectionRange p_cursor, java.lang.String p_formula,
          boolean p_a1RefStyle, boolean p_isShareCell, boolean p_isArray, String p_font)
      throws FormulaException, CircularReferenceException {

      int nRow = p_cursor.getActiveRow();
      int nCol = p_cursor.getActiveCol();

      Calculation cal = ((Workbook)getWorkbook()).getCalculation();

      ArrayFormulaList arrayList = getArrayFormulas();
      // When the active cell belongs to an array formula, the edit is checked against that array
      // first.
      ArrayFormula mcArray = arrayList.find(nRow, nCol);

      if(mcArray != null) {
          CellRange area = p_cursor.getBounds();

          // A cursor covering the whole array may replace it; a plain formula over a multi-cell
          // array is refused, and a shared entry drops the array from the list.
          if(area.equals(mcArray.getRange())
                  || area.contains(mcArray.getRange())) {

              if(!p_isArray && !p_isShareCell && !mcArray.getRange().isSingleCell())
                  throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);

              if(p_isShareCell)
                  arrayList.removeAt(arrayList.indexOf(nRow, nCol));

          } else if(mcArray.getRange().contains(area)) {

              // A cursor inside the array is widened to the whole array for an array entry, so
              // editing B2 of an array over B1:C3 as an array edits B1:C3; any other edit is
              // refused.
              if(p_isArray) {
                  p_cursor.setRange(p_cursor.getRangeCount() - 1, mcArray.getRange());
              } else
                  throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);
          } else
              throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);
      }

      // convertToFormula returns null for input that is not a formula or for a text-formatted
      // active cell, and such input is stored as a value below.
      String formula = convertToFormula(p_formula);

      if (formula != null) {
          // Sheet names starting with a digit are quoted before compiling.
          formula = quoteSheetRefs(formula);

          if (p_isArray) {
              // Bounds are read before clearCellContents, so the new array covers the selection as it
              // was before clearing.
              CellRange cursor = p_cursor.getBounds();

              CellRange cursorRange = p_cursor.getBounds();

              // The arrays findIn reports must all be reported by findWithin as well, so an array
              // reaching outside the cursor makes the entry fail before anything is cleared.
              ArrayFormulaList updatedArray = arrayList.findIn(cursorRange);
              int updatedCount = updatedArray.size();
              ArrayFormulaList oldArray = updatedArray.findWithin(cursorRange);

              if(updatedCount != oldArray.size()) {
                  throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);
              }

              clearCellContents(p_cursor);

              arrayList.removeAll(oldArray);

              addArrayFormula(formula, cursor, p_a1RefStyle);
          } else if (p_isShareCell) {
              CellRange cursor = p_cursor.getBounds();

              FormulaCompiler objFormulaCompiler = ((Workbook)getWorkbook()).getFormulaManager().getCompiler();
              byte[] p_btaFormula = objFormulaCompiler.compile(formula, true);
              short sharedIndex = objFormulaCompiler.getSharedIndex();

              // Cells are filled from the bottom-right corner back to the top-left. Every other
              // cell copies the compiled bytes and shifts the copy by its offset from the active
              // cell, column first; the top-left cell shifts the original array in place, so it
              // comes last, after every copy was taken from unshifted bytes.
              for (int nCellRow = cursor.getLastRow(); nCellRow >= cursor.getFirstRow(); --nCellRow) {
                  for (int nCellCol = cursor.getLastCol() ; nCellCol >= cursor.getFirstCol() ; --nCellCol) {
                      byte[] btaNewFormula = null;

                      if (nCellRow == cursor.getFirstRow() && nCellCol == cursor.getFirstCol()) {
                          btaNewFormula = p_btaFormula;
                      } else {
                          btaNewFormula = new byte[p_btaFormula.length];

                          System.arraycopy(p_btaFormula, 0, btaNewFormula, 0, btaNewFormula.length);
                      }

                      FormulaShifter.shiftReferences(getWorkbook(), btaNewFormula, nCellCol - nCol, nCellRow - nRow);

                      setFormula(nCellRow, nCellCol,
                              btaNewFormula, null, (byte)0,
                              ((Workbook)workbook).getStyleIndex(getSheetIndex(), nCellRow, nCellCol, sharedIndex));
                  }
              }

              // The whole cursor is registered with the calculation in one call after all cells
              // are set.
              getCalculation().registerRange(this, cursor);
          } else {
              setFormulaAt(nRow, nCol, formula, p_a1RefStyle );
          }

      } else {
          // begin update to delete formulas (if any)
          cal.clearFormulas(this, p_cursor);

          // For a plain value, the selection's formulas are cleared first. Arguments pass by
          // position: the shared flag acts as the fill-selection flag and p_font as the font. The
          // value is therefore spread over the selection only for a shared entry.
          setCellContent(p_cursor, p_formula, p_isShareCell, p_isArray, p_font);
      }

      firePropertyChange("cellContent", null, p_cursor);
      firePropertyChange("cellData", null, null);
  }

  public final void setCellFormulaAt(SelectionRange cursor, int nRow, int nCol, String formula, boolean isA1RefStyle, String p_font) {
      // Stores the text as a formula when convertToFormula accepts it. If it does not, or
      // compiling throws, the text goes to setInputValue as a plain value.
      try {
          String str = convertToFormula(formula);

          if (str != null) {
              formula = str;
              setFormulaAt(nRow, nCol, formula, isA1RefStyle );
              return;
          }
      } catch (Exception e) {
      }

      setInputValue(cursor, nRow, nCol, formula, p_font);
  }

  private String convertToFormula(String formula) {
      // Returns the formula text to compile, or null when the input stays a value. The text-format
      // test uses the selection's active cell, and input of one character never becomes a formula.
      com.tf.cvcalc.base.format.NumberFormatEntry format = getCellNumberFormat(getSelection().getActiveRow(), getSelection().getActiveCol());

      if (workbook.getNumberFormats().isTextFormat(format.getFormatId())) {
          return null;      // keep text value format
      }

      String result = null;

      if (formula.length() > 1) {
          char first = formula.charAt(0);

          // Text starting with "=" or "@" is returned unchanged.
          if (com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '=')
                  || com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '@')) {
              result = formula;  // convert to formula

          } else if (com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '-')
              || com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '+')) {
              // a signed input that parses as a number stays a value
              try {
                  // A signed input becomes a formula only when both the number parser and the
                  // value parser reject it; if "+A1" is rejected by both it becomes "=+A1".
                  workbook.getNumberParser().parseNumber(workbook.getNumberFormats(), formula.toCharArray());

              } catch (Exception e) {
                  try {
                      workbook.getValueParser().parse(formula,  workbook.getOptions().getLocale());

                  } catch (java.lang.NumberFormatException ne) {
                      result = '=' + formula; // convert to formula
                  }
              }
          }
      }

      return result;
  }

  private void setFormulaAt(int nRow, int nCol, String p_formula, boolean isA1RefStyle) throws FormulaException, CircularReferenceException {
      // An existing CellData at the cell is removed from the calculation before compiling, and the
      // new cell is added back after setFormula.
      CellEntry objCellData = getCell(nRow, nCol);

      if(objCellData instanceof CellData) {
          CellData mcCellData = (CellData) objCellData;
          ((Workbook)getWorkbook()).getCalculation().removeCell(mcCellData);
      }

      byte[] p_btaFormula = ((Workbook)getWorkbook()).getFormulaManager().getCompiler().compile(p_formula, true);
      SelectionRange p_cursor = getSelection();

      // Arrays meeting the current selection, not just this cell, are dropped; a single multi-cell
      // array among them blocks the edit instead.
      ArrayFormulaList arrayList = getArrayFormulas().findIn(p_cursor);
      int arrayCount = arrayList.size();
      if(arrayCount > 0) {
          if(arrayCount == 1 && !arrayList.get(0).getRange().isSingleCell()) {
              throw new FormulaException(
                      CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                      -1, -1, null);
          }
          getArrayFormulas().removeAll(arrayList);
      }

      // The shared index read after compile becomes part of the new cell's style through the
      // workbook's getStyleIndex.
      short sharedIndex = ((Workbook)getWorkbook()).getFormulaManager().getCompiler().getSharedIndex();
      setFormula(nRow, nCol, p_btaFormula, null, (byte)0,
              ((Workbook)workbook).getStyleIndex(getSheetIndex(), nRow, nCol, sharedIndex));

      objCellData = getCell(nRow, nCol);

      addFormulaCell((CellData) objCellData);
  }

  /** Registers a formula cell with the calculation. */
  public final void addFormulaCell(CellData p_cellData) {

      ((Workbook)getWorkbook()).getCalculation().addCell(p_cellData);
  }

  /** Registers an entry with the dependency table. */
  public final void registerChartDataSet(ChartDataSet p_dataSet) {

      getCalculation().register(p_dataSet);
  }

  protected final void removeIfFormulaCell(CellEntry targetCell) {

      // Only non-empty formula entries are removed; they are cast to CellData.
      if (!targetCell.isEmpty()) {
          if (targetCell.isFormula()) {
              removeFormulaCell((CellData)targetCell);
          }
      }
  }

  /** Removes a formula cell from the dependency table. */
  public final void removeFormulaCell(CellData p_cellData) {

      // Cells without formula bytes are left alone.
      if (p_cellData.getPtg() != null) {
          getCalculation().removeCell(p_cellData);
      }
  }

  /** Removes the formula cells and array formulas of the given range from the dependency table. */
  public final void removeRangeFormulas(SelectionRange p_range) {

  // Each range is clipped at getMaxRow and getMaxColumn, so whole-row or whole-column ranges stop
  // at the used area.
  int nLimRow = getMaxRow();
  short nLimCol = getMaxColumn();

  for (int i = 0; i < p_range.getRangeCount(); i ++) {

      CellRange objRange = p_range.getRange(i);

      for (int j = objRange.getFirstRow(); j <= objRange.getLastRow() && j <= nLimRow; j ++) {
          for (int k = objRange.getFirstCol(); k <= objRange.getLastCol() && k <= nLimCol; k ++) {

              CellEntry objCell = getCell(j, k);

              if (!objCell.isEmpty() && (objCell instanceof CellData)) {
                  removeFormulaCell((CellData)objCell);
              }
          }
      }
  }

  // Arrays meeting the range are unregistered from the calculation; they are not taken out of the
  // sheet's array list here.
  ArrayFormulaList objArrayFormulas = getArrayFormulas().findIn(p_range);
  for(int i=0; i < objArrayFormulas.size(); i++){
      removeArrayFormula((SheetCell)objArrayFormulas.get(i));
  }
  }


  public final void onBeginUpdate() {

  }

  public final void onEndUpdate() {

  }

  /** Apply "indent" attribute to the current cell selection. */
  public final void applyIndent(int p_nIndent) {

      // The selection's properties are read so the current rotation can be passed back with the
      // new indent.
      com.tf.cvcalc.doc.util.SelectionProperties cursorProps = new com.tf.cvcalc.doc.util.SelectionProperties(getWorkbook());

      cursorProps.load(getSelection());

      com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

      applier.setAlignment(true, p_nIndent, true,
              (byte) 0, false, 0, false, false, false,
              false, false, false, true, cursorProps.getRotation());

      applier.apply();

      firePropertyChange("cellData", null, null);
  }

  /** Apply specified style to the current cell selection. */
  public final void applyStyleCode(byte p_nStyleCode) {

      com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

      // Code 57 passes true as the fifth fill argument and every other code passes false; the rest
      // of the call is the same.
      if (p_nStyleCode == 57) {
          applier.setFill(true, p_nStyleCode, false, (byte) 0, true, (byte) 0);
      } else {
          applier.setFill(true, p_nStyleCode, false, (byte) 0, false, (byte) 0);
      }

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

   /** Apply "General" number format to the current cell selection. */
  public final void applyGeneralFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setNumberFormat((short)0);

  applier.apply();

  // The collector over the selection is the new value of the change event, so listeners get the
  // affected area.
  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Currency" format to the current cell selection. */
  public final void applyCurrencyFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  // CurrencySettings convention 2 selects number format 7; any other convention selects 5.
  if ((new com.tf.cvcalc.base.format.CurrencySettings()).getConvention() == 2) {

      applier.setNumberFormat((short)7);
  }
  else {

      applier.setNumberFormat((short)5);
  }

  applier.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Percent" format to the current cell selection. */
  public final void applyPercentFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setNumberFormat((short)9);

  applier.apply();

  // Two "cellData" changes are fired, the first without and the second with the collector.
  firePropertyChange("cellData", null, null);

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Date" format to the current cell selection. */
  public final void applyDateFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setNumberFormat((short)14);

  applier.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Time" format to the current cell selection. */
  public final void applyTimeFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setNumberFormat((short)20);

  applier.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Accounting" format to the current cell selection. */
  public final void applyAccountingFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  // Convention 0 selects number format 41 and any other convention 43.
  if ((new com.tf.cvcalc.base.format.CurrencySettings()).getConvention() == 0) {

      applier.setNumberFormat((short)41);
  }
  else {

      applier.setNumberFormat((short)43);
  }

  applier.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Scientific" format to the current cell selection. */
  public final void applyScientificFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setNumberFormat((short)11);

  applier.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

   /** Apply "Decrease decimals precision" format to the current cell selection. */
  public final void decreaseDecimals() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  // The decimal count of the selection's formats goes down by one step.
  applier.changeDecimals((byte)-1);

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

   /** Apply "Increase decimals precision" format to the current cell selection. */
  public final void increaseDecimals() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  // The decimal count of the selection's formats goes up by one step.
  applier.changeDecimals((byte)1);

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

  /**
   * "merge" action.
   */
  public final void mergeCells() {

  NumberFormatConverter converter = new NumberFormatConverter(this);
  // convertFormat with true is used for merging, and unmergeCells passes false.
  converter.convertFormat(getSelection(), true);

  firePropertyChange("cellData", null, null);
  }

  /**
   * "unmerge" action.
   */
  public final void unmergeCells() {

  NumberFormatConverter converter = new NumberFormatConverter(this);
  converter.convertFormat(getSelection(), false);

  firePropertyChange("cellData", null, null);
  }

  /** Return a cell's associated format. */
  public final com.tf.cvcalc.base.format.StyleRecord getCellFormatAt(int p_nRow, int p_nCol) {

  // Looks the style record up by the format's font index, so the record returned is the cell's
  // font record.
  return getWorkbook().getStyleRecords().get(getFormatAt(p_nRow, p_nCol).getFontIndex());

  }

  /** Return a column's associated format. */
  public final com.tf.cvcalc.base.format.StyleRecord getColumnFormat(int p_nCol) {

  // Column form of getCellFormatAt, using the column style's font index.
  return getWorkbook().getStyleRecords().get(getColumnStyle(p_nCol).getFontIndex());

  }

  /** Return a row's associated format. */
  public final com.tf.cvcalc.base.format.StyleRecord getRowFormat(int p_nRow) {

  // Row form of getCellFormatAt, using the row style's font index.
  return getWorkbook().getStyleRecords().get(getRowStyle(p_nRow).getFontIndex());

  }

  /** Apply "Date-time" format to the current cell selection. */
  public final void applyDateTimeFormat() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setNumberFormat((short)22);

  applier.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getWorkbook());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Wrap/Unwrap the text. */
  public final void setWrapText(boolean p_bolWrap) {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, false, (byte)0, true, p_bolWrap, false, false, false, false, false, false, false);

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font style to the passed on value. */
  public final void setFontStyle(byte p_nStyle) {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setTextAttributes(true, p_nStyle, false, (String)null, false, (float)0, false, (byte)0, false, false, false, false, false, false, false, false, false);

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font name to the passed on value. */
  public final void setFontName(String p_strName) {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setTextAttributes(false, (byte)0, true, p_strName, false, (float)0, false, (byte)0, false, false, false, false, false, false, false, false, false);

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font size to the passed on value. */
  public final void setFontSize(short p_nSize) {

    com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);
    applier.setTextAttributes(false, (byte) 0, false, (String) null, true, p_nSize, false, (byte) 0, false, false, false, false, false, false, false, false, false);
    applier.apply();
    firePropertyChange("cellData", null, null);
  }

  /** Set locked/unlocked property of the current selection. */
  public final void setLocked(boolean p_bolLocked) {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, false, (byte)0, false, false, true, p_bolLocked, false, false, false, false, false);

  applier.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font color to the passed on value. */
  public final void setFontColor(byte p_nColor) {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, true, p_nColor, false, false, false, false, false, false, false, false, false);

  applier.apply();

  firePropertyChange("cellData", null, null);

  }

  /** Set hidden/visible property of the current selection. */
  public final void setHidden(boolean p_bolHidden) {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, false, (byte)0, false, false, false, false, true, p_bolHidden, false, false, false);

  applier.apply();

  firePropertyChange("cellData", null, null);

  }

  /** Increase the indent of the current selection. */
  public final void increaseIndent() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.changeIndent((byte)1);

  applier.apply();

  firePropertyChange("cellData", null, null);

  }

  /** Decrease the indent of the current selection. */
  public final void decreaseIndent() {

  com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);

  applier.changeIndent((byte)-1);

  applier.apply();

  firePropertyChange("cellData", null, null);

  }

  public final short resolveStyle(CellFormat objStyle, StyleRecord objParentStyle) {

  return 0;
  }

  public final com.tf.cvcalc.base.format.NumberFormatEntry getCellNumberFormat(int nRow, int nCol) {

      // The number format entry at the cell format's format index.
      return getWorkbook().getNumberFormats().get(getFormatAt(nRow, nCol).getFormatIndex());
  }

  public final String getCellFormatCode(int nRow, int nCol) {

  // The pattern string of the cell's number format.
  return (getWorkbook().getNumberFormats().get(getFormatAt(nRow, nCol).getFormatIndex()).getPattern());
  }

  public final String getColumnFormatCode(int nCol) {

  return (getWorkbook().getNumberFormats().get(getColumnStyle(nCol).getFormatIndex()).getPattern());
  }

  public final String getRowFormatCode(int nRow) {

  return (getWorkbook().getNumberFormats().get(getRowStyle(nRow).getFormatIndex()).getPattern());
  }

  private void clearArrayRange(SelectionRange p_range) {
      // Removes from the sheet's array list every array formula that findIn reports for the range.
      ArrayFormulaList objArrayFormulas = getArrayFormulas().findIn(p_range);
      getArrayFormulas().removeAll(objArrayFormulas);
  }

  /** Clears the cells, annotations and array formulas of the given range. */
  public final void clearRange(SelectionRange p_range) {
      // The calculation is told before and after. A whole-sheet range resets the extent and clears
      // its bounds in one call, while other selections are cleared range by range.
      getCalculation().rangeClearing(this, p_range);

      if (p_range.isEntireSheet(workbook)) {
          resetExtent((short)0);
          clearCells(p_range.getBounds());
      } else {
          for (int i = 0; i < p_range.getRangeCount(); i++) {
              clearCells(p_range.getRange(i));
          }
      }

      getAnnotations().removeAll(getAnnotations().findIn(p_range));
      // The range is clipped to the sheet bounds in place, so the caller's selection object
      // changes, before the arrays and extras are removed.
      p_range.clipTo(FormulaConstants.getSheetBounds(this));
      clearArrayRange(p_range);
      clearRangeExtras(p_range);

      try {
          // A CircularReferenceException from the calculation is printed and not rethrown, so the
          // clear itself still completes.
          getCalculation().rangeCleared(p_range);
      } catch (CircularReferenceException e) {
          e.printStackTrace();
      }
  }

  private com.tf.cvcalc.doc.util.FormatApplier createDefaultStyle() {
      // Loads default alignment, borders, font, fill, protection and number format 0 into a new
      // applier without applying it; the caller must call apply.
      com.tf.cvcalc.doc.util.FormatApplier applier = new com.tf.cvcalc.doc.util.FormatApplier(this);
      applier.setAlignment(true, 0, true, (byte) 0, true, 1048576, true, false, true, false, true, false, true, (short) 0);
      applier.setBorders(true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 0);
      applier.setTextAttributes(true, (byte) 56, true, getWorkbook().getStyleRecords().getDefaultName(), true, (float) 10.0, true, (byte) 0, true, false, true, false, true, false, true, false, false);
      applier.setFill(true, (byte) 57, true, (byte) 56, true, (byte) 0);
      applier.setProtection(true, true, true, false);
      applier.setNumberFormat((short) 0);
      return applier;
  }

  private String quoteSheetRefs(String formula) {
    // Wraps in quotes every sheet name that starts with a digit where it stands right before a
    // "!"; with a sheet named 1a, "=1a!A1" becomes "='1a'!A1". Formulas without "!" or workbooks
    // without such names come back unchanged.
    String[] sheetNames = getWorkbook().getSheetNames();
    ArrayList<String> digitNames = null;

    for (int i = 0; i < sheetNames.length; i++) {
      char[] sheetName = sheetNames[i].toCharArray();

      // sheet names starting with a digit have to be quoted in references
      if (sheetName[0] >= '0' && sheetName[0] <= '9') {
        if (digitNames == null) {
          digitNames = new ArrayList<String>();
        }

        digitNames.add(sheetNames[i]);
      }
    }

    if ((formula.indexOf('!') > -1) && (digitNames != null)) {
      StringBuffer formulaSB = new StringBuffer(formula);

      for (int i = 0; i < digitNames.size(); i++) {
        String sheetName = digitNames.get(i);

        // The "!" positions are visited from right to left. After quoting, bangPos moves two right
        // onto the same "!", so the next search starts just left of it.
        for (int bangPos = formulaSB.lastIndexOf("!"); bangPos > -1; bangPos = formulaSB.lastIndexOf("!", bangPos - 1)) {
          String sheetRef = formulaSB.substring(0, bangPos);
          int refStart = 0;

          // get a string cut before the first separator character
          for (int j = sheetRef.length() - 1; j >= 0; j--) {
            // The token is the run of characters back to the nearest space, tab, newline, + - * /
            // ! = ( , & ^ < or >, and refStart ends on its first character. In "=1a!A1" refStart
            // is 1 and the token is "1a".
            char c = sheetRef.charAt(j);

            if ((c == ' ') || (c == '\t') || (c == '\n') || (c == '+') ||
                (c == '-') || (c == '*') || (c == '/') || (c == '!') ||
                (c == '=') || (c == '(') || (c == ',') || (c == '&') ||
                (c == '^') || (c == '<') || (c == '>')) {
              break;
            }

            refStart = j;
          }

          // Matching ignores case, but the inserted text uses the workbook's spelling of the name.
          if (sheetRef.substring(refStart).equalsIgnoreCase(sheetName)) {
            // The token equals the name, so counting back from the "!" by the name's length lands
            // on the token's start.
            int nameStart = bangPos - sheetName.length();
            formulaSB.delete(nameStart, nameStart + sheetName.length());
            formulaSB.insert(nameStart, '\'' + sheetName + '\'');
            bangPos += 2;
          }
        }
      }

      formula = formulaSB.toString();
    }

    return formula;
  }

    /**
	 * Walks the cells of every range of this sheet that is not deleted.
	 */
	public final void scanCellRanges()
	{
		for(int i=0; i<getRanges().getCount(); i++) {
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
	 * Moves every cell from fromRow downwards by the given number of rows.
	 * This is used when rows are inserted into or deleted from the sheet.
	 */
	private void shiftCellRows(int fromRow, int by)
	{
		// Visits every cell from fromRow to the bottom. by is negative when rows are deleted.
		CellIterator cells =
		    iterateRange((byte) 64, fromRow, 0, getMaxRow(), getMaxColumn());

		while(cells.hasNext()) {
			CellData cell = (CellData) cells.next();
			// Only each cell's stored row changes here; performInsertRows follows this with
			// insertRowEntries, which moves the row blocks.
			cell.setRow(cell.getRow() + by);
		}
	}

	/**
	 * Moves every cell from fromCol rightwards by the given number of columns.
	 * This is used when columns are inserted into or deleted from the sheet.
	 */
	private void shiftColumnOffsets(short fromCol, int by)
	{
		// Column form of shiftCellRows; performInsertColumns then has each block insert the
		// columns.
		CellIterator cells =
		    iterateRange((byte) 64, 0, fromCol, getMaxRow(), getMaxColumn());

		while(cells.hasNext()) {
			CellData cell = (CellData) cells.next();
			cell.setColumn(cell.getColumn() + by);
		}
	}

   	public final void insertRows(int fromRow, int toRow)
                                                        throws CircularReferenceException {
		// Same as performInsertRows with keepSelection false, so the shift event is fired.
		performInsertRows(fromRow, toRow, false);
    }


	/**
	 * Returns a row whose formats merge the row above the inserted position
	 * with the row at that position. This will be used when a row is inserted
	 * into the sheet. Returns null when there is no row above or when the
	 * merged row holds only the default format.
	 */
	private AttributeRange buildMergeEntry(int inserted)
	{
		AttributeRange above = getRow(inserted - 1);

		if(above == null) {
			return null;
		}

		AttributeRange below = getRow(inserted);
		// Maps a pair of formats to their merged result, so each distinct pair is merged once per
		// call.
		HashMap mergeCache = new HashMap();
        short aboveFormat = above.getFormat();
		short belowFormat = below == null ? (short) 0 : below.getFormat();
		short mergedCellFormat = 0;
		CellAttributeRange newCellContents = null;

		// first deal with the default format
		if(aboveFormat == belowFormat) {
			// Equal default formats need no row entry unless cells below carry formats of their
			// own.
			mergedCellFormat = aboveFormat;
		} else {
			mergedCellFormat = SheetUtil.mergeCellFormats(getWorkbook(), aboveFormat, belowFormat);
			newCellContents = new CellAttributeRange(above.getIndex(),
			    mergedCellFormat, above.getHeight());
			mergeCache.put(new CellCoordinateKey(this, aboveFormat, belowFormat),
			    new Short(mergedCellFormat));
		}

		// now deal with cells that contain a format
		if(above.getMaxIndex() > -1) {
			if(newCellContents == null) {
				newCellContents = new CellAttributeRange(above.getIndex(),
				    mergedCellFormat, above.getHeight());
			}

			RowCellIterator aboveCells = rowCellIterator(above, (byte) 78);

			while(aboveCells.hasNext()) {
				short aboveCellFormat = aboveCells.next().getFormatIndex();
				short col = aboveCells.getColumn();
                    // From here belowFormat holds the format of the cell at the same column in the row at
                    // the insert position.
                    belowFormat = getCellStyleIndex(inserted, col);

				if(aboveCellFormat == belowFormat) {
					newCellContents.setEntry(col,
					    new StyleCell(getWorkbook(), aboveCellFormat));
				} else {
					CellCoordinateKey formatPair = new CellCoordinateKey(this,
						aboveCellFormat, belowFormat);

					Short mergedFormat = (Short) mergeCache.get(formatPair);

					if(mergedFormat == null) {
						mergedFormat = new Short(SheetUtil.mergeCellFormats(getWorkbook(),
							aboveCellFormat, belowFormat));
						mergeCache.put(formatPair, mergedFormat);
					}

					newCellContents.setEntry(col,
						new StyleCell(getWorkbook(), mergedFormat.shortValue()));
				}
			}
		}

		if(newCellContents != null) {
			newCellContents.trim();

			// When the trimmed row is uniform in the sheet's default format, null is returned and
			// no style row is copied.
			if(!newCellContents.isUniform(getDefaultXf())) {
				return newCellContents;
			}
		}

		return null;
	}

    public final void performInsertRows(int fromRow, int toRow,
                                  boolean keepSelection) throws CircularReferenceException {
        // Count of inserted rows: 5..7 gives 3.
        int rowCount = toRow - fromRow + 1;

        CellRange area =
            new CellRange(fromRow, 0, toRow, workbook.getMaxColumn());

        CellRange affectedArea =
            new CellRange(fromRow, 0, toRow, workbook.getMaxColumn());

        // References, shapes, range data and the selection are updated with action 0 before any
        // cell moves.
        updateRangeReferences(area, (byte) 0);
        updateSheetObjects(area, (byte) 0);
        updateRangeData(area, (byte) 0);

        updateSelection(area,
            (byte) 0,
            keepSelection);


		// save style info
		AttributeRange mergedRow = null;

		// The merged style row is built before shifting, while rows fromRow - 1 and fromRow still
		// hold the old neighbours.
		if(fromRow > 0) {
			mergedRow = buildMergeEntry(fromRow);
		}


		// Cells get their new row numbers first, then the row blocks are moved down by rowCount.
		shiftCellRows(fromRow, rowCount);
		insertRowEntries(fromRow, toRow);
		// merge in the new style rows
		if(mergedRow != null) {
			// Each inserted row gets its own clone of the merged row.
			for(int i = fromRow; i <= toRow; i++) {
				setRow(i,
					(AttributeRange) mergedRow.clone());
			}
		}



		// copy the attributes of the row above
		applyRowAttributes(new CellRange(fromRow, 0,
		    toRow, workbook.getMaxColumn()),
		    getRowGeometry(fromRow - 1),
		    getRowOptions(fromRow - 1));

		// give the inserted rows the merged format of the rows above and below
        short aboveFormat = getRowFormatIndex(fromRow - 1);
        // Only when the row above has an entry: its behaviour is copied and the merged row format
        // written, from toRow up to fromRow, unless that format equals the default.
        if (getRow(fromRow - 1) != null) {
            byte behaviour = getRow(fromRow - 1).getBehaviour();
            short belowFormat = getRowFormatIndex(toRow + 1);
            short insertedFormat = SheetUtil.mergeCellFormats(getWorkbook(),
                    aboveFormat, belowFormat);

            if (insertedFormat != getDefaultXf()) {

                for(int row = toRow; row >= fromRow; row--) {
                    getRow(row).setFormat(insertedFormat);
                    getRow(row).setBehaviour(behaviour);
                }
            }
        }

		// Merged areas and row breaks move down, then the updater refreshes the inserted rows.
		getMergedCells().insertRows(fromRow, rowCount);

		getRowBreaks().insertRows(fromRow, toRow);

		InsertDeleteRowColUpdater updater=new InsertDeleteRowColUpdater(this);
		updater.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);
		updater.update(new CellRange(fromRow, 0,
												toRow, workbook.getMaxColumn()));

		CellRange[] mergedAreas =
			getMergedCells().getIntersecting(new CellRange
			(fromRow, 0, toRow, workbook.getMaxColumn()));

		// update the merged areas that cross the inserted rows
		if(mergedAreas != null) {
			for(int i = 0; i < mergedAreas.length; i++) {
				for(int j=fromRow; j<=toRow; j++) {
					updater.setOptions(false, 0,false,(byte) 0,false,0,true,true,
              false,false,false, false, false, (short) 0);
					updater.update(new CellRange(fromRow, mergedAreas[i].getFirstCol(), toRow, mergedAreas[i].getLastCol()));
				}
			}
		}

		//  calculate dependencies on the changed area.
		updateDependencies(fromRow, toRow);

        // The shift event is fired only when keepSelection is false.
        if (!keepSelection)
            firePropertyChange("cellDataShifted", null,
				new SheetRef((byte) 5,
							false, affectedArea));
    }




	public final void insertColumns(short fromCol, short toCol)
										throws CircularReferenceException {
		// Same as performInsertColumns with keepSelection false.
		performInsertColumns(fromCol, toCol, false);
	}

	/**
	 * Gives the cells of the inserted columns the merged format of the column
	 * before them and the column after them.
	 */
	private void copyColumnFormats(short fromCol, short toCol, int count)
	{
		// This runs after the cells have been shifted. With fromCol 3, toCol 4 and count 2, prevCol is 2
		// and prevCol + count + 1 is 5, the column that now holds the old column 3.
		short prevCol = (short) (fromCol - 1);
		short formatIdtoInsert = 0;

		CellIterator prevCells =
		    iterateRange((byte) 78, getFirstRowInColumn(prevCol), prevCol, getLastRowInColumn(prevCol), prevCol);

		HashMap mergeCache = new HashMap();
		// merge the cell individually
		while(prevCells.hasNext()) {
			short prevFormat = prevCells.next().getFormatIndex();
            int row = prevCells.getRow();
            // nextFormat comes from the column right after the inserted block.
            short nextFormat = getCellStyleIndex(row, prevCol + count + 1);

			if(prevFormat == nextFormat) {
				formatIdtoInsert = prevFormat;
			} else {
				CellCoordinateKey formatPair = new CellCoordinateKey(this,
						prevFormat, nextFormat);


                    Short cachedFormat = (Short) mergeCache.get(formatPair);

					if(cachedFormat == null) {
                        formatIdtoInsert = SheetUtil.mergeCellFormats(getWorkbook(),
							prevFormat, nextFormat);
                        mergeCache.put(formatPair, new Short(formatIdtoInsert));
					} else {
						formatIdtoInsert = cachedFormat.shortValue();
					}
			}

			// Only rows where the previous column has a formatted cell get cells in the new
			// columns, each with the merged format.
			for(int col = fromCol; col <= toCol; col++) {
				setCell(row, col,
					new StyleCell(getWorkbook(), formatIdtoInsert));
			}
		}
	}

	public final void performInsertColumns(short fromCol, short toCol, boolean keepSelection)
										throws CircularReferenceException {
        int lastRow = getMaxRow();
		CellRange area = new CellRange(0, fromCol, lastRow, toCol),
		    affectedArea = new CellRange(0, fromCol, lastRow, toCol);
		// References, shapes, range data and the selection are updated with action 1 first.
		updateRangeReferences(area, (byte) 1);
		updateSheetObjects(area, (byte) 1);
		updateRangeData(area, (byte) 1);
        updateSelection(area,
            (byte) 1,
            keepSelection);

		new HfModelCloneChangeUtil(getWorkbook()).update(new CellRange(0, fromCol, lastRow, toCol));
		IndexSpan range=new IndexSpan(fromCol, toCol);
		((RangeAttributeList) getColumnAttributes()).insertColumns(range);
		// Insert the column entries (and keep the formats of the insert position)
        short prevFormat = getColumnFormatIndex(fromCol - 1); //default cell format
		// When the column before has an entry, the new columns copy its width and behaviour and
		// take the merge of its format with the one after the block; otherwise they get the
		// default width and the previous column's format.
		if(getColumnAttributes().getEntry(fromCol-1)!=null){
            short prevWidth = getColumnAttributes().getEntry(fromCol - 1).getSize();
            byte behaviour = getColumnAttributes().getEntry(fromCol-1).getBehaviour();
            short nextFormat = getColumnFormatIndex(toCol + 1); //default cell format


			//Merge the default format to insert
            short insertColDefaultCellFormat = SheetUtil.mergeCellFormats(getWorkbook(), prevFormat, nextFormat);
            for(int i = fromCol; i <= toCol; i++) {
                AttributeEntry columnEntry = new AttributeEntry(i, i,
                    prevWidth,
                    insertColDefaultCellFormat);
                columnEntry.setBehaviour(behaviour);
                getColumnAttributes().addEntry(columnEntry);
            }
        }else{
			for(int i = fromCol; i <= toCol; i++){
				AttributeEntry columnEntry = new AttributeEntry(i, i, getColumnAttributes().getDefaultWidth(), prevFormat);
				getColumnAttributes().addEntry(columnEntry);
			}
		}

		int ncols = toCol - fromCol + 1;
		// Cells get their new columns and every block inserts the columns before copyColumnFormats
		// runs, since it reads the shifted position.
		shiftColumnOffsets(fromCol, ncols);

		if( blocks != null ) {
			for ( int i = 0 ; i < blocks.length ; i++ ) {
				if (blocks[i] != null) {
					((IndexedCellStore) blocks[i]).insertColumns(fromCol, toCol);
				}
			}
		}

		copyColumnFormats(fromCol, toCol, ncols);

		// Merged areas and column breaks move right by the inserted count.
		getMergedCells().insertColumns(fromCol, toCol - fromCol + 1);
		getColumnBreaks().insertColumns(fromCol, toCol);



		InsertDeleteRowColUpdater updater=new InsertDeleteRowColUpdater(this);
		updater.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);

		updater.update(new CellRange(0, fromCol,
		        lastRow, toCol));


		// Update merge metadata
		CellRange[] mergedAreas =
			getMergedCells().getIntersecting(new CellRange(0, fromCol,
		    lastRow, toCol));

		if(mergedAreas != null) {
			for(int i = 0; i < mergedAreas.length; i++) {
				for(int j=fromCol; j<=toCol; j++) {
					updater.setOptions(false, 0,false,(byte) 0,false,0,true,true,false,false,
						false, false, false, (short) 0);
					updater.update(new CellRange(mergedAreas[i].getFirstRow(), fromCol, mergedAreas[i].getLastRow(), toCol));
				}
			}
		}

        if (!keepSelection)
            firePropertyChange("cellDataShifted", null,
                    new SheetRef((byte) 7, keepSelection, affectedArea));
	}

	/**
	 * Inserts cells into the given area and shifts the cells there to the right.
	 */
	public final void insertCellsShiftRight(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {
		// Same as performInsertCellsShiftRight with keepSelection false.
		performInsertCellsShiftRight(firstRow, firstCol, lastRow, lastCol, false);
	}
	public final void performInsertCellsShiftRight(int firstRow, int firstCol, int lastRow, int lastCol,
								boolean keepSelection) throws CircularReferenceException {
		CellRange area = new CellRange(firstRow, firstCol, lastRow, lastCol);
		updateRangeReferences(area, (byte) 3);
		updateSheetObjects(area, (byte) 3);
		updateRangeData(area, (byte) 3);
		updateSelection(area,
			(byte) 3,
			keepSelection);

		CellRange areaWalker =
			new CellRange(firstRow, firstCol, lastRow, workbook.getMaxColumn());
		int colCount = lastCol - firstCol + 1;

		// Merged areas meeting the strip from firstCol to the last column move right by colCount.
		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
		getMergedCells().getIntersecting(areaWalker), 0, colCount);

		// A row without an entry only carries formats: each one from its last formatted column
		// back to firstCol is copied colCount columns right.
		for(int i = firstRow; i <= lastRow; i++) {
			if(getRow(i) == null) {
				int lastFormattedCol = getLastFormattedColumn(i, i);

				for(int j = lastFormattedCol; j >= firstCol; j--) {
                    short format = getCellStyleIndex(i, j);

                    if(format != getCellStyleIndex(i, j + colCount)) {
                    setCellFormat(i, j + colCount,
                        format);
					}
				}
			} else {
				// Rows with an entry are walked from getMaxColumn, or from the row's own max index
				// when getMaxColumn is 0.
				int walkStart = (getMaxColumn() > 0) ? getMaxColumn() : getRow(i).getMaxIndex();

				// Columns are walked right to left so each cell is copied to j + colCount before a cell
				// from further left can land on it.
				for(int j = walkStart; j >= firstCol; j--) {
					// a missing cell moves nothing; a cell pushed past the last column is dropped
					if (!getRow(i).hasEntry(j) || j + colCount > getMaxColumn()) {
						getRow(i).setEntry(j, null);
						continue;
					}
					short format = getCellStyleIndex(i, j);
					getRow(i).setEntry(j + colCount, getCell(i, j));
					getRow(i).setEntry(j, null);

					if(format != getCellStyleIndex(i, j + colCount)) {
						setCellFormat(i, j + colCount, format);
					}

					CellEntry cell = getCell(i, j + colCount);

					// A moved data cell also records its new column.
					if(cell.isDataCell()) {
						CellData data = (CellData) cell;
						data.setColumn(data.getColumn() + colCount);
					}
				}
			}
		}

		// format merge
		for(int i = firstRow; i <= lastRow; i++) {
            // After the shift, column lastCol + 1 holds the cell that used to be at firstCol. With
            // firstCol 2 and lastCol 3 (colCount 2), the old column 2 is now at column 4. The new cells
            // get the merged format of column 1 and column 4.
            short mergedFormat = SheetUtil.mergeCellFormats(getWorkbook(), getCellStyleIndex(i, firstCol - 1),
				getCellStyleIndex(i, lastCol + 1));

			for(int j = firstCol; j <= lastCol; j++) {
                short cellFormat = getCellStyleIndex(i, j);

                // A new cell is written when its format differs from the merged one or there is no
                // cell yet.
                if(((mergedFormat != cellFormat) || !hasCell(i, j))) {
					setCell(i, j,
						new StyleCell(getWorkbook(), mergedFormat));
				}
			}
		}

		InsertDeleteRowColUpdater updater=new InsertDeleteRowColUpdater(this);
		updater.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);
		updater.update(new CellRange(firstRow, firstCol, lastRow, lastCol));

		updateDependencies(firstRow, lastRow);

		if (!keepSelection)
        {

			// When the filter's columns overlap the area, the area starts at or left of the
			// filter's first column and shares no rows with the filter, the filter is given the
			// inserted column count through setSize.
			AutoFilter autoFilter	= (AutoFilter) getAutoFilter();
			if(autoFilter != null)
			{
				CellRange autoFilterRange = autoFilter.getRange();
				if (autoFilterRange.overlapsColumns(area.getFirstCol(), area.getLastCol()))
				{
					if(area.getFirstCol() <= autoFilterRange.getFirstCol())
					{
						if(!area.overlapsRows(autoFilterRange.getFirstRow(), autoFilterRange.getLastRow()))
						{
							autoFilter.setSize(area.getColCount());
						}
					}
				}
			}
            firePropertyChange("cellDataShifted",
                            null,  new SheetRef((byte) 7, false, area));
        }
	}

	/**
	 * Inserts cells into the given area and shifts the cells there down.
	 */
	public final void insertCellsShiftDown(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {
		// Same as performInsertCellsShiftDown with keepSelection false.
		performInsertCellsShiftDown(firstRow, firstCol, lastRow, lastCol, false);
	}

	public final void performInsertCellsShiftDown(int firstRow, int firstCol, int lastRow,
								int lastCol, boolean keepSelection) throws CircularReferenceException {
		CellRange area = new CellRange(firstRow, firstCol, lastRow, lastCol);
		updateRangeReferences(area, (byte) 2);
		updateSheetObjects(area, (byte) 2);
		updateRangeData(area, (byte) 2);
		updateSelection(area,
			(byte) 2,
			keepSelection);

		// The strip from firstRow to the bottom in the area's columns is what moves down.
		CellRange areaWalker = new CellRange(firstRow, firstCol, getMaxRow(),
	    lastCol);
        int rowCount = lastRow - firstRow + 1;

		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
			getMergedCells().getIntersecting(areaWalker), rowCount, 0);

		// Rows are walked from the bottom up so each row is copied down before anything overwrites
		// it; going top-down would read row i again as a source after it had already received row
		// i - rowCount.
		for(int i = getLastRow(); i >= firstRow; --i) {
			for(int j = firstCol; j <= lastCol; j++) {
				// Row i + rowCount takes the cell object itself, not a copy.
				setCell(i + rowCount, j,
					getCell(i, j));

                short format = getCellStyleIndex(i, j);

                if(format != getCellStyleIndex(i + rowCount, j)) {
					setCellFormat(i + rowCount, j, format);
				}

				// The same cell object now sits at i + rowCount, so its stored row is moved by rowCount.
				CellEntry cell = getCell(i, j);

				if(cell.isDataCell()) {
					CellData data = (CellData) cell;
					data.setRow(data.getRow() + rowCount);
				}
				// the source is vacated, so the moved cell is not left at both positions
				setCell(i, j, null);
			}
		}

		// Each inserted cell in column i takes the merge of the format above firstRow and the
		// format below lastRow; after the shift, row lastRow + 1 holds what was at firstRow.
		for(int i = firstCol; i <= lastCol; i++) {
            short mergedFormat = SheetUtil.mergeCellFormats(getWorkbook(), getCellStyleIndex(firstRow - 1, i),
				getCellStyleIndex(lastRow + 1, i));

			for(int j = firstRow; j <= lastRow; j++) {
				if(mergedFormat != getCellStyleIndex(j, i) || !hasCell(j, i)) {
					setCell(j, i,
						new StyleCell(getWorkbook(), mergedFormat));
				}
			}
		}

		for(int i = firstRow; i <= lastRow; i++) {
			resetRow(i);
		}

		InsertDeleteRowColUpdater updater=new InsertDeleteRowColUpdater(this);
		updater.setOptions(false, 0,false,(byte)0,false,0,true,false,false,false,false, false, false, (short) 0);
		updater.update(new CellRange(firstRow, firstCol, lastRow, lastCol));

		// Calculate dependencies on the changed area.
		updateDependencies(firstRow, lastRow);

		if(!keepSelection){
            firePropertyChange("cellDataShifted",
		null,
                new SheetRef((byte) 5, keepSelection, area));
		}
		if(!keepSelection) {
			// When the filter's columns overlap the area and the area contains the filter's first
			// row, each filter column inside the area is marked shifted.
			SheetFilter filterSet = getAutoFilter();

			if(filterSet != null)
			{
				CellRange autoFilterRange = filterSet.getRange();

				if (autoFilterRange.overlapsColumns(area.getFirstCol(), area.getLastCol()))
				{
					if(area.containsRow(autoFilterRange.getFirstRow()))
					{
						IndexSpan currentSelectionColRange =
							IndexSpan.intersect
							(autoFilterRange.getColumnRange(), area.getColumnRange());

						for (int i = currentSelectionColRange.getStart();i <=
							currentSelectionColRange.getEnd(); i++)
						{
							filterSet.getColumnFilter(i - autoFilterRange.getFirstCol()).setShifted(true);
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
		// Same as performDeleteRows with keepSelection false.
		performDeleteRows(fromRow, toRow,
		    false);
	}

	public final void performDeleteRows(int fromRow, int toRow,
								boolean keepSelection) throws CircularReferenceException {
		byte action = 4;

		CellRange area =
			new CellRange(fromRow, 0, toRow, workbook.getMaxColumn());
        (getCalculation()).beforeRemove(area, this, 4);
		// The calculation is warned first, then references, shapes, range data and the selection
		// inside the deleted rows are cleared before any cell moves.
		clearRangeReferences(area, action);
        clearSheetObjects(area, action);
        updateRangeData(area, action);
        updateSelection(area, action, keepSelection);

		int nRows = toRow - fromRow + 1;

		// Cells below the deleted block move up by nRows. With fromRow 4 and toRow 6, the shift is -3,
		// starting at row 7.
		shiftCellRows(toRow + 1, -nRows);

		// clean up row styles
		removeRowEntries(fromRow, toRow);

		// clear any merge ranges
		CellRange mergeArea =
			new CellRange(true, fromRow, true,
		    0, true, toRow, true,
		    workbook.getMaxColumn());

		// Merges meeting the deleted rows are removed first, then the remaining ones below are
		// moved up by nRows.
		getMergedCells().removeIntersecting(mergeArea);

		getMergedCells().deleteRows(fromRow, nRows);


		getRowBreaks().deleteRows(fromRow, toRow);

		// refreshArea covers everything from fromRow to the bottom, the part whose contents moved.
		refreshArea(new CellRange(fromRow, 0, getMaxRow(),
	    getMaxColumn()));

		// References and shapes are updated again with the same action once the rows are gone.
		updateRangeReferences(area,
		    action );

		updateSheetObjects(
		    area,
		    action);

		// Dependencies are recomputed from fromRow to the last row.
		updateDependencies(fromRow, getMaxRow());

		if(!keepSelection)
			firePropertyChange("cellDataShifted", null, new SheetRef((byte) 4, keepSelection, area));
    }

	/**
	 * Deletes the columns fromCol to toCol from the sheet.
 	 */
	public final void deleteColumns(int fromCol, int toCol)
										throws CircularReferenceException {
		// Same as performDeleteColumns with keepSelection false.
		performDeleteColumns(fromCol, toCol,
			false);
    }

	public final void performDeleteColumns(int fromCol, int toCol, boolean keepSelection)
										throws CircularReferenceException {
        int lastRow = getMaxRow();
		CellRange area =
		    new CellRange(0, fromCol, lastRow, toCol);

        (getCalculation()).beforeRemove(area, this, 6);

		CellRange areaWalker =
		    new CellRange(0, fromCol, lastRow, toCol);
		clearRangeReferences(areaWalker,
		    (byte) 5);

		clearSheetObjects(areaWalker,
		    (byte) 5);

		updateRangeData(areaWalker,
		    (byte) 5);

		updateSelection(areaWalker,
		    (byte) 5,
		    keepSelection);

		IndexSpan range=new IndexSpan(fromCol, toCol);
		((RangeAttributeList) getColumnAttributes()).deleteColumns(range);

		// deleteBy is negative: columns 2..4 give -3, applied from column toCol + 1.
		int deleteBy = -(toCol - fromCol + 1);
		shiftColumnOffsets((short) (toCol + 1),
	    deleteBy);

		// Each block drops the deleted columns from its rows.
		if( blocks != null ) {
			for ( int i = 0 ; i < blocks.length ; i++ ) {
				if ( blocks[i] == null ) continue;

				((IndexedCellStore)blocks[i]).updateCellsForDelete( fromCol, toCol );
			}
		}

        updateDependencies(getFirstRow(), getLastRow());

		// Merges touching the deleted columns are removed before the rest move left by colCount.
		getMergedCells().removeIntersecting(new CellRange(true, 0, true,
		    fromCol, true, lastRow, true,
		    toCol));

		int colCount = toCol - fromCol + 1;

		getMergedCells().deleteColumns(fromCol, colCount);
		getColumnBreaks().deleteColumns(fromCol, toCol);

		// refreshArea covers from fromCol to the last column, the part whose contents moved.
		refreshArea(new CellRange(0, fromCol, lastRow,
	    workbook.getMaxColumn()));

		updateRangeReferences(areaWalker,
		    (byte) 5);

		updateSheetObjects(areaWalker,
		    (byte) 5);

		// drop the auto filter when all of its columns were deleted
		AutoFilter autoFilter	= (AutoFilter) getAutoFilter();

		if(autoFilter != null)
		{
			CellRange autoFilterRange = autoFilter.getRange();
			if (autoFilterRange.getFirstCol() >= fromCol && autoFilterRange.getLastCol() <= toCol)
			{
				autoFilter.remove();
				setAutoFilter((SheetFilter) null);
			}
		}

        if (!keepSelection)
            firePropertyChange("cellDataShifted", null,
               new SheetRef((byte) 6,
					 keepSelection, area));
    }

	/**
	 * Deletes the cells of the given area and shifts the cells on their right
	 * to the left.
 	 */
    public final void deleteCellsShiftLeft(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {

		// Same as performDeleteCellsShiftLeft with keepSelection false.
		performDeleteCellsShiftLeft(firstRow, firstCol, lastRow, lastCol,
						false);

	}

	public final void performDeleteCellsShiftLeft(int firstRow, int firstCol, int lastRow,
								int lastCol, boolean keepSelection) throws CircularReferenceException {

		CellRange area =
			new CellRange(firstRow, firstCol, lastRow, lastCol);

        (getCalculation()).beforeRemove(area, this, 6);
		// The area is cleared with action 7 here while the calculation was told action 6 above.
		clearRangeReferences(area,
			(byte) 7);

		clearSheetObjects(area,
			(byte) 7);
		updateRangeData(area,
			(byte) 7);
		updateSelection(area,
			(byte) 7,
			keepSelection);
		CellRange areaWalker =
			new CellRange(firstRow, firstCol, lastRow, workbook.getMaxColumn());

		int colCount = lastCol - firstCol + 1;

		// Merged areas fully inside the deleted cells are removed before the remaining ones are
		// moved left by colCount.
		getMergedCells().removeInside(new CellRange(true, firstRow, true,
		    firstCol, true, lastRow, true, lastCol));

		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
			getMergedCells().getIntersecting(areaWalker), 0, -colCount);

		// Only rows that exist are visited: startRow and lastRow are clipped to the sheet's first
		// and last rows, and a sheet without rows keeps the given lastRow.
		int startRow = Math.max(firstRow, getFirstRow());

		if(getLastRow() >= 0) {
			lastRow = Math.min(lastRow, getLastRow());
		}

		for(int i = startRow; i <= lastRow; ++i) {

            CellAttributeRange rowCells = (CellAttributeRange) getRow(i);

			if(rowCells != null) {

				// Cells from lastCol to the row's max index get their stored column reduced by
				// colCount before removeSpan drops the deleted columns.
				for(int j = lastCol; j <= rowCells.getMaxIndex(); ++j) {

					CellEntry entry = rowCells.getEntry(j);

					if(entry.isDataCell()) {

						CellData cellData = (CellData) entry;
						cellData.setColumn(cellData.getColumn() - colCount);

					}

				}

				rowCells.removeSpan(new IndexSpan(firstCol, lastCol));

			}

		}

		// Calculate dependencies on the changed area.
		updateDependencies(startRow, getLastRow());
		updateRangeReferences(area,
			(byte) 7);

		updateSheetObjects(area,
			(byte) 7);

		if( !keepSelection){
			// When the area does not overlap the filter's columns, starts left of the filter and
			// shares no rows with it, the filter is given the negative column count through
			// setSize.
			AutoFilter autoFilter	= (AutoFilter) getAutoFilter();

			if(autoFilter != null)
			{
					CellRange autoFilterRange = autoFilter.getRange();
					if (!autoFilterRange.overlapsColumns(area.getFirstCol(), area.getLastCol()))
					{
							if (area.getFirstCol() < autoFilterRange.getFirstCol())
							{
								if(!area.overlapsRows(autoFilterRange.getFirstRow(), autoFilterRange.getLastRow()))
								{
									autoFilter.setSize(-area.getColCount());
								}
							}
					}
			}
			firePropertyChange("cellDataShifted", null,
				new SheetRef((byte) 6, keepSelection, area));
		}
	}

	/**
	 * Deletes the cells of the given area and shifts the cells below them up.
 	 */
     public final void deleteCellsShiftUp(int firstRow, int firstCol, int lastRow,
								int lastCol) throws CircularReferenceException {

		// Same as performDeleteCellsShiftUp with keepSelection false.
		performDeleteCellsShiftUp(firstRow, firstCol, lastRow, lastCol,
		    false	);

	}

	public final void performDeleteCellsShiftUp(int firstRow, int firstCol, int lastRow,
		int lastCol, boolean keepSelection) throws CircularReferenceException {
		CellRange area =
			new CellRange(firstRow, firstCol, lastRow,
		    lastCol);

        (getCalculation()).beforeRemove(area, this, 4);

		clearRangeReferences(area,
			(byte) 6);

		clearSheetObjects(area,
			(byte) 6);
		updateRangeData(area,
			(byte) 6);
		updateSelection(area,
			(byte) 6,
			keepSelection);

		CellRange areaWalker =
			new CellRange(firstRow, firstCol, getMaxRow(),
		    lastCol);

		int rowCount = lastRow - firstRow + 1;

		// bottomRow is read before anything moves, so the walk covers every row that held data.
		int bottomRow = getLastRow();

		getMergedCells().removeInside(new CellRange(true, firstRow,
		    true, firstCol, true, lastRow,
		    true, lastCol));

		// Merged areas in the strip below move up by rowCount after those fully inside the area
		// are removed.
		moveMergedAreas(new InsertDeleteRowColUpdater(this), areaWalker,
			getMergedCells().getIntersecting(areaWalker), -rowCount, 0);

		// Rows are walked top-down because each target row i is filled from row i + rowCount below it,
		// which is only overwritten later in the walk.
		for(int i = firstRow; i <= bottomRow; i++) {

			for(int j = firstCol; j <= lastCol; j++) {

				getCell(i, j);
				setCell(i,
					j,
					getCell(i + rowCount, j));

                short format = getCellStyleIndex(i + rowCount, j);

                if(format != getCellStyleIndex(i, j)) {
					setCellFormat(i, j, format);
				}

				// The source cell is vacated when its row exists, so nothing is left behind at i +
				// rowCount.
				if(getRow(i + rowCount) != null) {
					getRow(i + rowCount).setEntry(j, null);
				}

				CellEntry cell = getCell(i, j);

				// The moved data cell's stored row drops by rowCount.
				if(cell.isDataCell()) {
					CellData data = (CellData) cell;
					data.setRow(data.getRow() - rowCount);
				}

			}
		}



		updateDependencies(firstRow, getLastRow());
		updateRangeReferences(area,
			(byte) 6);

		updateSheetObjects(area,
			(byte) 6);

		if(!keepSelection)
        {
			// When the filter's columns overlap the area and the area contains the filter's first
			// row, each filter column inside the area is unmarked as shifted.
			SheetFilter filterSet = getAutoFilter();
			if(filterSet!= null)
			{
				CellRange autoFilterRange = filterSet.getRange();
				if (autoFilterRange.overlapsColumns(area.getFirstCol(), area.getLastCol()))
				{
					if (area.containsRow(autoFilterRange.getFirstRow()))
					{
						IndexSpan currentSelectionColRange =
							IndexSpan.intersect
							(autoFilterRange.getColumnRange(), area.getColumnRange());

						for(int i = currentSelectionColRange.getStart();
								  i <= currentSelectionColRange.getEnd(); i++)
						{
							filterSet.getColumnFilter(i - autoFilterRange.getFirstCol())
								.setShifted(false);
						}
					}
				}
			}
			            firePropertyChange("cellDataShifted", null,
                            new SheetRef((byte) 4, false, area));
		}


	}

	public final void onSheetStart()
	{
	}

	public final void onSheetEnd()
	{
	}

    public final void setStartRow(int row) {
        // Start row for replaceAll's findNext calls.
        anchorRow = row;
    }

    
    public final int getStartRow() {
        return anchorRow;
    }

    
    public final void setStartColumn(int col) {
        // Start column for replaceAll's findNext calls.
        anchorCol = col;
    }

    
    public final int getStartColumn() {
        return anchorCol;
    }

    
    protected final boolean matchCell(int row, int col, byte lookIn, boolean matchEntireCell, boolean matchCase, String searchText) { 

        // Only the top-left cell of a merged area can match; every other cell of the merge returns
        // false.
        boolean cellMatched = false;
        com.tf.cvcalc.doc.CellRange mergedArea = getMergedArea(row, col);
        int startRow = mergedArea.getFirstRow();
        int startCol = mergedArea.getFirstCol();

        if (row == startRow && col == startCol) {
            com.tf.cvcalc.doc.util.CellEntry cell = getCell(row, col);

            // An empty search text matches exactly the empty cells.
            if (searchText.length() == 0) {
                return cell.isEmpty();
            }

            if (cell.isEmpty()) {
                return false;
            }

            String cellText = null;
            // lookIn 0 searches the formula text and 1 searches the displayed text. Any other
            // value never matches.
            switch(lookIn) {
                case 0:
                    cellText = getCellText(cell, row, col, true);
                    break;

                case 1:
                    cellText = getCellText(cell, row, col, false);
                    break;

                default:

                    return false;
            }

            String pattern = new String(searchText);

            // Without matchCase both the pattern and the cell text are uppercased, and a null cell
            // text becomes "".
            if (!matchCase) {
                pattern = searchText.toUpperCase();
                cellText = (cellText == null) ? "" : cellText.toUpperCase();
            }

            // For example, "1+2" becomes "1\+2" for the wildcard match below.
            pattern = escapeRegex(pattern);

            if (matchEntireCell) {
                
                // The whole-cell test uses the unescaped search text, uppercased when case is
                // ignored, so "abc" matches a cell showing "ABC" only without matchCase.
                cellMatched = cellText.equals(matchCase ? searchText : searchText.toUpperCase());
            } else {

                
                // The escaped pattern is wrapped in "*" so it matches anywhere in the text.
                cellMatched = com.tf.cvcalc.doc.util.WildcardMatcher.matches(cellText, "*" + pattern + "*", true);
            }
        }
        return cellMatched;
    }
    
    // Escapes the characters that the wildcard matcher would otherwise treat as special.
    private String escapeRegex(String text) {
        // Only ^, $ and + get a backslash, so "a+b$" becomes "a\+b\$".
        char[] textArray = text.toCharArray();
        String newText = "";
        for (int i = 0; i < textArray.length; i++) {
            switch(textArray[i]) {
            case '^':
            case '$':
            case '+':
                newText += "\\" + textArray[i];
                break;
            default:
                newText += textArray[i];
            }
        }
        return newText;
    }

    
    public final boolean replaceCell(boolean isRegex, boolean matchCase, boolean matchEntireCell, String searchFor, String replaceBy, int byColumns, int byRows, NamedIndex counter, boolean dataOnly)
            throws com.tf.cvcalc.doc.formula.FormulaException,
            com.tf.calc.doc.exception.CircularReferenceException {

        // Only the selection's active cell is tested and changed.
        SelectionRange sel =  getSelection();

        int row = sel.getActiveRow();
        int col = sel.getActiveCol();

        // The active cell is always tested on its formula text (lookIn 0).
        boolean cellMatched = matchCell(row, col, (byte) 0, matchEntireCell, matchCase, searchFor);

        
        // On a match the cell's formula text is rewritten and the listener gets the old and new
        // cell. It is told even when the rewrite throws a CircularReferenceException, which is
        // then rethrown.
        if (cellMatched) {
            com.tf.calc.doc.event.RangeChangeEvent event = new com.tf.calc.doc.event.RangeChangeEvent(this);
            event.setRow(row);
            event.setColumn(col);
            event.setOldRange(getCell(row, col));

            try {
                replaceInSelection(row, col, matchCase, searchFor, replaceBy, counter, dataOnly);
                event.setNewRange(getCell(row, col));
                
                if (rangeChangeListener != null) {
                    rangeChangeListener.beforeChange(event);
                }
            } catch (com.tf.calc.doc.exception.CircularReferenceException e) {
                event.setNewRange(getCell(row, col));
                
                if (rangeChangeListener != null) {
                    rangeChangeListener.beforeChange(event);
                }
                throw e;
            }
        }

        return cellMatched;
    }

    
    public final int replaceAll(boolean matchCase, boolean matchEntireCell, String searchFor, String replaceBy, boolean reCalculate) 
    throws
    com.tf.cvcalc.doc.formula.FormulaException, 
    com.tf.calc.doc.exception.CircularReferenceException { 

        // The selection is saved and restored at the end, since findNext moves it from hit to hit.
        SelectionRange saveSelection = (SelectionRange)getSelection().clone();

        int startRow = getStartRow();
        int startCol = getStartColumn();

        // The first hit is remembered so the loop can stop when the search comes back to it.
        boolean bKeepSearching = findNext(true, (byte) 0, matchCase, matchEntireCell, searchFor, startRow, startCol);

        int firstHitRow = getSelection().getActiveRow();
        int firstHitCol = getSelection().getActiveCol();

        int nResult = 0;
        NamedIndex result = new NamedIndex();

        if (bKeepSearching) {
            
            // The listener gets afterChange before the first replacement and rangeChanged after
            // the last.
            if (rangeChangeListener != null) {
                rangeChangeListener.afterChange(new com.tf.calc.doc.event.RangeChangeEvent(this));
            }
            
            // Each pass replaces at the current hit and moves to the next; the loop ends when the
            // search returns to the first hit or a replacement changes nothing, and the counts of
            // all passes are summed.
            do {
                result.label = null;
                result.count = 0;
                replaceCell(true, matchCase, matchEntireCell, searchFor, replaceBy, startRow, startCol, result, reCalculate);
                findNext(true, (byte) 0, matchCase, matchEntireCell, searchFor, startRow, startCol);

                SelectionRange selection = getSelection();

                int hitRow = selection.getActiveRow();
                int hitCol = selection.getActiveCol();

                if (hitRow == firstHitRow && hitCol == firstHitCol) {
                    bKeepSearching = false;
                }
                nResult += result.count;
            } while (result.count > 0 && bKeepSearching);
            
            
            if (rangeChangeListener != null) {
                rangeChangeListener.rangeChanged(new com.tf.calc.doc.event.RangeChangeEvent(this));
            }
        }

        setSelection(saveSelection);

        return nResult;
    }

    
    private final void replaceInSelection(int row, int col, boolean matchCase, String searchFor, String replaceBy, NamedIndex result, boolean reCalculate)
            throws
            com.tf.cvcalc.doc.formula.FormulaException,
            com.tf.calc.doc.exception.CircularReferenceException {

        // The formula text of the cell, or the text form of its value, is what gets searched.
        com.tf.cvcalc.doc.util.CellEntry cell = getCell(row, col);
        String cellText = getCellText(cell, row, col, true);
        replaceText(cellText, searchFor, replaceBy, matchCase, result);
        // The new text goes back through setCellContent without filling the selection, so it is
        // parsed like typed input.
        setCellContent(getSelection(), result.label, false, false, null);
    }

    
    private static void replaceText(String sSrc, String sFind, String sReplace, boolean isExact, NamedIndex result) {

        // Replaces every occurrence of sFind from left to right, each search starting after the
        // previous match, so matches never overlap: "aaa" with "aa" replaced by "b" gives "ba" and
        // a count of 1.
        sSrc = (sSrc == null) ? "" : sSrc;
        sFind = (sFind == null) ? "" : sFind;

        String src = sSrc;
        String find = sFind;

        StringBuffer sb = new StringBuffer();

        // Without isExact the search runs on uppercased copies while the copied text keeps its
        // original case.
        if (!isExact) {
            src = sSrc.toUpperCase();
            find = sFind.toUpperCase();
        }

        int nOffset = 0;
        int nCount = 0;
        int nFound;

        // An empty source yields the replacement itself and a count of 0, so replaceAll stops
        // after it.
        if (sSrc.length() == 0) {
            result.label = sReplace;
            result.count = 0;
            return;
        }

        int len = src.length() - 1;

        while (nOffset <= len) {
            nFound = src.indexOf(find, nOffset);
            if (nFound != -1) {
                sb.append(sSrc.substring(nOffset, nFound));
                sb.append(sReplace);
                nOffset = nFound + sFind.length();
                nCount++;
            } else {
                sb.append(sSrc.substring(nOffset));
                nOffset = sSrc.length();
            }
        }

        result.label = sb.toString();
        result.count = nCount;
    }

    
    public final void setChangeListener(com.tf.calc.doc.event.RangeChangeListener l) {
        // Only one listener is kept; a new one replaces the old.
        rangeChangeListener = l;
    }

    
    public final void clearChangeListener() {
        rangeChangeListener = null;
    }

    
    public final String getCellText(com.tf.cvcalc.doc.util.CellEntry cell, int row, int col, boolean asFormula)
    { 
        // Empty cells give null. asFormula false gives the displayed text; true gives the formula
        // text when the cell has formula bytes that render, and otherwise a text form of its
        // value.
        if (cell.isEmpty()) {
            return null;
        }

        if (!asFormula) {
            return getDisplayText(row, col);
        } else {
            if (cell instanceof CellData) {
                byte[] bytes = ((CellData)cell).getPtg();
                if (bytes != null) {
                    String formula = ((CellData)cell).getFormulaText(getWorkbook());
                    if (formula != null) {
                        return formula;
                    }
                }
            }
            
            if (com.tf.cvcalc.base.util.CellTypes.isNumberType(cell.getType())) {
                com.tf.cvcalc.base.format.NumberFormatter formatter = workbook.getNumberFormats();
                double fltNum = cell.getNumber();
                
                short nStyleIdx = getCellStyleIndex(row, col);
                com.tf.cvcalc.base.format.CellFormat style = getWorkbook().getStyleTable().get(nStyleIdx);

                int nFormatType = formatter.getFormatType(style.getFormatIndex());

                if (com.tf.cvcalc.base.format.FormatTypes.isGeneralType(nFormatType)) {
                    // In General format, values strictly between -1 and 1 go through
                    // formatFraction, whole values such as 42.0 through formatInteger, and others
                    // such as 3.25 through formatDecimal, all with the workbook's locale.
                    if (fltNum < 1 && fltNum > -1) {
                        return formatter.formatFraction(fltNum, getWorkbook().getOptions().getLocale());
                    }
                    if (fltNum == (long) fltNum) {
                        return formatter.formatInteger(fltNum, getWorkbook().getOptions().getLocale());
                    } else  {
                        return formatter.formatDecimal(fltNum, getWorkbook().getOptions().getLocale());
                    }
                } else if (com.tf.cvcalc.base.format.FormatTypes.isTextFormat(nFormatType)) {
                    // A text format passes true to toDisplayString and any other format false.
                    return com.tf.cvcalc.base.format.CellFormat.toDisplayString(fltNum, true);
                }

                return com.tf.cvcalc.base.format.CellFormat.toDisplayString(fltNum, false);

            } else if (cell.getType() == CellTypes.ERROR) {
                return new String(com.tf.cvcalc.base.formula.FormulaSymbols.toText(cell.getErrorCode()));

            } else if (cell.getType() == CellTypes.TEXT) {
                // Text cells hold an index into the workbook's shared strings.
                return getWorkbook().getSharedString(cell.getStringIndex());

            } else if (cell.getType() == CellTypes.BOOLEAN) {
                return cell.getBoolean() ? "TRUE": "FALSE";

            } else {
                return "";
            }
        }
    }

    
    public final void setCellValuesInRange(int firstKey, boolean firstAscending, int secondKey, boolean secondAscending, int thirdKey, boolean thirdAscending, boolean vertical, boolean caseSensitive, String[] customOrder, CellRange range) throws SelectionException, CircularReferenceException {
        
        // Sorts the range with up to three keys in the given order, then fires "cellContent" with
        // a selection over the sorted area.
        CellSorter sorter = new CellSorter(this, customOrder, vertical , caseSensitive);
                
        // -1 means there is no such key, and no sort key is added for it.
        if (firstKey != -1){
		    OutlineState firstSortKey = new OutlineState(firstKey, firstAscending);
		    sorter.addSortKey(firstSortKey);
        }
        if (secondKey != -1){
		    OutlineState secondSortKey = new OutlineState(secondKey, secondAscending);
		    sorter.addSortKey(secondSortKey);
        }
        if (thirdKey != -1){
		    OutlineState thirdSortKey = new OutlineState(thirdKey, thirdAscending);
		    sorter.addSortKey(thirdSortKey);
        }
		    
	sorter.sortRange(range);
        SelectionRange snapRange = new SelectionRange(FormulaConstants.forSheet(this), range);
		    
	firePropertyChange("cellContent", null, snapRange);
    }

    
	public final void setCellValues(int firstKey, boolean firstAscending,
                                    int secondKey, boolean secondAscending,
		                    int thirdKey, boolean thirdAscending,
		                    boolean vertical, boolean caseSensitive,
		                    String[] customOrder) throws SelectionException, CircularReferenceException {

		SelectionRange cells =  getSelection();
		
		// More than one range throws SelectionException with "MULTIPLE_SELECTION".
		if (cells.getRangeCount() > 1){
			throw new com.tf.calc.doc.exception.SelectionException("MULTIPLE_SELECTION");
		}
		
		// The sort works on a clone, so the selection's own range is not changed by it.
		CellRange snapRange = (CellRange) cells.getCurrentRange().clone();
		setCellValuesInRange(firstKey, firstAscending, secondKey,
                                     secondAscending, thirdKey, thirdAscending,
                                     vertical, caseSensitive, customOrder, snapRange);
    }

    
    public final boolean isSingleSelection(){
        SelectionRange cells =  getSelection();
        if (cells.getRangeCount() > 1){
            return false;
        }else{
            return true;
        }            
    }
  
  
    public void onChartRemoved(ChartObject chart){
    }
    
 
    @Override
    public void setChart(ChartObject chart){
		// The chart is cast to ChartDataSet and registered with the calculation, so it must be
		// one.
		registerChartDataSet((ChartDataSet)chart);
    }


    
    protected boolean hasTextInColumn(int sheetIndex, int firstRow, int lastRow, int col){
    	// The bounds are inclusive, so lastRow - firstRow + 1 cells are checked. If lastRow is below firstRow,
    	// none are checked and the result is false.
    	for (int i = 0; i <= lastRow - firstRow; i++){
    		com.tf.cvcalc.doc.util.CellEntry cell = getWorkbook().getSheet(sheetIndex).getCell(firstRow + i, col);
    		// A cell counts when it is non-empty and either has type TEXT or carries a text number
    		// format.
    		if (!cell.isEmpty() && (cell.getType() == CellTypes.TEXT ||
    				workbook.getNumberFormats().isTextFormat(getCellNumberFormat(firstRow + i, col).getFormatId()))){
    			return true;
    		}
    	}
    	return false;
    }

    
    protected boolean hasTextInRow(int sheetIndex, int firstCol, int lastCol, int row){
    	// Row form of hasTextInColumn over columns firstCol..lastCol of one row.
    	for (int i = 0; i <= lastCol - firstCol; i++){
    		com.tf.cvcalc.doc.util.CellEntry cell = getWorkbook().getSheet(sheetIndex).getCell(row, firstCol + i);
    		if (!cell.isEmpty() && (cell.getType() == CellTypes.TEXT ||
    				workbook.getNumberFormats().isTextFormat(getCellNumberFormat(row, firstCol + i).getFormatId()))){
    			return true;
    		}
    	}
    	return false;
    }

    // Shrinks a whole-row, whole-column or whole-sheet selection to its used part; null if nothing is used.
    public final com.tf.cvcalc.doc.CellRange getSingleSelectionRange() {
        // Only single-range selections are trimmed; any other count gives null.
        if (getSelection().getRangeCount() != 1) {
            return null;
        }

        SelectionRange sel = getSelection();
        com.tf.cvcalc.doc.CellRange rng = sel.getRange(0);
        
        int firstRow = rng.getFirstRow();
        int firstCol = rng.getFirstCol();
        
        int lastRow = rng.getLastRow();
        int lastCol = rng.getLastCol();

        // Stays true only if every test below finds nothing.
        boolean noneUsed = true;

        // A whole-sheet selection trims columns first and then rows within the trimmed columns.
        if (sel.isEntireSheet(workbook)) {
            for (int i = firstCol; i <= lastCol; i++) {
                if(!isColumnRangeBlank(i, firstRow, lastRow)) {
                    noneUsed = false;
                    firstCol = i;
                    break;
                }
            }

            for (int i = lastCol; i >= firstCol; i--) {
                if(!isColumnRangeBlank(i, firstRow, lastRow)) {
                    noneUsed = false;
                    lastCol = i;
                    break;
                }
            }

            // A row counts as used when isCellEditable fails over firstCol..lastCol, which needs a
            // row entry; rows without an entry count as unused.
            for (int i = firstRow; i <= lastRow; i++) {
                if (!isCellEditable(i, firstCol, lastCol)) {
                    noneUsed = false;
                    firstRow = i;
                    break;
                }
            }

            for (int i = lastRow; i >= firstRow; i--) {
                if (!isCellEditable(i, firstCol, lastCol)) {
                    noneUsed = false;
                    lastRow = i;
                    break;
                }
            }

        } else if (sel.isEntireRows(workbook)) {

            // A whole-row selection trims only its columns.
            for (int i = firstCol; i <= lastCol; i++) {
                if(!isColumnRangeBlank(i, firstRow, lastRow)) {
                    noneUsed = false;
                    firstCol = i;
                    break;
                }
            }

            for (int i = lastCol; i >= firstCol; i--) {
                if(!isColumnRangeBlank(i, firstRow, lastRow)) {
                    noneUsed = false;
                    lastCol = i;
                    break;
                }
            }

        } else if (sel.isEntireColumns(workbook)) {
            // A whole-column selection trims only its rows.
            for (int i = firstRow; i <= lastRow; i++) {
                if (!isCellEditable(i, firstCol, lastCol)) {
                    noneUsed = false;
                    firstRow = i;
                    break;
                }
            }

            for (int i = lastRow; i >= firstRow; i--) {
                if (!isCellEditable(i, firstCol, lastCol)) {
                    noneUsed = false;
                    lastRow = i;
                    break;
                }
            }

        } else {
            // Any other selection comes back unchanged.
            noneUsed = false;
        }

        if (noneUsed) {
            return null;
        }

        return new com.tf.cvcalc.doc.CellRange(firstRow, firstCol, lastRow, lastCol);
    }

    
    public final CellFormat getDefaultStyleBlock() {
        return getFormat(0); 
    }

    
    public void resetToDefaultStyle(SelectionRange sel) {
        // Each range is given the sheet's default style index through setCellStyle; if that index
        // is 0 the ranges' styles are cleared instead.
        com.tf.cvcalc.doc.CellRange[] rangeList = sel.getRanges();
        for (int i = 0; i < rangeList.length; i++) {
            setCellStyle(rangeList[i], getDefaultXf());
        }
    }

    
    public ChartData getChartData() {
        return chartData;
    }
    
    
    public void setChartData(ChartData data) {
        chartData = data;
    } 

    
    protected void updateShapeVisibility(DrawingShape shape) {
        // A visible shape inside hidden cells is hidden and marked AUTO_HIDDEN. A shape that is no
        // longer in hidden cells is shown again only if it carries that mark, so shapes hidden in
        // other ways stay hidden.
        if(shape.isInHiddenCells()) {
            if(shape.isVisible()) {
                shape.setVisible(false);
                shape.setProperty(ShapeProperties.AUTO_HIDDEN, Boolean.TRUE);
            }
        } else {
            Boolean autoHidden = (Boolean)shape.getProperty(ShapeProperties.AUTO_HIDDEN);
            if(autoHidden != null && autoHidden.booleanValue()) {
                shape.removeProperty(ShapeProperties.AUTO_HIDDEN);
                shape.setVisible(true);
            }
        }
    }

    @Override
    protected void refreshShapeVisibility() {
        // Every shape on the sheet is checked, in list order.
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            updateShapeVisibility(shapes.getShape(i));
        }
    }
    
    
    public final void reset() {
        // The view goes back to row 0 and the listeners are cleared through clearListeners with an
        // empty array.
        setViewRow(0);
        clearListeners(new RangeChangeListener[0]);
    }

    /**
     * Moves the shapes and shape references after an insert or delete of the area (action codes
     * 0 to 7).
     */
    protected void updateSheetObjects(CellRange area, byte action) {
        // Anchors of shapes touching the shifted area are rewritten before moveShapes moves shapes
        // through the shape filter.
        adjustShapes(area, action);
        moveShapes(area, action);
    }

    /** Drops the shape references inside an area about to be deleted (action codes 4 to 7). */
    protected void clearSheetObjects(CellRange area, byte action) {
        removeContainedShapes(area, action);
    }
    
    private void removeContainedShapes(CellRange range, byte direction) {
        // Actions 6 and 7 pass the area itself, 4 widens it to whole rows and 5 to whole columns;
        // any other action does nothing.
        switch(direction){
            case 6:
            case 7:
                shapeFilter.updateShapes(range, null, this.shapes);                
                break;           
            case 4:
                shapeFilter.updateShapes(new CellRange(range.getFirstRow(), 0, range.getLastRow(), workbook.getMaxColumn()), null, this.shapes);
            	break;
            case 5:
            	shapeFilter.updateShapes(new CellRange(0, range.getFirstCol(), getMaxRow(), range.getLastCol()), null, this.shapes);
            	break;
        }
    }
    
    private void moveShapes(CellRange range, byte direction) {
        // Actions 0 to 3 move the shapes after the area forward by its height or width, and 4 to 7
        // move them back; 0, 2, 4 and 6 shift rows and the others columns. Action 0 on rows 5..7
        // moves everything from row 5 down by 3.
        switch(direction){
            case 0:                
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), 0, getMaxRow(), getMaxColumn()), range.getLastRow() - range.getFirstRow() + 1, 0);
                break;
            case 1:
                shapeFilter.moveShapes(new CellRange(0, range.getFirstCol(), getMaxRow(), getMaxColumn()), 0, range.getLastCol() - range.getFirstCol() + 1);
                break;
            case 2:
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), getMaxRow(), range.getLastCol()), range.getLastRow() - range.getFirstRow() + 1, 0);
                break;
            case 3:
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), getMaxColumn()), 0, range.getLastCol() - range.getFirstCol() + 1);
                break;
            case 4:
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), 0, getMaxRow(), getMaxColumn()), -(range.getLastRow() - range.getFirstRow() + 1), 0);
                break;
            case 5:
                shapeFilter.moveShapes(new CellRange(0, range.getFirstCol(), getMaxRow(), getMaxColumn()), 0, -(range.getLastCol() - range.getFirstCol() + 1));
                break;
            case 6:
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), getMaxRow(), range.getLastCol()), -(range.getLastRow() - range.getFirstRow() + 1), 0);
                break;
            default: 
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), getMaxColumn()), 0, -(range.getLastCol() - range.getFirstCol() + 1));
                break;
        }
    }

    
    public List getShapesInRange(CellRange range, byte dir) {
        List shapeList = new ArrayList();
        // Lists the shapes that shifting range in direction dir would affect, skipping shapes
        // inside a container and embedded charts held by object shapes.
        CellRange shiftedArea = computeShiftedRange(this.getWorkbook(), range, dir);
        CellRange shapeRange = new CellRange();
        ShapeAnchor anchor;
        AnchorBounds bounds;
        
        for(int j = 0; j < shapes.getShapeCount(); j++) {
            DrawingShape shape = shapes.getShape(j);
            
            
            if(shapeFilter.getContainer(shape) != null) {
                continue;
            } else if(shape instanceof ObjectShape) {
                Object oleObj = ((ObjectShape)shape).getObject();
                if(oleObj instanceof com.tf.cvcalc.doc.EmbeddedChart) {
                    continue;
                }
            } 
            anchor = (ShapeAnchor)shape.getAnchor();
            bounds = anchor.getBounds();
            shapeRange.setFirst(bounds.getFirstRow(), bounds.getFirstCol());
            shapeRange.setLast(bounds.getLastRow(), bounds.getLastCol());
            
            // Only shapes that touch the shifted area are classified. Directions 0 and 2 test
            // startsAboveRange, 1 and 3 test startsLeftOfRange, 5 and 7 test overlap in columns, and the rest
            // test overlap in rows.
            if(shapeRange.intersects(shiftedArea)) {
                switch(dir){
                    case 0:
                    case 2:
                        if(startsAboveRange(range, shapeRange, anchor, bounds)) {
                            shapeList.add(shape);
                        }
                        break;
                    case 1:
                    case 3:
                        if(startsLeftOfRange(range, shapeRange, anchor, bounds)) {
                            shapeList.add(shape);
                        }
                        break;
                    case 5:
                    case 7:
                        if(isOverlappingInColumns(range, shapes, shapeRange, shape, anchor, bounds)) {
                            shapeList.add(shape);
                        }
                        break;
                    default:
                        if(isOverlappingInRows(range, shapes, shapeRange, shape, anchor, bounds)) {
                            shapeList.add(shape);
                        }
                        break;
                }
            }
        }
        
        return shapeList;
    }

    
    private boolean startsLeftOfRange(CellRange range, CellRange shapeRange, ShapeAnchor anchor, AnchorBounds bounds) {
        boolean matches = false;
        
        // Matches a shape whose rows lie inside the range and whose first column is left of the
        // range.
        if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow()) && shapeRange.getFirstCol() < range.getFirstCol() && 
                Math.abs(shapeRange.getLastCol() - range.getLastCol()) >= 0) {
            matches = true;
        }
        
        return matches;
    }

    
    private boolean startsAboveRange(CellRange range, CellRange shapeRange, ShapeAnchor anchor, AnchorBounds bounds) {
        boolean matches = false;
        
        // Matches a shape whose columns lie inside the range and whose first row is above the
        // range.
        if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol()) && shapeRange.getFirstRow() < range.getFirstRow() 
                && Math.abs(shapeRange.getLastRow() - range.getLastRow()) >= 0) {
            matches = true;
        }
        
        return matches;
    }

    
    private boolean isOverlappingInColumns(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape shape, ShapeAnchor anchor, AnchorBounds bounds) {
        // For a shape whose rows lie inside the range: matches when the range holds all its
        // columns, when the range sits strictly inside its columns, when it starts left of the
        // range and overlaps it, or when it starts inside and ends right of the range.
        boolean matches = false;
        
        if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
            if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
                matches = true;
            } else if(shapeRange.containsCols(range.getFirstCol(), range.getLastCol()) && 
                    range.getFirstCol() > shapeRange.getFirstCol() && range.getLastCol() < shapeRange.getLastCol()) {
                matches = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() < range.getFirstCol() 
                    && Math.abs(shapeRange.getLastCol() - range.getLastCol()) >= 0) {
                matches = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() >= range.getFirstCol()
                    && shapeRange.getLastCol() > range.getLastCol()) {
                matches = true;
            }
        }
        
        return matches;
    }

    
    private boolean isOverlappingInRows(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape shape, ShapeAnchor anchor, AnchorBounds bounds) {
        // Row form of isOverlappingInColumns for a shape whose columns lie inside the range.
        boolean matches = false;
        
        if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
            if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
                matches = true;
            } else if(shapeRange.containsRows(range.getFirstRow(), range.getLastRow()) && 
                    range.getFirstRow() > shapeRange.getFirstRow() && range.getLastRow() < shapeRange.getLastRow()) {
                matches = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() < range.getFirstRow() 
                    && Math.abs(shapeRange.getLastRow() - range.getLastRow()) >= 0) {
                matches = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() >= range.getFirstRow()
                    && shapeRange.getLastRow() > range.getLastRow()) {
                matches = true;
            }
        }
        
        return matches;
    }

    private void adjustShapes(CellRange range, byte dir) {
        // Like getShapesInRange, but rewrites the anchor of each touching shape: actions 0 to 3
        // push down or right, 5 and 7 pull left, and the rest pull up. Shapes inside a container
        // are skipped.
        CellRange shiftedArea = this.computeShiftedRange(this.getWorkbook(), range, dir);
        CellRange shapeRange = new CellRange();
        ShapeAnchor anchor;
        AnchorBounds bounds;
        
        for(int i = 0; i < shapes.getShapeCount(); i++) {
            DrawingShape shape = shapes.getShape(i);
            if(shapeFilter.getContainer(shape) != null) {
                continue;
            }
            anchor = (ShapeAnchor)shape.getAnchor();
            bounds = anchor.getBounds();
            shapeRange.setFirst(bounds.getFirstRow(), bounds.getFirstCol());
            shapeRange.setLast(bounds.getLastRow(), bounds.getLastCol());
            
            if(shapeRange.intersects(shiftedArea)) {
                switch(dir){
                    case 0:
                    case 2:
                        shiftShapeDown(range, shapeRange, anchor, bounds);
                        break;
                    case 1:
                    case 3:
                        shiftShapeRight(range, shapeRange, anchor, bounds);
                        break;                    
                    case 5:
                    case 7:
                        shiftShapeLeft(range, shapes, shapeRange, shape, anchor, bounds);
                        break;
                    default:
                        shiftShapeUp(range, shapes, shapeRange, shape, anchor, bounds);
                        break;
                }
            }
        }
    }

    
    private void shiftShapeUp(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape shape, ShapeAnchor anchor, AnchorBounds bounds) {
        // Shapes whose columns are not all inside the range keep their anchor.
        AnchorBounds newBounds;
        
        if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
            // A shape wholly inside the deleted rows collapses onto the first deleted row and
            // keeps its columns.
            if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
                newBounds = new AnchorBounds(range.getFirstRow(), 0, shapeRange.getFirstCol(), 
                        bounds.getFirstColOffset(), range.getFirstRow(), 1, shapeRange.getLastCol(), bounds.getLastColOffset());
            } else if(shapeRange.containsRows(range.getFirstRow(), range.getLastRow()) && 
                    range.getFirstRow() > shapeRange.getFirstRow() && range.getLastRow() < shapeRange.getLastRow()) {
                // A shape spanning past both ends of the deleted rows shrinks by their count.
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), bounds.getFirstColOffset(), 
                        shapeRange.getLastRow() - range.getRowCount(), bounds.getLastRowOffset(), 
                        shapeRange.getLastCol(), bounds.getLastColOffset());
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() < range.getFirstRow() 
                    && Math.abs(shapeRange.getLastRow() - range.getLastRow()) >= 0) {
                
                // A shape starting above and reaching into the deleted rows is cut to end on the
                // row before them, with a fixed end offset there.
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), bounds.getFirstColOffset(), range.getFirstRow() - 1, 
                        256, 
                        shapeRange.getLastCol(), bounds.getLastColOffset());
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() >= range.getFirstRow() 
                    && shapeRange.getLastRow() > range.getLastRow()) {
                // A shape starting inside the deleted rows and ending below them gets its top on
                // the first deleted row and its bottom moved up by the count.
                newBounds = new AnchorBounds(range.getFirstRow(), 0, shapeRange.getFirstCol(), 
                        bounds.getFirstColOffset(), shapeRange.getLastRow() - range.getRowCount(), bounds.getLastRowOffset(), 
                        shapeRange.getLastCol(), bounds.getLastColOffset());
            } else {
                // Any other touching shape, such as one wholly below, moves up by the count: rows
                // 10..12 with rows 5..7 deleted become 7..9.
                newBounds = new AnchorBounds(shapeRange.getFirstRow() - range.getRowCount(), bounds.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), bounds.getFirstColOffset(), 
                        shapeRange.getLastRow() - range.getRowCount(), bounds.getLastRowOffset(), 
                        shapeRange.getLastCol(), bounds.getLastColOffset());
            }
            anchor.set(new ShapeAnchor(this, newBounds));
        }
    }

    
    private void shiftShapeLeft(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape shape, ShapeAnchor anchor, AnchorBounds bounds) {
        // Column form of shiftShapeUp: the shape's rows must lie inside the range and column
        // counts replace row counts.
        AnchorBounds newBounds;
        
        if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
            if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
                // A shape wholly inside the deleted columns collapses onto the first deleted
                // column and keeps its rows.
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), range.getFirstCol(), 
                        0, shapeRange.getLastRow(), bounds.getLastRowOffset(), range.getFirstCol(), 1);
            } else if(shapeRange.containsCols(range.getFirstCol(), range.getLastCol()) && 
                    range.getFirstCol() > shapeRange.getFirstCol() && range.getLastCol() < shapeRange.getLastCol()) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), bounds.getFirstColOffset(), shapeRange.getLastRow(), 
                        bounds.getLastRowOffset(), shapeRange.getLastCol() - range.getColCount(), bounds.getLastColOffset());
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() < range.getFirstCol() 
                    && Math.abs(shapeRange.getLastCol() - range.getLastCol()) >= 0) {
                // A shape starting left and reaching into the deleted columns is cut to end on the
                // column before them, with a fixed end offset there.
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), bounds.getFirstColOffset(), shapeRange.getLastRow(), 
                        bounds.getLastRowOffset(), range.getFirstCol() - 1, 
                        1024);
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() >= range.getFirstCol() 
                    && shapeRange.getLastCol() > range.getLastCol()) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), range.getFirstCol(), 
                        0, shapeRange.getLastRow(), bounds.getLastRowOffset(), 
                        shapeRange.getLastCol() - range.getColCount(), bounds.getLastColOffset());
            } else {
                // Any other touching shape moves left by the count: columns 8..9 with columns 2..4
                // deleted become 5..6.
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), bounds.getFirstRowOffset(), 
                        shapeRange.getFirstCol() - range.getColCount(), bounds.getFirstColOffset(), 
                        shapeRange.getLastRow(), bounds.getLastRowOffset(), 
                        shapeRange.getLastCol() - range.getColCount(), bounds.getLastColOffset());
            }
            anchor.set(new ShapeAnchor(this, newBounds));
        }        
    }

   public final com.tf.cvcalc.doc.AttributeRange getOrCreateRowEntry(int row) {
      // A missing row gets a RowEntry with the default row height and default format, and the
      // entry is read back from the sheet before it is returned.
      com.tf.cvcalc.doc.AttributeRange rowEntry = this.getRow(row);
      if (rowEntry == null) {
         this.setRow(row, new RowEntry(this.getDefaultRowHeight(),
            (short) 0, this.getDefaultXf()));
         rowEntry = this.getRow(row);
      }
      return rowEntry;
   }

   public void stopEditing() {
      // Runs the change task if one is set.
      if (this.changeListener != null) {
         this.changeListener.execute();
      }
   }

   private void shiftShapeDown(
      CellRange range,
      CellRange shapeRange, ShapeAnchor anchor,
      AnchorBounds bounds) {
      // Only shapes whose columns all lie inside the range are moved.
      if (range.containsCols(shapeRange.getFirstCol(),
         shapeRange.getLastCol())) {
         AnchorBounds newBounds;
         // A shape starting at or after the first row of range moves down by its row count.
         // One starting above it keeps its top and stretches. With range rows 5..7 (count 3),
         // shapeRange rows 6..9 becomes 9..12, while rows 3..9 becomes 3..12. The offsets from bounds
         // carry over unchanged.
         if (shapeRange.getFirstRow() >= range.getFirstRow() ||
            Math.abs(shapeRange.getLastRow() - range.getLastRow()) < 0) {
            newBounds = new AnchorBounds(
               shapeRange.getFirstRow() + range.getRowCount(),
               bounds.getFirstRowOffset(),
               shapeRange.getFirstCol(),
               bounds.getFirstColOffset(),
               shapeRange.getLastRow() +
               range.getRowCount(),
               bounds.getLastRowOffset(),
               shapeRange.getLastCol(),
               bounds.getLastColOffset());
         } else {
            newBounds = new AnchorBounds(shapeRange.getFirstRow(),
               bounds.getFirstRowOffset(),
               shapeRange.getFirstCol(),
               bounds.getFirstColOffset(),
               shapeRange.getLastRow() +
               range.getRowCount(),
               bounds.getLastRowOffset(),
               shapeRange.getLastCol(),
               bounds.getLastColOffset());
         }

         anchor.set(new ShapeAnchor(this, newBounds));
      }

   }

   private void shiftShapeRight(
      CellRange range,
      CellRange shapeRange, ShapeAnchor anchor,
      AnchorBounds bounds) {
      // Only shapes whose rows all lie inside the range are moved.
      if (range.containsRows(shapeRange.getFirstRow(),
         shapeRange.getLastRow())) {
         AnchorBounds newBounds;
         // A shape starting at or right of range's first column moves right by its column
         // count. One starting left of it keeps its left edge and widens. With range columns
         // 2..3 (count 2), columns 4..5 become 6..7, while 1..5 becomes 1..7.
         if (shapeRange.getFirstCol() >= range.getFirstCol() ||
            Math.abs(shapeRange.getLastCol() - range.getLastCol()) < 0) {
            newBounds = new AnchorBounds(
               shapeRange.getFirstRow(),
               bounds.getFirstRowOffset(),
               shapeRange.getFirstCol() +
               range.getColCount(),
               bounds.getFirstColOffset(),
               shapeRange.getLastRow(),
               bounds.getLastRowOffset(),
               shapeRange.getLastCol()
               + range.getColCount(),
               bounds.getLastColOffset());
         } else {
            newBounds = new AnchorBounds(
               shapeRange.getFirstRow(),
               bounds.getFirstRowOffset(),
               shapeRange.getFirstCol(),
               bounds.getFirstColOffset(),
               shapeRange.getLastRow(),
               bounds.getLastRowOffset(),
               shapeRange.getLastCol()
               + range.getColCount(),
               bounds.getLastColOffset());
         }

         anchor.set(new ShapeAnchor(this, newBounds));
      }

   }

   // Area whose references move when cells are inserted or removed in the given direction.
   public static CellRange computeShiftedRange(
      com.tf.cvcalc.doc.Workbook workbook,
      CellRange selectionRange, byte direction) {
      CellRange toBeShifted;
      // Actions 0 and 4 take everything from the first row down, 1 and 5 everything from the first
      // column right, 2 and 6 the strip below in the area's columns, and 3, 7 and others the strip
      // right in its rows. Action 2 on rows 3..4 and columns 1..2 gives rows 3 to the workbook's
      // max row in columns 1..2.
      switch (direction) {
         case 0:
         case 4:
            toBeShifted = new CellRange(selectionRange.getFirstRow(),
               0,
               workbook.getMaxRow(),
               workbook.getMaxColumn());
            break;
         case 1:
         case 5:
            toBeShifted = new CellRange(0,
               selectionRange.getFirstCol(),
               workbook.getMaxRow(),
               workbook.getMaxColumn());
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
               workbook.getMaxColumn());
      }

      return toBeShifted;
   }

   private boolean rangeExcludes(
      CellRange toBeShifted,
      RangeHelper cursor) {
      // True when the cursor's range is not wholly inside the shifted area.
      return !toBeShifted.contains(cursor.getRange());
   }

   private void adjustReferencesForShift(
      CellRange selectionRange,
      byte direction,
      boolean transposeVector) {
      // Nothing happens when transposeVector is true. Otherwise every reference collected in the
      // shifted area moves by the area's height or width, and one only partly inside keeps its
      // start and moves just its end.
      if (!transposeVector) {
         CellRange toBeShifted = computeShiftedRange(this.getWorkbook(), selectionRange,
            direction);
         RangeCursor cursor = this.getRangeCursor();
         if (!transposeVector && (
                  direction == 4 || direction == 6 || direction == 5 ||
                  direction == 7)) {
            cursor.collect(new SelectionRange(selectionRange));
         }

         List rangeCursors = cursor.collect(new SelectionRange(
            toBeShifted));

         // Example for an insert of rows 5..7: a reference over rows 8..9 becomes 11..12, while
         // one over rows 2..9 becomes 2..12.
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
                  refRange.setRows(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstRow() :
                        refRange.getFirstRow() + delta,
                     refRange.getLastRow() + delta);
                  break;
               case 1:
               case 3:
                  delta = selectionRange.getLastCol() - selectionRange.getFirstCol() + 1;
                  refRange.setColumns(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstCol() :
                        refRange.getFirstCol() + delta,
                     refRange.getLastCol() + delta);
                  break;
               case 4:
               case 6:
                  delta = -(selectionRange.getLastRow() - selectionRange.getFirstRow() + 1);
                  refRange.setRows(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstRow() :
                        refRange.getFirstRow() + delta,
                     refRange.getLastRow() + delta);
                  break;
               default:
                  delta = -(selectionRange.getLastCol() - selectionRange.getFirstCol() + 1);
                  refRange.setColumns(
                     this.rangeExcludes(toBeShifted, rangecursor) ? refRange.getFirstCol() :
                        refRange.getFirstCol() + delta,
                     refRange.getLastCol() + delta);
            }
         }

         // The collected cursors are handed back through release once they are updated.
         cursor.release(rangeCursors);
      }
   }

   private void applyFillBytes(CellRange region,
                               byte direction) {
      // For each RangeItem found in the target area, the range moves by the area's height or
      // width, a reference to its new top-left cell is built, and that reference is written as the
      // compiled formula of every cell of the old range.
      CellRange targetArea = this.fillTargetArea(region, direction);
      RangeList rangeList = getRangeCursor().lookupRanges(
         targetArea);

      for (int index = 0; index < rangeList.getCount(); ++index) {
         SheetRef ref = rangeList.get(index);
         if (ref instanceof RangeItem) {
            CellRange iterRange = ((RangeItem) ref).getRange();
            CellRange previousRange = (CellRange) iterRange.clone();
            int delta;
            switch (direction) {
               case 0:
               case 2:
                  delta = region.getLastRow() - region.getFirstRow() + 1;
                  iterRange.setRows(iterRange.getFirstRow() + delta, iterRange.getLastRow() + delta);
                  break;
               case 1:
               case 3:
                  delta = region.getLastCol() - region.getFirstCol() + 1;
                  iterRange.setColumns(iterRange.getFirstCol() + delta, iterRange.getLastCol() + delta);
                  break;
               case 4:
               case 6:
                  delta = -(region.getLastRow() - region.getFirstRow() + 1);
                  iterRange.setRows(iterRange.getFirstRow() + delta, iterRange.getLastRow() + delta);
                  break;
               default:
                  delta = -(region.getLastCol() - region.getFirstCol() + 1);
                  iterRange.setColumns(iterRange.getFirstCol() + delta, iterRange.getLastCol() + delta);
            }

            byte[] refs = workbook.getFormulaManager().getReferenceBuilder()
               .buildReference(this.getWorkbook(),
                  iterRange.getFirstRow(),
                  iterRange.getFirstCol());

            for (int row = previousRange.getFirstRow(); row <= previousRange.getLastRow();
                 ++row) {
               for (int col = previousRange.getFirstCol(); col <= previousRange.getLastCol();
                    ++col) {
                  ((CellData) this.getCell(row, col)).setCompiledFormula(refs);
               }
            }
         }
      }

   }

   private void clearFillTargets(CellRange region,
                                 byte direction) {
      // Action 4 clears the ranges in the area's rows across all columns, 5 those in its columns
      // across all rows, and 6 and 7 those in the area itself; every other action passes a null
      // list to clearRanges.
      RangeList rangeList = null;
      switch (direction) {
         case 0:
         case 2:
         case 3:
         default:
            break;
         case 4:
            rangeList = getRangeCursor().lookupRanges(
               new CellRange(region.getFirstRow(),
                  0,
                  region.getLastRow(),
                  this.workbook.getMaxColumn()));
            break;
         case 5:
            rangeList = getRangeCursor().lookupRanges(
               new CellRange(0,
                  region.getFirstCol(),
                  this.getMaxRow(),
                  region.getLastCol()));
            break;
         case 6:
         case 7:
            rangeList = getRangeCursor().lookupRanges(region);
      }

      getRangeCursor().clearRanges(rangeList);
   }

   private CellRange fillTargetArea(
      CellRange region,
      byte direction) {
      // Same areas as computeShiftedRange, but bounded by the sheet's getMaxRow, and action 5
      // starts at the area's last column instead of its first.
      CellRange area;
      switch (direction) {
         case 0:
            area = new CellRange(region.getFirstRow(), 0,
               this.getMaxRow(),
               this.workbook.getMaxColumn());
            break;
         case 1:
            area = new CellRange(0,
               region.getFirstCol(),
               this.getMaxRow(),
               this.workbook.getMaxColumn());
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
               this.workbook.getMaxColumn());
            break;
         case 4:
            area = new CellRange(region.getFirstRow(), 0,
               this.getMaxRow(),
               this.workbook.getMaxColumn());
            break;
         case 5:
            area = new CellRange(0,
               region.getLastCol(), this.getMaxRow(),
               this.workbook.getMaxColumn());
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
               this.workbook.getMaxColumn());
      }

      return area;
   }

   @Override
   public void handleEvent(DrawingEvent event) {
      // Event type 1 detaches its DrawingObject source before SheetBase handles the event.
      if (event.getType() == 1) {
         ((DrawingObject) event.getSource()).detach();
      }

      super.handleEvent(event);
   }

   public final void setRowHeight(int row, short rowHeight) {
      // The height is converted with SizeUnits.convert, stored on the row and marked custom.
      this.applyRowSize(row, SizeUnits.convert(rowHeight));
   }

   public final void setRangeSize(int firstRow, int lastRow, short size) {
      // Rows firstRow..lastRow get the converted size, the custom flag, and are unhidden.
      this.applySizeToRange(firstRow, lastRow, SizeUnits.convert(size));
   }

   public final void setSizeForSelection(SelectionRange selectionRange, short size) {
      this.applySizeToRanges(selectionRange, SizeUnits.convert(size));
   }

   public final void setCurrentSize(short size) {
      this.applyCurrentSize(SizeUnits.convert(size));
   }

   private void applyRowSize(int row, int size) {
      // The second getOrCreateRowEntry call finds the entry the first one created.
      getOrCreateRowEntry(row)
         .setSize(
            (short) size);
      getOrCreateRowEntry(row).setCustomFlag(true);
      this.firePropertyChange("sizeChanged", null, null);
   }

   private void applySizeToRange(int firstRow, int lastRow, int totalSize) {
      short size = (short) totalSize;

      // Each row gets the size and the custom flag and is unhidden; a sizeChanged event follows
      // the loop.
      for (int i = firstRow; i <= lastRow; ++i) {
         com.tf.cvcalc.doc.AttributeRange rowEntry = this.getOrCreateRowEntry(i);
         rowEntry.setSize(size);
         rowEntry.setCustomFlag(true);
         if (rowEntry.isHidden()) {
            rowEntry.setHidden(false);
         }
      }

      this.firePropertyChange("sizeChanged", null, null);
   }

   private void applySizeToRanges(SelectionRange selectionRange, int totalSize) {
      short size = (short) totalSize;
      int count = selectionRange.getRangeCount();

      // Each range fires its own sizeChanged through applySizeToRange, and one more is fired for
      // the whole selection.
      for (int index = 0; index < count; ++index) {
         CellRange range = selectionRange.getRange(index);
         this.applySizeToRange(range.getFirstRow(),
            range.getLastRow(), size);
      }

      this.firePropertyChange("sizeChanged", null, null);
   }

   private void applyFlagToRanges(
      SelectionRange selectionRange,
      short size, boolean customFlag) {
      // A whole-column selection also sets the sheet's default custom-height flag.
      if (selectionRange.isEntireColumns(this.workbook)) {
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
      // A range over all rows changes the default height and every existing row; other ranges go
      // row by row.
      if (range.spansAllRows(this.workbook)) {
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
      // Size 0 hides the rows, creating entries when needed. The default height without the custom
      // flag only resets rows that already have entries, so none are created; any other size
      // creates entries, sets the size, unhides and sets the flag.
      if (size == 0) {
         for (int row = start; row <= end; ++row) {
            this.getOrCreateRowEntry(row).setHidden(true);
         }
      } else if (size == this.getDefaultRowHeight() && !customFlag) {
         for (int row = start; row <= end; ++row) {
            com.tf.cvcalc.doc.AttributeRange rowEntry = this.getRow(row);
            if (rowEntry != null) {
               rowEntry.setSize(size);
               rowEntry.setHidden(false);
               rowEntry.setCustomFlag(customFlag);
            }
         }
      } else {
         for (int row = start; row <= end; ++row) {
            com.tf.cvcalc.doc.AttributeRange rowEntry = this.getOrCreateRowEntry(row);
            rowEntry.setSize(size);
            rowEntry.setHidden(false);
            rowEntry.setCustomFlag(customFlag);
         }
      }

   }

   private void applyCurrentSize(int size) {
      short height = (short) size;
      // The default row height and custom flag are set first, then each existing row from the
      // first to the last row gets the height and the custom flag.
      this.setDefaultRowHeight(height);
      this.setDefaultCustomHeight(true);
      int firstRow = this.getFirstRow();
      int lastRow = this.getLastRow();
      com.tf.cvcalc.doc.AttributeRange rowEntry = null;

      for (int row = firstRow; row <= lastRow; ++row) {
         rowEntry = this.getRow(row);
         if (rowEntry != null) {
            rowEntry.setSize(height);
            rowEntry.setCustomFlag(true);
         }
      }

      this.firePropertyChange("sizeChanged", null, null);
   }

   public boolean isRowHidden(int row) {
      // Rows without an entry count as visible.
      com.tf.cvcalc.doc.AttributeRange rowEntry = this.getRow(row);
      return rowEntry != null ? rowEntry.isHidden() : false;
   }

   public final void setSelectionSizeFromPoints(double points) {
      // Points are converted with SizeUnits.fromPoints and applied as a custom size; shape
      // visibility is refreshed afterwards since rows may have been hidden or shown.
      int size = SizeUnits.fromPoints(points);
      this.applyFlagToRanges(this.getSelection(),
         (short) size, true);
      refreshShapeVisibility();
   }

   private void applySizeToAllRows(short size, boolean customFlag) {
      int firstRow = this.getFirstRow();
      int lastRow = this.getLastRow();
      com.tf.cvcalc.doc.AttributeRange rowEntry = null;
      // The default height is set first. Size 0 hides each existing row and keeps its stored size,
      // while any other size is written to each existing row with the flag and the row unhidden.
      this.setDefaultRowHeight(size);
      if (size == 0) {
         for (int row = firstRow; row <= lastRow; ++row) {
            rowEntry = this.getRow(row);
            if (rowEntry != null) {
               rowEntry.setHidden(true);
            }
         }
      } else {
         for (int row = firstRow; row <= lastRow; ++row) {
            rowEntry = this.getRow(row);
            if (rowEntry != null) {
               rowEntry.setSize(size);
               rowEntry.setHidden(false);
               rowEntry.setCustomFlag(customFlag);
            }
         }
      }

   }

   public final void deleteSelectedRows() throws SheetEditException {
      this.deleteRowRanges(this.getSelection());
   }

   public final void deleteRowRanges(SelectionRange selectionRange) throws SheetEditException {
      for (int index = selectionRange.getRangeCount() - 1;
           index > -1; --index) {
         this.deleteRowRange(
            selectionRange.getRange(index));
      }

   }

   public final void deleteRowRange(CellRange rangeToDelete) throws SheetEditException {
      // Deletes the range's rows with the shift event fired.
      this.deleteRows(rangeToDelete.getFirstRow(),
         rangeToDelete.getLastRow());
   }

   /**
    * firstColumn and lastColumn hold column indexes, taken from the data in row firstRow - 1.
    * For each such column, the style of row firstRow - 1 is merged with that of row lastRow +
    * 1. The result is written to rows firstRow..lastRow, for example rows 5..8 from rows 4 and
    * 9. firstRow must be at least 1.
    */
   private final void fillRowBetween(int firstRow, int lastRow) {
      // firstColumn and lastColumn bound the data of the row above the filled rows.
      short firstColumn = this
         .firstColumnWithData(firstRow - 1, firstRow - 1);
      short lastColumn = this.lastColumnWithData(firstRow - 1,
         firstRow - 1);

      for (int col = firstColumn; col <= lastColumn;
           ++col) {
         short topStyle = this.getCellStyleIndex(firstRow - 1, col);
         short bottomStyle = this.getCellStyleIndex(lastRow + 1,
            col);
         short mergedStyle = SheetUtil.mergeCellFormats(this.getWorkbook(),
            topStyle,
            bottomStyle);

         for (int row = firstRow; row <= lastRow; ++row) {
            if (mergedStyle != this
               .getCellStyleIndex(
                  row, col) || !this
               .hasCell(row, col)
                  ) {
               this
                  .setCell(row,
                     col,
                     new StyleCell(
                        this.getWorkbook(), mergedStyle));
            }
         }
      }

   }

   public final void deleteSelectedColumns() throws SheetEditException {
      this.deleteColumnRanges(this.getSelection());
   }

   public final void deleteColumnRanges(SelectionRange selectionRange) throws SheetEditException {
      for (int index = selectionRange.getRangeCount() - 1;
           index > -1; --index) {
         this.deleteColumnRange(
            selectionRange.getRange(index));
      }

   }

   public final void deleteColumnRange(CellRange range) throws SheetEditException {
      // The range's columns are cast to short before deleteColumns.
      this.deleteColumns((short) range.getFirstCol(),
         (short) range.getLastCol());
   }

   public final void clearSelectedCells() throws SheetEditException {
      this.clearCellRanges(this.getSelection());
   }

   public final void clearCellRanges(SelectionRange selectionRange) throws SheetEditException {
      for (int index = selectionRange.getRangeCount() - 1; index > -1;
           --index) {
         this.clearCellsIn(
            selectionRange.getRange(index));
      }

   }

   public final void clearCellsIn(CellRange range) throws SheetEditException {
      // A new CellRange with the same bounds is passed, so clearCells gets its own range object.
      this.clearCells(new CellRange(range.getFirstRow(),
         range.getFirstCol(), range.getLastRow(),
         range.getLastCol()));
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
      // Clears the formats of the range's cells through clearAreaFormat.
      this.clearAreaFormat(range.getFirstRow(),
         range.getFirstCol(), range.getLastRow(),
         range.getLastCol());
   }

   protected final void moveCellRanges(
      UpdateBatch batch,
      CellRange sourceArea, CellRange[] ranges,
      int rowOffset, int colOffset) {
      int index = 0;
      batch.setOptions(false,
         0, false, (byte) 0, false,
         0, true, false, false, false,
         false, false, false,
         (short) 0);
      // A null array leaves the store and the batch as they were.
      if (ranges != null) {
         index = ranges.length - 1;

         // Walks the array from last to first. Ranges inside sourceArea are moved in place, which
         // changes the caller's array elements. All other ranges are dropped from the range store
         // and queued on the batch.
         while (index > -1) {
            if (sourceArea.contains(ranges[index])) {
               CellRange moved = ranges[index];
               moved.setRange(
                  moved.getFirstRow() + rowOffset,
                  moved.getFirstCol() + colOffset,
                  moved.getLastRow() + rowOffset,
                  moved.getLastCol() + colOffset);
            } else {
               this.getRangeCursor()
                  .removeRange(ranges[index]);
               batch.addRange(ranges[index]);
            }

            --index;
         }
      }

   }

   public final void fillDownRange(int downStartRow, int downStartCol, int downEndRow, int downEndCol) {
      UpdateBatch batch = new UpdateBatch(this);
      int firstColumn = -1;
      int lastColumn = -1;
      // When the column left of the fill has format index 0, the fill columns that have a column
      // format and whose first-row cell is missing, a summary or of style 0 are collected into one
      // span, and border and alignment settings are queued for it.
      if (this.getColumnFormatIndex(downStartCol - 1) == 0) {
         for (int col = downStartCol; col <= downEndCol; ++col) {
            if (this.getColumnFormatIndex(col) != 0 && (this
               .getCell(downStartRow, col) == null ||
               this.getCell(downStartRow, col)
                  .isSummary() ||
               this.getCellStyleIndex(downStartRow, col) == 0)) {
               if (firstColumn == -1) {
                  firstColumn = col;
               }

               lastColumn = col;
            }
         }

         if (lastColumn > -1) {
            batch.setBorders(true, (byte) 57,
               (byte) 0, false, (byte) 57,
               (byte) 0, false,
               (byte) 57, (byte) 0, false,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 0);
            batch.setAlignment(true, (byte) 57, true,
               (byte) 56, true, (byte) 0);
            batch.addRange(new CellRange(downStartRow,
               firstColumn, downEndRow, lastColumn));
            // A second border setting is queued for the last found column when the found span is
            // narrower than the fill, e.g. fill columns 2..6 with a found span of 3..4.
            if (lastColumn < downEndCol || downEndCol - downStartCol + 1 > lastColumn - firstColumn + 1) {
               batch.setBorders(false, (byte) 57,
                  (byte) 0, false, (byte) 57,
                  (byte) 0, true, (byte) 57,
                  (byte) 0, false, (byte) 57,
                  (byte) 0, false,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 0);
               batch.addRange(new CellRange(downStartRow,
                  lastColumn,
                  downEndRow,
                  lastColumn));
            }
         }
      } else {
         FormatSnapshot snapshot = new FormatSnapshot(
            this.getWorkbook());
         // Otherwise the formats left of the fill are captured, together with the first fill
         // column when it has a column format, and queued over the whole fill area.
         if (this.getColumnFormatIndex(downStartCol) != 0) {
            snapshot
               .capture(new SelectionRange(new CellRange(
                  downStartRow,
                  downStartCol - 1,
                  downEndRow,
                  downStartCol)));
            batch
               .setBorders(true, snapshot.getLeftBorderColor(),
                  snapshot.getLeftBorderStyle(), true,
                  snapshot.getRightBorderColor(),
                  snapshot.getRightBorderStyle(), false,
                  snapshot.getTopBorderColor(),
                  snapshot.getTopBorderStyle(), true,
                  snapshot.getBottomBorderColor(),
                  snapshot.getBottomBorderStyle(), true,
                  snapshot.getVerticalBorderColor(),
                  snapshot.getVerticalBorderStyle(), true,
                  snapshot.getHorizontalBorderColor(),
                  snapshot.getHorizontalBorderStyle(), true,
                  snapshot.getDiagonalBorderColor(),
                  snapshot.getDiagonalBorderStyle(), true,
                  snapshot.getDiagonalType());
         } else {
            snapshot
               .capture(new SelectionRange(new CellRange(
                  downStartRow,
                  downStartCol - 1,
                  downEndRow,
                  downStartCol - 1)));
         }

         // Alignment is queued only when the captured formats have one.
         if (snapshot.hasAlignment()) {
            batch
               .setAlignment(true, snapshot.getHorizontalAlignment(),
                  true, snapshot.getVerticalAlignment(),
                  true, snapshot.getAlignmentIndent());
         }

         batch.addRange(new CellRange(downStartRow,
            downStartCol, downEndRow, downEndCol));
      }

   }

   public final void fillRightRange(int rightStartRow, int rightStartCol, int rightEndRow, int rightEndCol) {
      UpdateBatch batch = new UpdateBatch(this);
      int firstRow = -1;
      int lastRow = -1;
      // Row form of fillDownRange: when the row above the fill has format index 0, rows with a row
      // format and a missing, summary or style 0 first cell are collected and settings queued for
      // them.
      if (this.getRowFormatIndex(rightStartRow - 1) == 0) {
         for (int row = rightStartRow; row <= rightEndRow; ++row) {
            if (this
               .getRowFormatIndex(row) != 0 && (
               this.getCell(row,
                  rightStartCol) == null ||
                  this.getCell(row, rightStartCol)
                     .isSummary() ||
                  this.getCellStyleIndex(row, rightStartCol) ==
                     0)) {
               if (firstRow == -1) {
                  firstRow = row;
               }

               lastRow = row;
            }
         }

         if (lastRow > -1) {
            batch.setBorders(false, (byte) 57,
               (byte) 0, true, (byte) 57,
               (byte) 0, false,
               (byte) 57, (byte) 0, false,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 57, (byte) 0, true,
               (byte) 0);
            batch.setAlignment(true, (byte) 57, true,
               (byte) 56, true, (byte) 0);
            batch.addRange(new CellRange(firstRow,
               rightStartCol, lastRow,
               rightEndCol));
            // A second border setting is queued for the last found row when the found span is
            // shorter than the fill.
            if (lastRow < rightEndRow || rightEndRow - rightStartRow + 1 > lastRow - firstRow + 1) {
               batch.setBorders(false, (byte) 57,
                  (byte) 0, false, (byte) 57,
                  (byte) 0, false,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, false,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 57, (byte) 0, true,
                  (byte) 0);
               batch.addRange(new CellRange(lastRow,
                  rightStartCol, lastRow,
                  rightEndCol));
            }
         }
      } else {
         FormatSnapshot snapshot = new FormatSnapshot(
            this.getWorkbook());
         // Otherwise the formats above the fill are captured, together with the first fill row
         // when it has a row format, and queued over the whole fill area.
         if (this.getRowFormatIndex(rightStartRow) != 0) {
            snapshot
               .capture(new SelectionRange(new CellRange(
                  rightStartRow - 1,
                  rightStartCol,
                  rightStartRow,
                  rightEndCol)));
            batch
               .setBorders(true, snapshot.getLeftBorderColor(),
                  snapshot.getLeftBorderStyle(), true,
                  snapshot.getRightBorderColor(),
                  snapshot.getRightBorderStyle(), true,
                  snapshot.getTopBorderColor(),
                  snapshot.getTopBorderStyle(), false,
                  snapshot.getBottomBorderColor(),
                  snapshot.getBottomBorderStyle(), true,
                  snapshot.getVerticalBorderColor(),
                  snapshot.getVerticalBorderStyle(), true,
                  snapshot.getHorizontalBorderColor(),
                  snapshot.getHorizontalBorderStyle(), true,
                  snapshot.getDiagonalBorderColor(),
                  snapshot.getDiagonalBorderStyle(), true,
                  snapshot.getDiagonalType());
         } else {
            snapshot
               .capture(new SelectionRange(new CellRange(
                  rightStartRow - 1,
                  rightStartCol,
                  rightStartRow - 1,
                  rightEndCol)));
         }

         if (snapshot.hasAlignment()) {
            batch
               .setAlignment(true, snapshot.getHorizontalAlignment(),
                  true, snapshot.getVerticalAlignment(),
                  true, snapshot.getAlignmentIndent());
         }

         batch.addRange(new CellRange(rightStartRow,
            rightStartCol, rightEndRow, rightEndCol));
      }

   }

   protected final void refreshRows(CellRange range) {
      // Blocks covering the range's rows are compacted, and empty ones dropped, through
      // cleanupBlocks.
      this.cleanupBlocks(range.getFirstRow(),
         range.getLastRow());
   }

   public final boolean isSelectionEditable() {
      // False as soon as any range of the selection has a row that refuses edits.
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
      // Checks row by row through isCellEditable, so rows with no entry always pass.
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
      // Like isRangeEditable, but parts of a row that lie inside rangeToIgnore are not held
      // against it.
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
      // Tests that every row of the range is blank by isRowRangeBlank.
      for (int row = selectionRange.getFirstRow();
           row <= selectionRange.getLastRow(); ++row) {
         if (!this.isRowRangeBlank(row,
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
      // A row without an entry is editable; otherwise the row entry decides for startCol..endCol.
      return this.getRow(row) == null ||
         this.getRow(row)
            .canEdit(startCol, endCol);
   }

   protected final boolean isCellEditableIgnoring(
      int row, int startCol, int endCol, CellRange rangeToIgnore) {
      // When the row refuses the edit, a rangeToIgnore covering the whole span makes it pass, and
      // one covering the left or right part trims that side and asks the row again. Span 2..8 with
      // ignored columns 0..4 asks for 5..8.
      if (this.getRow(row) != null && !this
         .getRow(row)
         .canEdit(startCol, endCol)) {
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
            if (rangeToIgnore.getFirstCol() <= startCol) {
               startCol = rangeToIgnore.getLastCol() + 1;
            } else if (rangeToIgnore.getLastCol() >= endCol) {
               endCol = rangeToIgnore.getFirstCol() - 1;
            }

            return this
               .getRow(row)
               .canEdit(startCol,
                  endCol);
         }
      } else {
         return true;
      }
   }

   protected final boolean isColumnRangeBlank(
      int col, int startRow,
      int endRow) {
      for (int row = startRow;
           row <= endRow; ++row) {
         // A cell passes if it is either blank or default. Both ends of startRow..endRow are
         // included.
         if (!this.isEmptyCell(row, col) &&
            !this.isCellDefault(row, col)) {
            return false;
         }
      }

      return true;
   }

   public final boolean isSelectionFullyEditable() {
      // True only when every range passes isRangeFullyEditable, that is all rows of all ranges are
      // blank.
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

    /**
     * 
     * @param rowIndex
     * @param startColIndex
     * @param endColIndex
     * @return False if a cell in the row range holds a value and is not text formatted
     */
    protected final boolean isRowRangeBlank(int rowIndex, int startColIndex, int endColIndex) {
        for (int j = startColIndex; j <= endColIndex; j++) {
            CellEntry cinfo = getCell(rowIndex, j);
            // Style-only and spill-flag entries are skipped, so a formatted but empty cell counts
            // as blank, and so does a value in a text-formatted cell.
            if (!cinfo.isStyleOnly() && !cinfo.isSpillFlag()) {
                if (!cinfo.isEmpty() && !isCellTextFormatted(rowIndex,j)) return false;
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
    protected final boolean isColumnRangeWithoutValues(int colIndex, int startRowIndex, int endRowIndex) {
        for (int i = startRowIndex; i <= endRowIndex; i++) {
            CellEntry cinfo = getCell(i, colIndex);
            // Same skips as isRowRangeBlank, applied down one column.
            if (!cinfo.isStyleOnly() && !cinfo.isSpillFlag()) {
                if (!cinfo.isEmpty() && !isCellTextFormatted(i,colIndex)) return false;
            }
        }
        return true;
    }
    
    public final boolean isCellTextFormatted(int rowIndex, int colIndex) {
    	// Resolves the cell's xf index to its CellFormat, then to its number format, and tests
    	// whether that format is text.
    	short xfIndex = getCell(rowIndex, colIndex).getFormatIndex();
    	if(workbook.getNumberFormats().isTextFormat(((CellFormat) getWorkbook().getStyleTable().get(xfIndex)).getFormatIndex())) return true;
    	return false;
    }
    
    /**
     * deletes the rows of each selected area.
     */
    public final void deleteRowsOfSelection() throws CircularReferenceException {
        // Deletes the rows of each selected range, last range first.
        deleteRowsOfAreas(getSelection());
    }

    /**
     * deletes the rows of each area.
     */
    public final void deleteRowsOfAreas(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getRangeCount()-1; i>-1; --i) {
            deleteRowsOfArea(area.getRange(i));
        }
    }
    
    /**
     * deletes the rows of this area.
     */
    public final void deleteRowsOfArea(CellRange area) throws CircularReferenceException {
        deleteRows(area.getFirstRow(), area.getLastRow());
    }
    
    /**
     * deletes the columns of each selected area.
     */
    public final void deleteColumnsOfSelection() throws CircularReferenceException {
        // Deletes the columns of each selected range, last range first.
        deleteColumnsOfAreas(getSelection());
    }

    /**
     * deletes the columns of each area.
     */
    public final void deleteColumnsOfAreas(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getRangeCount()-1; i>-1; --i) {
            deleteColumnsOfArea(area.getRange(i));
        }
    }
    
    /**
     * deletes the columns of this area.
     */
    public final void deleteColumnsOfArea(CellRange area) throws CircularReferenceException {
        deleteColumns(area.getFirstCol(), area.getLastCol());
    }
    
    /**
     * removes the cells of each selected area. Move the remains to the left side.
     */
    public final void deleteSelectedCellsShiftLeft() throws CircularReferenceException {
        // Shifts left after deleting each selected range, last range first.
        deleteCellRangesShiftLeft(getSelection());
    }

    /**
     * removes the cells of each area. Move the remains to the left side.
     */
    public final void deleteCellRangesShiftLeft(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getRangeCount()-1; i>-1; --i) {
            deleteCellRangeShiftLeft(area.getRange(i));
        }
    }
    
    /**
     * remove area in each row. Move the remains to the left side.
     */
    public final void deleteCellRangeShiftLeft(CellRange area) throws CircularReferenceException {
        deleteCellsShiftLeft(area.getFirstRow(), area.getFirstCol(), area.getLastRow(), area.getLastCol());
    }
    
    /**
     * removes the cells of each selected area. Move the remains to the upper side.
     */
    public final void deleteSelectedCellsShiftUp() throws CircularReferenceException {
        // Shifts up after deleting each selected range, last range first.
        deleteCellRangesShiftUp(getSelection());
    }

    /**
     * removes the cells of each area. Move the remains to the upper side.
     */
    public final void deleteCellRangesShiftUp(SelectionRange area) throws CircularReferenceException {
        for (int i=area.getRangeCount()-1; i>-1; --i) {
            deleteCellRangeShiftUp(area.getRange(i));
        }
    }
    
    /**
     * remove area in each row. Move the remains to the upper side.
     */
    public final void deleteCellRangeShiftUp(CellRange area) throws CircularReferenceException {
        deleteCellsShiftUp(area.getFirstRow(), area.getFirstCol(), area.getLastRow(), area.getLastCol());
    }

    public final void removeSingleCellMerges(CellRange area) {
        /* get merges of the area */
        CellRange[] areas = getMergedCells().getIntersecting(area);
        if (areas != null) {
            /* remove 1x1 merges */
            for (int i= 0; i<areas.length; i++) {
                if((areas[i].getFirstRow() == areas[i].getLastRow())
                        && (areas[i].getFirstCol() == areas[i].getLastCol())) {
                    /* remove merges */
                    getMergedCells().remove(areas[i]);
                    
                    /* update merge properties */
                    CellFormatUpdater helper = new CellFormatUpdater(this);
                    helper.setOptions(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
                    helper.apply(areas[i]);
                }
            }
        }

        
        /* get merges of the upper neighbour area */
        CellRange up_area = (CellRange)area.clone();
        // expand(0, -1) gives the area whose merges are checked next.
        up_area.expand(0, -1);
        areas = getMergedCells().getIntersecting(up_area);
        if (areas != null) {
            /* remove 1x1 merges */
            for (int i= 0; i<areas.length; i++) {
                if((areas[i].getFirstRow() == areas[i].getLastRow())
                        && (areas[i].getFirstCol() == areas[i].getLastCol())) {
                    /* remove merges */
                    getMergedCells().remove(areas[i]);
                    
                    /* update merge properties */
                    CellFormatUpdater helper = new CellFormatUpdater(this);
                    helper.setOptions(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
                    helper.apply(areas[i]);
                }
            }
        }

        /* get merges of the left neighbour area */
        CellRange left_area = (CellRange)area.clone();
        // expand(-1, 0) gives the last area whose merges are checked.
        left_area.expand(-1, 0);
        areas = getMergedCells().getIntersecting(left_area);
        if (areas != null) {
            /* remove 1x1 merges */
            for (int i= 0; i<areas.length; i++) {
                if((areas[i].getFirstRow() == areas[i].getLastRow())
                        && (areas[i].getFirstCol() == areas[i].getLastCol())) {
                    /* remove merges */
                    getMergedCells().remove(areas[i]);
                    
                    /* update merge properties */
                    CellFormatUpdater helper = new CellFormatUpdater(this);
                    helper.setOptions(false, 0, false, (byte)0, false, 0, true, false, false, false, false, false, false, (short)0);
                    helper.apply(areas[i]);
                }
            }
        }
    }
    
    public final void eraseSelection() {
            // The whole selection is passed to pasteRange.
            pasteRange(getSelection());
    }

    /**
     * Registers the source area with the calculation before moving it.
     */
    @Override
    public final void moveRange(CellRange source, CellRange target) {
        // The source is recorded with the calculation before super.moveRange changes it.
        getCalculation().addChange(new FormulaSpan(FormulaConstants.forSheet(this), source));
        super.moveRange(source, target);
    }

    
    public final void clearSelectedContents() {
        // Clears the contents of the current selection through clearCellContents.
        clearCellContents(getSelection());
    }
    
    /**
     * Clear formatting of cell
     */
    public final void formatSelection() {
            clearStyles(getSelection());
    }

    public final void clearStyles(SelectionRange area) {
        // Reset the default style
        if (area.isEntireSheet(workbook)) {
            // A whole-sheet selection also resets the sheet's default style to 0.
            setDefaultStyle((short) 0);
        }
        // Clear the styles of the cells in each range
        for (int i=0; i<area.getRangeCount(); i++) {
            applyCellStyle(area.getRange(i));
        }
        // Remove the regions found in the cleared ranges
        CellRange regions[] = getMergedCells().getIntersectingSelection(area);
        if (regions != null) {
            getMergedCells().removeAll(regions);
        }
    }
    
	public Calculation getCalculation() {
		// The calculation is the workbook's, shared with its other sheets, not calculationEngine.
		return ((Workbook) getWorkbook()).getCalculation();
	}
    
	public CellStyleApplier getLayoutHelper() {
		return layoutHelper;
	}
	
	@Override
	public OutlineStore getRowModel() {
		// Created on first use with the sheet's outline settings.
		if (rowModel == null) {
			rowModel = new OutlineRangeStore(this,getOutlineSettings());
		}
		return rowModel;
	}
	
	@Override
	public OutlineStore getColumnModel() {
		// Created on first use without outline settings.
		if (columnModel == null) {
			columnModel = new OutlineRangeStore(this);
		}
		return columnModel;
	}

	/**
	 * @return the formula calculator of this sheet
	 */
	public FormulaCalculator getFormulaCalculator() {
		// Returns the calculator built in the constructor.
		return calculationEngine;
	}

	/**
	 * Updates the row styles and clears the cell data of the given areas,
	 * notifying the calculation before and after.
	 */
	public void clearCellContents(SelectionRange area) {
		// With an active auto filter only the visible part of the area is cleared.
		if (getAutoFilter() != null && getAutoFilter().isActive()) {
			area = FormulaConstants.toVisibleSelection(this, area);
		}
		// beforeChange runs before any row style or cell data changes, and afterChange after.
		getCalculation().beforeChange(this, area);
		// A whole-sheet area updates every row; other areas update the row styles of each range.
		if (area.isEntireSheet(workbook)) {
			updateRows(0, getMaxRow());
		} else {
			int count = area.getRangeCount();
			for (int i = 0; i < count; i++) {
				applyRowStyle(area.getRange(i));
			}
		}
		clearCellData(area);
		area.setSheetRef(FormulaConstants.forSheet(this));
		try {
			// A CircularReferenceException is printed and not rethrown.
			getCalculation().afterChange(area);
		} catch (CircularReferenceException e) {
			e.printStackTrace();
		}
	}
    
	private void releaseBlockEntry( int rowIndex) {
		// Does nothing when there are no blocks or the row's block lies outside
		// firstBlockIndex..last. Block slots are stored at blockIndex - firstBlockIndex.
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
			// The block is given the row's index within it, counted from the block's start row.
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
		// Both ends are clamped to the last block and the start to firstBlockIndex; rows in blocks
		// 2..9 with blocks 3..5 stored visit 3..5.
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

		// Row bounds are recomputed after empty blocks are dropped.
		updateRowBounds();
	}
	
    public final void cleanupAllBlocks() {
        // Compacts every block, drops the empty ones and recomputes row bounds; nothing happens
        // when getLastBlockIndex reports no blocks.
        if (getLastBlockIndex() == -1)
            return;

        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] != null) {
            	IndexedCellStore block = (IndexedCellStore) blocks[i];
                block.compact();
                if (blocks[i].isEmpty())
                    blocks[i] = null;
            }
        }

        updateRowBounds(); 
    }
	
	protected DataBlock newDataBlock() {
      // Blocks created while editing.
      return new IndexedCellStore();
	}
	protected DataBlock newDefaultDataBlock() {
		// Block built with true passed to IndexedCellStore.
		return new IndexedCellStore(true);
	}
	
	protected IndexedCellStore getOrCreateBlock(int rowIndex) {
	    // Returns the block holding rowIndex, growing the array as needed. With no blocks, a
	    // one-slot array starts at the row's block; a row past the last block extends the array at
	    // its end.
	    short blockIndex = getBlockIndex(rowIndex);
	    short lastBlockIndex = getLastBlockIndex();
	
	    if (lastBlockIndex == -1) {
	        blocks = new DataBlock[1];
	        firstBlockIndex = blockIndex;
	        blocks[0] = newDataBlock();
	    } else if (blockIndex < firstBlockIndex || blockIndex > lastBlockIndex) {
	    	if (blockIndex > lastBlockIndex) {
		        DataBlock newBlocks[] = new DataBlock[blockIndex - firstBlockIndex + 1];
		        System.arraycopy(blocks, 0, newBlocks, 0, blocks.length);
		        blocks = newBlocks;
		    	blocks[blockIndex - firstBlockIndex] = newDataBlock();
	    	} else {
		        // A row before the first block prepends slots and lowers firstBlockIndex:
		        // firstBlockIndex 4, last 6 and a row in block 2 give 5 slots with the old blocks
		        // at 2..4.
		        DataBlock newBlocks[] = new DataBlock[lastBlockIndex - blockIndex + 1];
		        System.arraycopy(blocks, 0, newBlocks, firstBlockIndex - blockIndex, blocks.length);
		        blocks = newBlocks;
	    		firstBlockIndex = blockIndex;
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
    	// The block's entries span rows blockBase + first..last index and move down by gapCount.
    	// If they still end in the same block only the origin changes; otherwise they go wholly to
    	// the block holding destEnd, or are split between the blocks of destStart and destEnd with
    	// blank rows trimmed at the split.
    	int blockBase = getBlockStart(blockNo);
		int destStart = blockBase + block.getFirstIndex() + gapCount;
		int destEnd = blockBase + block.getLastIndex() + gapCount;

        short destEndBlockNo = getBlockIndex(destEnd);
        if (destEndBlockNo == blockNo) {
            block.setOrigin((byte) (destStart - getBlockStart(blockNo)));
        } else {
        	IndexedCellStore blockNext = getOrCreateBlock(destEnd);
            int blockNextBase = getBlockStart(destEndBlockNo);
            short destStartBlockNo = getBlockIndex(destStart);
            if (destStartBlockNo == destEndBlockNo) {
                blockNext.replaceCells(block.getCells(), (byte) (destStart - blockNextBase), (byte) (destEnd - blockNextBase));
                block.setCells(null, (byte) 0, (byte) -1);
            } else {
                // The tail that fits in the destination end block is copied there first, from its
                // first row up to destEnd.
                int tailGap = block.countTrailingBlanks(destEnd - blockNextBase + 1);
                blockNext.replaceCells(block.copyTailCells(tailGap), (byte) (destEnd - tailGap + 1 - blockNextBase),
                        (byte) (destEnd - blockNextBase));
                int headGap = block.countLeadingBlanks(blockNextBase - destStart);
				AttributeRange[] cells = block.copyCells(headGap);
				IndexedCellStore blockPrev = null;
                int blockPrevBase;
                // When the head stays in this block, the block is emptied and then refilled with
                // the head only.
                if (destStartBlockNo == blockNo) {
                    block.setCells(null, (byte) 0, (byte) -1);
                    blockPrev = block;
                    blockPrevBase = blockBase;
                } else {
                    blockPrev = getOrCreateBlock(destStart);
                    blockPrevBase = getBlockStart(destStartBlockNo);
                }
                blockPrev.replaceCells(cells, (byte) (destStart - blockPrevBase), (byte) (destStart + headGap - 1 - blockPrevBase));
                if (destStartBlockNo != blockNo) {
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
    	// Entries move up by gapCount; in the split case the head goes to the block holding
    	// destStart and the tail to the block holding destEnd.
    	int blockBase = getBlockStart(blockNo);
		int destStart = blockBase + block.getFirstIndex() - gapCount;
		int destEnd = blockBase + block.getLastIndex() - gapCount;

        short destStartBlockNo = getBlockIndex(destStart);
        if (destStartBlockNo == blockNo) {
            block.setOrigin((byte) (destStart - getBlockStart(blockNo)));
        } else {
        	IndexedCellStore blockPrev = getOrCreateBlock(destStart);
            int blockPrevBase = getBlockStart(destStartBlockNo);
            short destEndBlockNo = getBlockIndex(destEnd);
            if (destEndBlockNo == destStartBlockNo) {
                blockPrev.replaceCells(block.getCells(), (byte) (destStart - blockPrevBase), (byte) (destEnd - blockPrevBase));
                block.setCells(null, (byte) 0, (byte) -1);
            } else {
                // blockPrevBase + BLOCK_SIZE - destStart is the number of rows left in the earlier block.
                // Example: destStart 125 in a block starting at 0 leaves room for 3 rows,
                // 125..127. The remaining rows go to the block holding destEnd.
                int headGap = block.countLeadingBlanks(blockPrevBase + BLOCK_SIZE - destStart);
                blockPrev.replaceCells(block.copyCells(headGap), (byte) (destStart - blockPrevBase), (byte) (destStart + headGap - 1 - blockPrevBase));
                int tailGap = block.countTrailingBlanks(destEnd - (blockPrevBase + BLOCK_SIZE - 1));
				AttributeRange[] cells = block.copyTailCells(tailGap);
				IndexedCellStore blockNext = null;
                int blockNextBase;
                if (destEndBlockNo == blockNo) {
                    block.setCells(null, (byte) 0, (byte) -1);
                    blockNext = block;
                    blockNextBase = blockBase;
                } else {
                    blockNext = getOrCreateBlock(destEnd);
                    blockNextBase = getBlockStart(destEndBlockNo);
                }
                blockNext.replaceCells(cells, (byte) (destEnd - tailGap + 1 - blockNextBase),
                        (byte) (destEnd - blockNextBase));
                if (destEndBlockNo != blockNo) {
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
        // Inner blocks are cleared whole, while the first and last are cleared only from fromIndex
        // or up to toIndex.
        int fromBlockIndex = Math.max(getBlockIndex(fromIndex), firstBlockIndex);
        int toBlockIndex = Math.min(getBlockIndex(toIndex), getLastBlockIndex());
        for (int i=fromBlockIndex; i<=toBlockIndex; i++) {
            int blockBase = getBlockStart(i);
            int startIndex = blockBase;
            int endIndex = startIndex + BLOCK_SIZE - 1;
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
        // The blocks touched are then compacted and empty ones dropped.
        cleanupBlocks(fromIndex, toIndex);
    }
    
    /**
     * Clears the entries in the given range and moves the entries
     * behind it back by the size of the range.
     * @param startIndex
     * @param endIndex
     */
    public void removeRowEntries(int startIndex, int endIndex) {
    	// The deleted rows are cleared first, then every later block's entries move up by
    	// rowCount, so deleting rows 4..6 moves row 7 to row 4.
    	updateBlockRange(startIndex, endIndex);
    	short startBlockNo = getBlockIndex(startIndex);
    	short lastBlockNo = getLastBlockIndex();
        if (startBlockNo > lastBlockNo) return;
    	
    	short endBlockNo = getBlockIndex(endIndex);
    	int rowCount = endIndex - startIndex + 1;
    	for (int i = Math.max(endBlockNo, firstBlockIndex); i <= lastBlockNo; i++) {
            IndexedCellStore block = (IndexedCellStore) blocks[i - firstBlockIndex];
            if (block != null && !block.isEmpty()) {
                // The block holding endIndex may keep entries above startIndex: these are copied
                // off, the rest moved up, and the copies put back at their old place.
                if (i == endBlockNo) {
            		int blockBase = getBlockStart(i);
            		int destStart = blockBase + block.getFirstIndex();
            		int destEnd = blockBase + block.getLastIndex();
                	// A block whose entries all lie above startIndex does not move.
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
                			AttributeRange[] splittedHeadCells = block.copyCells(headCount);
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
        
        cleanupAllBlocks();
    }


    /**
     * Moves the entries from the start index on forward by the size of the given range.<br>
     * If the start index is located inside the entries of a block,
     * the head of the block stays in place.
     * @param startIndex
     * @param endIndex
     */
    void insertRowEntries(int startIndex, int endIndex) {
    	// Blocks are walked from the last down to the start block, so each block moves down before
    	// anything lands on it.
    	short lastBlockNo = getLastBlockIndex();
    	short startBlockNo = getBlockIndex(startIndex);
        if (startBlockNo > lastBlockNo)
            return; // no effective data block at all.
    	
    	int rowCount = endIndex - startIndex + 1;
        for (int i=lastBlockNo, next=Math.max(startBlockNo, firstBlockIndex); i>=next; i--) {
        	IndexedCellStore block = (IndexedCellStore) blocks[i - firstBlockIndex];
            if (block == null || block.isEmpty()) continue;
            
            // In the start block, entries above startIndex stay in place and the loop ends, since
            // earlier blocks hold only rows before startIndex.
            if (i == startBlockNo) { // if the start row is located in this block
            	int blockBase = getBlockStart(i);
        		int destStart = blockBase + block.getFirstIndex();
        		int destEnd = blockBase + block.getLastIndex();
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
	        			AttributeRange[] splittedHeadCells = block.copyCells(headCount);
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
    	// Resets cell styles in the area to the sheet default. A partial area narrows the rows and
    	// clears each row entry over the columns, while a whole-sheet area resets the column
    	// styles, drops every row entry and every data block.
    	if(!area.isFullSheet(workbook)) {
	        // 범위 비교 시 범위 값이 의미있다면 optimize : full 인 경우 제외.
	        if (area.spansAllRows(workbook)) {
	        	columnStyles.setStyle((short)0, area.getColumnRange());
	        }
	
	        int __startColumn = area.getFirstCol();
	        int __endColumn = area.getLastCol();
	        int __startRow = area.getFirstRow();
	        int __endRow = area.getLastRow();
	
	        ValueRange _range = new ValueRange( //
	                columnStyles, //
	                __startColumn, //
	                __endColumn);
	        boolean _rowOptimize = false;
	
	        // Rows are narrowed to the used rows of the columns when the area spans all rows or
	        // the ValueRange over the column styles is empty.
	        if ((area.spansAllRows(workbook)) || (_range.isEmpty())) {
	        	__startRow = Math.max(__startRow, getFirstUsedRow(__startColumn, __endColumn));
	        	__endRow = Math.min(__endRow, getLastUsedRow(__startColumn, __endColumn));
	        	_rowOptimize = true;
	        }
	
			for (int i = __startRow; i <= __endRow; i++) {
				CellAttributeRange _attr = (CellAttributeRange) getRow(i);
                // Rows without an entry are skipped only in the narrowed case with default format
                // 0 and an empty ValueRange; in every other case an entry is created so it can be
                // cleared.
                if (_rowOptimize && _attr == null && getDefaultXf() == 0 && _range.isEmpty()) {
                    continue;
                }
				if (_attr == null) {
					_attr = (CellAttributeRange) getOrCreateRowEntry(i);
				}
	
				_attr.clearRange(getWorkbook(), getDefaultXf(), _range, __startColumn, __endColumn);
			}
	
			cleanupBlocks(__startRow, __endRow);
    	} else {
	        // The whole sheet falls back to column style 0 and loses all row entries and blocks
	        // before the cleanup runs.
	        columnStyles.setStyle((short)0, area.getColumnRange());
	        
	        int __startRow = getFirstRow();
	        int __endRow = getLastRow();
	        
			for (int i = __startRow; i <= __endRow; i++) {
				setRow(i,(AttributeRange) null);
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
        if (area.spansAllRows(workbook)) {
        	// Same row narrowing as resetCellStyle, with assignRange called on each row entry and
        	// no whole-sheet case.
        	columnStyles.setStyle( (short)0, area.getColumnRange());
        }

        int __startColumn = area.getFirstCol();
        int __endColumn = area.getLastCol();
        int __startRow = area.getFirstRow();
        int __endRow = area.getLastRow();

        ValueRange _range = new ValueRange( //
                columnStyles, //
                __startColumn, //
                __endColumn);
        boolean _rowOptimize = false;

        if ((area.spansAllRows(workbook)) || (_range.isEmpty())) {
        	__startRow = Math.max(__startRow, getFirstUsedRow(__startColumn, __endColumn));
        	__endRow = Math.min(__endRow, getLastUsedRow(__startColumn, __endColumn));
        	_rowOptimize = true;
        }

        for (int i = __startRow; i <= __endRow; i++) {
            CellAttributeRange _attr = (CellAttributeRange) getRow(i);
            if (_rowOptimize && _attr == null && getDefaultXf() == 0 && _range.isEmpty()) {
                continue;
            }
            
            if (_attr == null) {
                _attr = (CellAttributeRange) getOrCreateRowEntry(i);
            }
            _attr.assignRange(getWorkbook(), getDefaultXf(), _range, __startColumn, __endColumn);
        }
        
        cleanupBlocks(__startRow, __endRow);
    }

    /**
     * 주어진 row별 열 범위 대상으로 셀 스타일을 적용한다.
     * @param area
     */
    private void applyRowStyle(CellRange area) {
    	// Whole-row areas update full rows, and whole-column areas every row over those columns;
    	// other areas update the used rows that have an entry, creating none.
    	if(area.spansAllColumns(workbook)) {
            updateRows(area.getFirstRow(), area.getLastRow());
    	} else if(area.spansAllRows(workbook)) {
    		updateColumns(area.getFirstCol(), area.getLastCol());
    	} else {
	        int __startColumn = area.getFirstCol();
	        int __endColumn = area.getLastCol();
	        int __startRow = Math.max(area.getFirstRow(), getFirstUsedRow(__startColumn, __endColumn));
	        int __endRow = Math.min(area.getLastRow(), getLastUsedRow(__startColumn, __endColumn));
	
	        ValueRange _range = new ValueRange( //
	                columnStyles, //
	                __startColumn, //
	                __endColumn);
	
			for (int i = __startRow; i <= __endRow; i++) {
				CellAttributeRange _attr = (CellAttributeRange) getRow(i);
				if (_attr != null) {
					_attr.updateEntries(getWorkbook(), _range, __startColumn, __endColumn);
				}
			}
			cleanupBlocks(__startRow, __endRow);
    	}
    }

    /**
     * Updates the entries of the rows in the given range over all styled columns.
     */
    private void updateRows(int startRow, int endRow) {
        // Rows are clamped to the sheet's first and last rows and updated across the columns that
        // have column styles.
        int fromRow = Math.max(startRow, getFirstRow());
        int toRow = Math.min(endRow, getLastRow());
        int firstColumn = columnStyles.getFirstIndex();
        int lastColumn = columnStyles.getLastIndex();
        ValueRange _range = new ValueRange(columnStyles, firstColumn, lastColumn);
        for (int i = fromRow; i <= toRow; i++) {
            CellAttributeRange _attr = (CellAttributeRange) getRow(i);
            if (_attr != null) {
                _attr.updateAll(getWorkbook(), _range);
            }
        }
        cleanupBlocks(fromRow, toRow);
    }

    /**
     * Updates the entries of all rows in the given column range.
     */
    private final void updateColumns(int startColumn, int endColumn) {
        // Every existing row from the first to the last row is updated over the given columns.
        int firstRow = getFirstRow();
        int lastRow = getLastRow();
        ValueRange _range = new ValueRange(columnStyles, startColumn, endColumn);
        for (int i = firstRow; i <= lastRow; i++) {
            if (getRow(i) != null) {
                ((CellAttributeRange) getRow(i)).updateEntries(workbook, _range, startColumn, endColumn);
            }
        }
        cleanupBlocks(getFirstRow(), getLastRow());
    }

    @Override
    public final int getLastRow() {
        // If SheetBase throws while finding the last row, all blocks are compacted and it is asked
        // once more; a second failure propagates.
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

    static boolean joinRanges(SheetEditor sheet, CellRange first, CellRange second) {
        // Lets other code in this package merge two ranges through a sheet's tryJoinRanges; first
        // is changed in place when they touch.
        return sheet.tryJoinRanges(first, second);
    }
}
