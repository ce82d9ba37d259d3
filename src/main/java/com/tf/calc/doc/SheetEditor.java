package com.tf.calc.doc;

import com.tf.calc.doc.event.ActionTask;
import com.tf.calc.doc.event.RangeChangeListener;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.calc.doc.util.OutlineLevels;
import com.tf.common.i18n.LocaleManager;
import com.tf.cvcalc.base.format.FormatCache;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.util.CellSpan;
import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.base.util.ValueBuffer;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellView;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SectionData;
import com.tf.cvcalc.doc.SectionLoader;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.util.CellItem;

public class SheetEditor extends SheetBase implements OutlineLevels {
    private ValueBuffer numberParser;
    private ActionTask changeListener;
    private CellSpan doubleParser;
    private RangeChangeListener retainerself;
    private int anchorRow;
    private int anchorCol;
    private SectionData[] bandsPrimary;
    private SectionData[] bandsSecondary;
    private FormatCache byteStore;
    private Refreshable2 chartData;
    private FormulaCalculator calculationEngine;
    private CellStyleApplier layoutHelper;

    public SheetEditor(Workbook workbook, int i) {
        super(workbook, i);

        this.numberParser = new ValueBuffer();
        this.doubleParser = new CellSpan();
        this.retainerself = null;
        this.anchorRow = 0;
        this.anchorCol = 0;
        this.byteStore = new FormatCache();
        this.chartData = null;
        this.calculationEngine = new FormulaCalculator(this);

        // Called last so an override sees this class's fields set. By Java rules, a subclass's own
        // field initializers have not run yet.
        this.initLayoutHelper();
    }

    public SheetEditor(Workbook workbook, int i, String s) {
        super(workbook, i, s);

        this.numberParser = new ValueBuffer();
        this.doubleParser = new CellSpan();
        this.retainerself = null;
        this.anchorRow = 0;
        this.anchorCol = 0;
        this.byteStore = new FormatCache();
        this.chartData = null;
        this.calculationEngine = new FormulaCalculator(this);

        this.initLayoutHelper();
    }

    protected CellView createCellView() {
        return new ReferenceUpdater(this);
    }

    protected void initLayoutHelper() {
        this.layoutHelper = new CellStyleApplier(this);
    }

    protected void resetRanges() {
        // An empty array, not null, stands for no ranges.
        setRanges(new CellAttributeRange[0]);
    }

    protected void initWithBook(Workbook workbook) {
        // Uses entry 0 of the workbook's style table as the default style, so that table needs at
        // least one entry.
        attributeList = new RangeAttributeList(workbook, this, (StyleRecord) workbook.getStyleTable().get(0));
    }

    public final void loadSections() {
        SectionLoader sectionLoader = new SectionLoader(LocaleManager.getLocale(), this.getWorkbook());

        // Arrays are sized from getCount, so a loader with no sections yields empty arrays. Before
        // loadSections runs, both getters return null.
        this.bandsPrimary = new SectionData[sectionLoader.getCount()];

        for (int i = 0; i < sectionLoader.getCount(); ++i) {
            this.bandsPrimary[i] = sectionLoader.getSection(i);
        }

        sectionLoader = new SectionLoader(LocaleManager.getLocale(), this.getWorkbook());

        this.bandsSecondary = new SectionData[sectionLoader.getCount()];

        for (int i = 0; i < sectionLoader.getCount(); ++i) {
            this.bandsSecondary[i] = sectionLoader.getSection(i);
        }
    }

    public SectionData[] getBandsPrimary() {
        return this.bandsPrimary;
    }

    public SectionData[] getBandsSecondary() {
        return this.bandsSecondary;
    }

    /**
     * A row without row data counts as free without checking its cells. Otherwise any unoccupied
     * cell that lacks a formula or is blank makes it not free.
     */
    private boolean isRowRangeFree(int row, int yColStart, int yColEnd) {
        if (this.getRowData(row) != null) {
            for (int col = yColStart; col <= yColEnd; ++col) {
                if (!this.isOccupied(row, col) && (!this.hasFormulaAt(row, col) || this.getCellAt(row, col).isBlank())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike isRowRangeFree, every cell is checked, even in rows without row data.
     */
    private boolean isColRangeFree(int yColStart, int yRowStart, int yRowEnd) {
        for (int row = yRowStart; row <= yRowEnd; ++row) {
            if (!this.isOccupied(row, yColStart) && (!this.hasFormulaAt(row, yColStart) || this.getCellAt(row, yColStart).isBlank())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when every cell is unoccupied, formula-free, not blank and not of type
     * code 2. A row without row data gives false.
     */
    private boolean isRowSpanBlocked(int row, int yColStart, int yColEnd) {
        if (this.getRowData(row) == null) {
            return false;
        }
        for (int col = yColStart; col <= yColEnd; ++col) {
            if ((this.isOccupied(row, col)) || (this.hasFormulaAt(row, col)) ||
                    (this.getCellAt(row, col).isBlank()) ||
                    (this.getItemAt(row, col).getType() == 2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same per-cell test for each row, with no row-data shortcut.
     */
    private boolean isColSpanBlocked(int yColStart, int yRowStart, int yRowEnd) {
        for (int row = yRowStart; row <= yRowEnd; ++row) {
            if ((this.isOccupied(row, yColStart)) || (this.hasFormulaAt(row, yColStart)) ||
                     (this.getCellAt(row, yColStart).isBlank()) ||
                     (this.getItemAt(row, yColStart).getType() == 2)) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasSpanAt(int n, int n2) {
        return this.getSpanTable().get(n, n2) != null;
    }

    public final boolean hasTypedCellAt(int n, int n2) {
        return this.getTypedCellTable().get(n, n2) != null;
    }

    /**
     * Joins only ranges that touch by rows or by columns. Row neighbours must also cover the
     * other's columns or meet it edge to edge, and column neighbours likewise. On success the
     * first range is grown in place.
     */
    private boolean tryJoinRanges(CellRange cellRange, CellRange rangea) {
        if (!cellRange.isAdjacentRow(rangea) && !cellRange.isAdjacentColumn(rangea)) {
            return false;
        }
        if (cellRange.isAdjacentRow(rangea)
                && !cellRange.coversRows(rangea.getStartCol(), rangea.getEndCol())
                && rangea.getStartCol() - 1 != cellRange.getEndCol()
                && rangea.getEndCol() + 1 != cellRange.getStartCol()) {
            return false;
        }
        if (cellRange.isAdjacentColumn(rangea)
                && !cellRange.coversColumns(rangea.getStartRow(), rangea.getEndRow())
                && rangea.getStartRow() - 1 != cellRange.getEndRow()
                && rangea.getEndRow() + 1 != cellRange.getStartRow()) {
            return false;
        }
        cellRange.mergeWith(rangea);
        return true;
    }

    private RowExtentChecker findRowSpan(CellRange cellRange, int n, int n2) {
        int aBoolean = n2 - 1;
        int n3 = Math.max(cellRange.getStartCol(), 0);
        RowExtentChecker RowExtentChecker = new RowExtentChecker(this);
        boolean bl = false;
        // Scans leftward from column n2 - 1 down to the range's start column, never below 0. Blank
        // cells and type 8 extend the run: index keeps the nearest hit and start the farthest.
        // Type codes -1, 0 and 2 are skipped before a run starts and stop it afterwards. Codes 3
        // and 4 stop at once, and other codes are skipped. Example: n2 = 5, columns 4 and 3 blank
        // and column 2 of type 3 give index 4, start 3 and end -1.
        for (int i = aBoolean; i >= n3; --i) {
            // resolveCellType may overwrite the checker's ranges as a side effect.
            short n5 = this.resolveCellType(RowExtentChecker, n, i);
            if (!(CellTypes.isBlankType(n5)) && n5 != 8) {
                if (n5 == -1 || n5 == 0 || n5 == 2) {
                    if (bl) {
                        break;
                    }
                } else if (n5 == 3 || n5 == 4) break;
                continue;
            }
            // Only the first type 8 cell is recorded as end. If a run has already begun, that cell
            // ends the scan without joining the run.
            if (n5 == 8 && RowExtentChecker.end == -1) {
                if (bl) break;
                RowExtentChecker.end = i;
            }
            bl = true;
            if (RowExtentChecker.index == -1) {
                RowExtentChecker.start = i;
                RowExtentChecker.index = i;
            } else {
                RowExtentChecker.start = i;
            }
            if (n5 != 8 || RowExtentChecker.end != -1) continue;
            RowExtentChecker.end = i;
        }
        return RowExtentChecker;
    }

    private ColumnExtentChecker findColSpan(CellRange cellRange, int n, int n2) {
        int aBoolean = n - 1;
        int n3 = Math.max(cellRange.getStartRow(), 0);
        ColumnExtentChecker ColumnExtentChecker = new ColumnExtentChecker(this);
        boolean bl = false;
        // Same rules as findRowSpan, walking upward in column n2 from row n - 1 to the range's
        // start row.
        for (int i = aBoolean; i >= n3; --i) {
            short n4 = this.resolveCellType(ColumnExtentChecker, i, n2);
            if ((CellTypes.isBlankType(n4)) || n4 == 8) {
                if (n4 == 8 && ColumnExtentChecker.end == -1) {
                    if (bl) break;
                    ColumnExtentChecker.end = i;
                }
                bl = true;
                if (ColumnExtentChecker.index == -1) {
                    ColumnExtentChecker.start = i;
                    ColumnExtentChecker.index = i;
                } else {
                    ColumnExtentChecker.start = i;
                }
                continue;
            }
            if (n4 == -1 || n4 == 0 || n4 == 2) {
                if (!bl) continue;
                break;
            }
            if (n4 != 3 && n4 != 4) continue;
            break;
        }
        return ColumnExtentChecker;
    }

    public final byte[] getFormulaBytes(CellRange cellRange) {
        SelectionRange selectionRange = this.getSelection();
        int n = selectionRange.getFirstRow();
        int n2 = selectionRange.getFirstColumn();
        ColumnExtentChecker ColumnExtentChecker = this.findColSpan(cellRange, n, n2);
        RowExtentChecker RowExtentChecker = this.findRowSpan(cellRange, n, n2);
        CellRange cellRange2 = null;
        // When both scans found a run, the row result wins if the column run's nearest cell is not
        // directly above while the row run's is directly left. The exception is when only the row
        // checker is at its end. Otherwise the column result wins, unless only the column checker
        // is at its end.
        if (ColumnExtentChecker.index > -1 && RowExtentChecker.index > -1) {
            if (ColumnExtentChecker.index != n - 1 && RowExtentChecker.index == n2 - 1) {
                if (!ColumnExtentChecker.isAtEnd() && RowExtentChecker.isAtEnd()) {
                    cellRange2 = this.buildColRange(ColumnExtentChecker, n, n2);
                } else {
                    cellRange2 = this.buildRowRange(RowExtentChecker, n, n2);
                }
            } else if (ColumnExtentChecker.isAtEnd() && !RowExtentChecker.isAtEnd()) {
                cellRange2 = this.buildRowRange(RowExtentChecker, n, n2);
            } else {
                cellRange2 = this.buildColRange(ColumnExtentChecker, n, n2);
            }
        } else if (ColumnExtentChecker.index > -1 && RowExtentChecker.index == -1) {
            cellRange2 = this.buildColRange(ColumnExtentChecker, n, n2);
        } else if (ColumnExtentChecker.index == -1 && RowExtentChecker.index > -1) {
            cellRange2 = this.buildRowRange(RowExtentChecker, n, n2);
        }
        if (cellRange2 != null) {
            return this.evaluateRange(cellRange2);
        }
        // Neither scan found a run, so the caller gets null.
        return this.emptyData();
    }

    private CellRange buildRowRange(RowExtentChecker RowExtentChecker, int n, int n2) {
        // A one-cell result is used when the nearest run cell is also the first type 8 cell and
        // the checker covers it. Otherwise the run spans start to n2 - 1, e.g. n = 7, n2 = 5 and
        // start = 3 give row 7, columns 3 to 4.
        if (this.isRowSpanSingle(RowExtentChecker)) {
            return new CellRange(n, RowExtentChecker.end, n, RowExtentChecker.end);
        }
        return new CellRange(n, RowExtentChecker.start, n, n2 - 1);
    }

    private CellRange buildColRange(ColumnExtentChecker ColumnExtentChecker, int n, int n2) {
        if (this.isColSpanSingle(ColumnExtentChecker)) {
            // Otherwise the result covers rows start to n - 1 in column n2.
            return new CellRange(ColumnExtentChecker.end, n2, ColumnExtentChecker.end, n2);
        }
        return new CellRange(ColumnExtentChecker.start, n2, n - 1, n2);
    }

    private boolean isRowSpanSingle(RowExtentChecker RowExtentChecker) {
        if (RowExtentChecker.end == RowExtentChecker.index && RowExtentChecker.coversIndex(RowExtentChecker.end)) {
            return true;
        }
        return false;
    }

    private boolean isColSpanSingle(ColumnExtentChecker ColumnExtentChecker) {
        if (ColumnExtentChecker.end == ColumnExtentChecker.index && ColumnExtentChecker.coversIndex(ColumnExtentChecker.end)) {
            return true;
        }
        return false;
    }

    // A formula cell whose name resolves to ranges reports type 8 and hands the ranges to the checker.
    private short resolveCellType(CheckerBase CheckerBase, int n, int n2) {
        CellItem cellItem = this.getItem(n, n2);
        if (cellItem.isFormula()) {
            CellData calc_cellData = (CellData) cellItem;
            CalcWorkbook calc_workbook = (CalcWorkbook) this.workbook;
            if (calc_workbook.getNameStore().contains(calc_cellData.getFormulaId())) {
                FormulaSpan[] formulaSpans = calc_workbook.getNameStore().getRanges(calc_cellData.getFormulaId(), this.getFormulaContext());
                if (formulaSpans != null && formulaSpans.length > 0) {
                    CheckerBase.ranges = formulaSpans;
                    return 8;
                }
            }
            // A formula whose id is not in the name store, or resolves to no ranges, reports its
            // own stored type and leaves the checker's ranges untouched.
            return calc_cellData.getType();
        }
        return cellItem.getType();
    }

    private boolean hasCachedFormula(int row, int col) {
        CellItem cellItem = this.getItemAt(row, col);
        // A formula counts as cached only when its formula id is in the workbook's name store. The
        // casts need a CalcWorkbook, and CellData for formula items.
        return cellItem.isFormula() && ((CalcWorkbook) this.getWorkbook()).getNameStore().contains(((CellData) cellItem).getFormulaId());
    }

    private byte[] emptyData() {
        return null;
    }

    /**
     * Wraps the range in a span for this sheet and serializes it through the name store.
     */
    private byte[] evaluateRange(CellRange range) {
        return ((CalcWorkbook) this.getWorkbook()).getNameStore().toBytes(new FormulaSpan(FormulaConstants.forSheet(this), range));
    }

    /**
     * Resolves against the active sheet index, not getFormulaContext().
     */
    private FormulaSpan[] getCachedFormulas(int row, int col) {
        return ((CalcWorkbook) this.getWorkbook()).getNameStore().getRanges(((CellData) this.getItemAt(row, col)).getFormulaId(), this.getWorkbook().getActiveSheetIndex());
    }

    // Walks upward from the given cell in its column and collects the range a new formula should cover.
    private FormulaSpan scanLeftSpan(int row, int col, int maxRow, boolean quickScan) {
        int n4 = this.scanUpWhileB(row - 1, col, col);

        FormulaSpan formulaSpan = new FormulaSpan();

        boolean bl2 = true;
        boolean bl3 = false;
        boolean bl34 = false;
        boolean bl4 = false;
        int mergeTop = -1;
        int mergeLeft = col;
        int mergeRight = col;

        // Every pass clears bl2 first, so a branch that ends in continue without setting it leaves
        // the loop and returns the ranges appended so far. Only branches that set bl2 keep
        // walking.
        while (bl2) {
            bl2 = false;
            if (this.hasCachedFormula(n4, col) && this.isSingleUnit(this.getCachedFormulas(n4, col))
                    && (this.startsAtCol(this.getCachedFormulas(n4, col), n4) && this.isRowFilled(this.getCachedFormulas(n4, col)[0].getRange(0))
                            || this.isLeftOf(this.getCachedFormulas(n4, col), n4))) {
                CellRange cellRange = this.getCachedFormulas(n4, col)[0].getRange(0);
                // A single cached range that does not include this column adds the current row and
                // ends the walk.
                if (!cellRange.containsColumn(col)) {
                    formulaSpan = this.extendRowSpan(bl3, mergeTop, n4, col, formulaSpan);
                    bl3 = false;
                    continue;
                }
                if (cellRange.getStartRow() != maxRow && !this.isOccupied(cellRange.getStartRow() - 1, col)) {
                    // For a multi-row range whose start cell holds a cached formula, jump to its
                    // start row. mergeTop keeps the row of the first such jump, so extendRowSpan
                    // appends there instead of at the current row.
                    if (cellRange.isMultiRow() && this.hasCachedFormula(cellRange.getStartRow(), cellRange.getStartCol())) {
                        if (mergeTop == -1) {
                            mergeTop = n4;
                        }
                        n4 = cellRange.getStartRow();
                        bl2 = true;
                        bl3 = true;
                        continue;
                    }
                    if (this.hasCachedFormula(cellRange.getStartRow() - 1, col) && this.getCachedFormulas(cellRange.getStartRow() - 1, col).length == 1) {
                        // If the formula just above this range reaches further up, append and
                        // continue from that row. Otherwise the result is replaced by one range in
                        // this column, from scanRowBackward(row - 1) down to row - 1.
                        if (this.getCachedFormulas(cellRange.getStartRow() - 1, col)[0].getRange(0).getStartRow() < cellRange.getStartRow() - 1) {
                            formulaSpan = this.extendRowSpan(bl3, mergeTop, n4, col, formulaSpan);
                            bl3 = false;
                            n4 = cellRange.getStartRow() - 1;
                            bl2 = true;
                            continue;
                        }
                        return new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), this.scanRowBackward(row - 1, col, col), col, row - 1, col);
                    }
                    if (!this.isBlockedAbove(cellRange.getStartRow() - 1, col)) {
                        formulaSpan = this.extendRowSpan(bl3, mergeTop, n4, col, formulaSpan);
                        bl3 = false;
                        continue;
                    }
                    return this.buildRowResult(row, col, mergeRight, mergeLeft, maxRow, n4, bl34 || bl4, quickScan);
                }
                formulaSpan = this.extendRowSpan(bl3, mergeTop, n4, col, formulaSpan);
                bl3 = false;
                continue;
            }
            // Without quickScan, free cells that canMoveUp allows are stepped over one at a time.
            // bl34 records this, so buildRowResult starts from the stopping row.
            if (!quickScan && !this.isOccupied(n4, col) && this.canMoveUp(n4, col)) {
                --n4;
                bl34 = true;
                bl2 = true;
                continue;
            }
            // A blank, unoccupied cell reached before anything was appended is handled through its
            // merged range. The walk resumes above the merge, or stays at row 0 when the merge
            // starts there.
            if (!bl4 && formulaSpan.getCount() == 0 && !this.isOccupied(n4, col) && this.getCellAt(n4, col).isBlank()) {
                CellRange cellRange = this.getCellMap().getMergedRange(n4, col);
                if (cellRange.getStartRow() > 0) {
                    n4 = cellRange.getStartRow() - 1;
                } else {
                    n4 = cellRange.getStartRow();
                }
                // mergeRight takes the merge's start column and mergeLeft its end column;
                // buildRowResult reads them in that order as startCol and endCol.
                mergeRight = cellRange.getStartCol();
                mergeLeft = cellRange.getEndCol();
                if (bl3) {
                    boolean bl5 = false;
                    if (this.hasCachedFormula(cellRange.getStartRow(), cellRange.getStartCol())) {
                        return this.buildRowResult(row, col, col, col, maxRow, n4 + 1, bl34 || bl5, quickScan);
                    }
                    bl4 = true;
                    bl2 = true;
                    continue;
                }
                bl4 = true;
                // A merge without a cached formula at its start keeps walking while column cells
                // from row 0 to n4 are not all blank. Otherwise the merge's start cell is appended
                // and the walk ends.
                if (!this.hasCachedFormula(cellRange.getStartRow(), cellRange.getStartCol()) && n4 != 0 && !this.isColumnRangeBlank(col, 0, n4)) {
                    bl2 = true;
                    continue;
                }
                formulaSpan.appendRange(cellRange.getStartRow(), cellRange.getStartCol());
                continue;
            }
            // quickScan, an occupied cell, or a cell with neither value nor text format ends the
            // walk. The result ends at row - 1 and starts no higher than n4 + 1.
            if (quickScan || this.isOccupied(n4, col) || !this.hasValueAt(n4, col) && !this.isCellTextFormatted(n4, col)) {
                return this.buildRowResult(row, col, mergeRight, mergeLeft, maxRow, n4 + 1, bl34 || bl4, quickScan);
            }
        }
        return formulaSpan;
    }

    // Walks leftward from the given cell in its row and collects the range a new formula should cover.
    private FormulaSpan scanUpSpan(int row, int col, int maxCol, boolean quickScan) {
        int n4 = this.scanUpWhileC(col - 1, row, row);

        FormulaSpan formulaSpan = new FormulaSpan();

        boolean bl2 = true;
        boolean bl3 = false;
        boolean bl34 = false;
        boolean bl4 = false;
        int mergeTop = -1;
        int mergeLeft = row;
        int mergeRight = row;

        // As in scanLeftSpan, a continue that leaves bl2 false ends the loop and returns the
        // accumulated span.
        while (bl2) {
            bl2 = false;
            if (this.hasCachedFormula(row, n4) && this.isSingleUnit(this.getCachedFormulas(row, n4))
                    && (this.startsAtRow(this.getCachedFormulas(row, n4), n4) && this.isColFilled(this.getCachedFormulas(row, n4)[0].getRange(0))
                            || this.isAboveOf(this.getCachedFormulas(row, n4), n4))) {
                CellRange cellRange = this.getCachedFormulas(row, n4)[0].getRange(0);
                if (!cellRange.containsRow(row)) {
                    formulaSpan = this.extendColSpan(bl3, row, mergeTop, n4, formulaSpan);
                    bl3 = false;
                    continue;
                }
                if (cellRange.getStartCol() != maxCol && !this.isOccupied(row, cellRange.getStartCol() - 1)) {
                    if (cellRange.isMultiRow() && this.hasCachedFormula(cellRange.getStartRow(), cellRange.getStartCol())) {
                        if (mergeTop == -1) {
                            mergeTop = n4;
                        }
                        n4 = cellRange.getStartCol();
                        bl2 = true;
                        bl3 = true;
                        continue;
                    }
                    if (this.hasCachedFormula(row, cellRange.getStartCol() - 1) && this.getCachedFormulas(row, cellRange.getStartCol() - 1).length == 1) {
                        if (this.getCachedFormulas(row, cellRange.getStartCol() - 1)[0].getRange(0).getStartCol() < cellRange.getStartCol() - 1) {
                            formulaSpan = this.extendColSpan(bl3, row, mergeTop, n4, formulaSpan);
                            bl3 = false;
                            n4 = cellRange.getStartCol() - 1;
                            bl2 = true;
                            continue;
                        }
                        return new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), row, this.scanColumnBackward(col - 1, row, row), row, col - 1);
                    }
                    if (!this.isBlockedAbove(row, cellRange.getStartCol() - 1)) {
                        formulaSpan = this.extendColSpan(bl3, row, mergeTop, n4, formulaSpan);
                        bl3 = false;
                        continue;
                    }
                    return this.buildColResult(row, col, mergeRight, mergeLeft, maxCol, n4, bl34 || bl4, quickScan);
                }
                formulaSpan = this.extendColSpan(bl3, row, mergeTop, n4, formulaSpan);
                bl3 = false;
                continue;
            }
            if (!quickScan && !this.isOccupied(row, n4) && this.canMoveUp(row, n4)) {
                --n4;
                bl34 = true;
                bl2 = true;
                continue;
            }
            if (!bl4 && formulaSpan.getCount() == 0 && !this.isOccupied(row, n4) && this.getCellAt(row, n4).isBlank()) {
                CellRange cellRange = this.getCellMap().getMergedRange(row, n4);
                if (cellRange.getStartCol() > 0) {
                    n4 = cellRange.getStartCol() - 1;
                } else {
                    n4 = cellRange.getStartCol();
                }
                // Here mergeRight and mergeLeft hold the merge's start and end rows.
                mergeRight = cellRange.getStartRow();
                mergeLeft = cellRange.getEndRow();
                if (bl3) {
                    boolean bl5 = false;
                    if (this.hasCachedFormula(cellRange.getStartRow(), cellRange.getStartCol())) {
                        return this.buildColResult(row, col, row, row, maxCol, n4 + 1, bl34 || bl5, quickScan);
                    }
                    bl4 = true;
                    bl2 = true;
                    continue;
                }
                bl4 = true;
                if (!this.hasCachedFormula(cellRange.getStartRow(), cellRange.getStartCol()) && n4 != 0 && !this.isRowRangeBlank(row, 0, n4)) {
                    bl2 = true;
                    continue;
                }
                formulaSpan.appendRange(cellRange.getStartRow(), cellRange.getStartCol());
                continue;
            }
            if (this.isOccupied(row, n4) || !this.hasValueAt(row, n4) && !this.isCellTextFormatted(row, n4)) {
                return this.buildColResult(row, col, mergeRight, mergeLeft, maxCol, n4 + 1, bl34 || bl4, quickScan);
            }
        }
        return formulaSpan;
    }

    private boolean isRowFilled(CellRange cellRange) {
        for (int col = cellRange.getStartCol(); col <= cellRange.getEndCol(); ++col) {
            if (this.isRowCellSafe(cellRange.getStartRow(), col)) continue;
            return false;
        }
        return true;
    }

    private boolean isColFilled(CellRange cellRange) {
        for (int n = cellRange.getStartRow(); n <= cellRange.getEndRow(); ++n) {
            if (this.isColCellSafe(n, cellRange.getStartCol())) continue;
            return false;
        }
        return true;
    }

    private boolean isRowCellSafe(int row, int col) {
        return this.hasCachedFormula(row, col) && this.isSingleUnit(this.getCachedFormulas(row, col)) && this.startsAtRow(this.getCachedFormulas(row, col), col);
    }

    private boolean isColCellSafe(int row, int col) {
        return this.hasCachedFormula(row, col) && this.isSingleUnit(this.getCachedFormulas(row, col)) && this.startsAtCol(this.getCachedFormulas(row, col), row);
    }

    /**
     * True for a single-row range starting at column col.
     */
    private boolean startsAtRow(FormulaSpan[] formulaSpans, int col) {
        return formulaSpans[0].getRange(0).isSingleRow() && formulaSpans[0].getRange(0).getStartCol() == col;
    }

    /**
     * True for a single-column range starting at row row.
     */
    private boolean startsAtCol(FormulaSpan[] formulaSpans, int row) {
        return formulaSpans[0].getRange(0).isSingleColumn() && formulaSpans[0].getRange(0).getStartRow() == row;
    }

    /**
     * Requires the first span to belong to the active sheet and its range to start above the given
     * row.
     */
    private boolean isLeftOf(FormulaSpan[] cellSpans, int row) {
        return cellSpans[0].getOwner(this.getWorkbook()) == this.getWorkbook().getActiveSheetIndex() && cellSpans[0].getRange(0).getStartRow() < row;
    }

    private boolean isAboveOf(FormulaSpan[] cellSpans, int col) {
        return cellSpans[0].getOwner(this.getWorkbook()) == this.getWorkbook().getActiveSheetIndex() && cellSpans[0].getRange(0).getStartCol() < col;
    }

    /**
     * Callers read [0].getRange(0) only after this holds: exactly one span with exactly one range.
     */
    private boolean isSingleUnit(FormulaSpan[] cellSpans) {
        return cellSpans.length == 1 && cellSpans[0].getCount() == 1;
    }

    /**
     * flagA starts the range from getRowStart at endRow instead of at row. The range always ends
     * at row - 1.
     */
    private FormulaSpan buildRowResult(int row, int col, int startCol, int endCol, int maxRow, int endRow, boolean flagA, boolean flagB) {
        FormulaSpan formulaSpan;
        if (flagA) {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), this.getRowStart(endRow, col), startCol, row - 1, endCol);
            // If the cell above is blank and its merged range equals the whole result, the result
            // is reduced to a single-cell reference at the merge start.
            if (this.getCellAt(row - 1, endCol).isBlank() && this.getCellMap().getMergedRange(row - 1, endCol).equals(formulaSpan.getRange(0))) {
                formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), formulaSpan.getRange(0).getStartRow(), formulaSpan.getRange(0).getStartCol());
            }
        } else {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), this.getRowStart(row, col), startCol, row - 1, endCol);
        }
        // With flagB the start row is lifted to maxRow when it lies above maxRow. When it lies
        // below, it is pulled back to maxRow unless the cell just above the start holds a cached
        // formula. Example: maxRow 2, start 5 and no cached formula at row 4 give start 2.
        if (flagB) {
            if (formulaSpan.getRange(0).getStartRow() < maxRow) {
                formulaSpan.getRange(0).setRowStart(maxRow);
            } else if (formulaSpan.getRange(0).getStartRow() > maxRow
                    && !this.hasCachedFormula(formulaSpan.getRange(0).getStartRow() - 1, formulaSpan.getRange(0).getStartCol())) {
                formulaSpan.getRange(0).setRowStart(maxRow);
            }
        }
        return formulaSpan;
    }

    private FormulaSpan buildColResult(int row, int col, int startRow, int endRow, int maxCol, int endCol, boolean flagA, boolean flagB) {
        FormulaSpan formulaSpan;
        if (flagA) {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), startRow, this.getColStart(row, endCol), endRow, col - 1);
            if (this.getCellAt(row, col - 1).isBlank() && this.getCellMap().getMergedRange(row, col - 1).equals(formulaSpan.getRange(0))) {
                formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), formulaSpan.getRange(0).getStartRow(), formulaSpan.getRange(0).getStartCol());
            }
        } else {
            formulaSpan = new FormulaSpan(FormulaConstants.forSheet(this.getWorkbook().getOwner()), startRow, this.getColStart(row, col), endRow, col - 1);
        }
        // Same rule as buildRowResult, applied to the start column against maxCol.
        if (flagB) {
            if (formulaSpan.getRange(0).getStartCol() < maxCol) {
                formulaSpan.getRange(0).setColStart(maxCol);
            } else if (formulaSpan.getRange(0).getStartCol() > maxCol
                    && !this.hasCachedFormula(formulaSpan.getRange(0).getStartRow(), formulaSpan.getRange(0).getStartCol() - 1)) {
                formulaSpan.getRange(0).setColStart(maxCol);
            }
        }
        return formulaSpan;
    }

    /**
     * flag selects mergedRow, the row where a multi-row jump began, over the current row.
     */
    private FormulaSpan extendRowSpan(boolean flag, int mergedRow, int row, int col, FormulaSpan formulaSpan) {
        if (flag) {
            formulaSpan.appendRange(mergedRow, col);
        } else {
            formulaSpan.appendRange(row, col);
        }
        return formulaSpan;
    }

    private FormulaSpan extendColSpan(boolean flag, int row, int mergedCol, int col, FormulaSpan formulaSpan) {
        if (flag) {
            formulaSpan.appendRange(row, mergedCol);
        } else {
            formulaSpan.appendRange(row, col);
        }
        return formulaSpan;
    }

    /**
     * Starts at scanUpWhileB's row and walks up over non-empty, blank-type, non-text-formatted
     * cells whose span is not blank. Each such cell must hold no cached formula or a column-safe
     * one. The walk then steps back to the last cell that qualified.
     */
    private int getRowStart(int row, int col) {
        int n3 = this.scanUpWhileB(row - 1, col, col);
        CellItem cellItem = this.getItemAt(n3, col);
        if (!cellItem.isEmpty() && (!this.hasCachedFormula(n3, col) || this.isColCellSafe(n3, col))
                && (CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(n3, col)
                        || cellItem.getType() == 8 && CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(n3, col))
                && !this.toSpan(cellItem).isBlank()) {
            while (!cellItem.isEmpty() && (!this.hasCachedFormula(n3, col) || this.isColCellSafe(n3, col))
                    && (CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(n3, col)
                            || cellItem.getType() == 8 && CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(n3, col))
                    && !this.toSpan(cellItem).isBlank()) {
                --n3;
                cellItem = this.getItemAt(n3, col);
            }
            ++n3;
        }
        // A blank cell at the result moves the start one row down.
        if (this.getCellAt(n3, col).isBlank()) {
            ++n3;
        }
        return n3;
    }

    /**
     * Same walk as getRowStart, leftward along the row.
     */
    private int getColStart(int row, int col) {
        int n3 = this.scanUpWhileC(col - 1, row, row);
        CellItem cellItem = this.getItemAt(row, n3);
        if (!cellItem.isEmpty() && (!this.hasCachedFormula(row, n3) || this.isRowCellSafe(row, n3))
                && (CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(row, n3)
                        || cellItem.getType() == 8 && CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(row, n3))
                && !this.toSpan(cellItem).isBlank()) {
            while (!cellItem.isEmpty() && (!this.hasCachedFormula(row, n3) || this.isRowCellSafe(row, n3))
                    && (CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(row, n3)
                            || cellItem.getType() == 8 && CellTypes.isBlankType(cellItem.getType()) && !this.isCellTextFormatted(row, n3))
                    && !this.toSpan(cellItem).isBlank()) {
                --n3;
                cellItem = this.getItemAt(row, n3);
            }
            ++n3;
        }
        if (this.getCellAt(row, n3).isBlank()) {
            ++n3;
        }
        return n3;
    }
}
