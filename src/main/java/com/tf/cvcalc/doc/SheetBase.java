package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.InsertDeleteRowColUpdater;

import com.tf.calc.doc.CellAttributeRange;
import com.tf.calc.doc.CellData;
import com.tf.calc.doc.ChartDataSet;
import com.tf.calc.doc.event.RangeChangeListener;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.text.TextRun;
import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.chart.Chart;
import com.tf.cvcalc.doc.chart.ChartObject;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.drawing.DrawingEvent;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of a sheet: its rows and cells (kept in blocks of 128 rows), the column attributes, the
 * selection, the merged areas, shapes, outline, filter and the sheet's own settings.
 */
public abstract class SheetBase implements SheetDimensions {

    /** Prefix of the names given to new sheets ("Sheet" gives "Sheet4"). */
    public static final String SHEET_NAME_PREFIX = DocResources.getString("ID_OBJECT_SHEET_NAME");

    /** Rows held by one data block. */
    protected static final int BLOCK_SIZE = 128;

    protected Workbook workbook;
    protected AttributeList columnStyles;
    protected DataBlock[] blocks;
    protected short firstBlockIndex;
    protected IShapeList shapes = new IShapeList();
    protected ShapeRefs shapeFilter;
    protected OutlineStore rowModel;
    protected OutlineStore columnModel;

    private String name;
    private byte type;
    private byte flags;
    private boolean active;
    private boolean hidden;
    private boolean protectedSheet;
    private int firstRow = -1;
    private int lastRow = -1;
    private short defaultRowHeight = 255;
    private short defaultRowFlag;
    private boolean defaultCustomHeight;
    private short defaultXf;
    private int viewRow;
    private int viewColumn;
    private short zoom = 100;
    private int paneState;
    private com.tf.calc.doc.DisplayOptions displayOptions = new com.tf.calc.doc.DisplayOptions();
    private short displayFlags;
    private byte outlineLevel;
    private short printFlags;
    private short sheetFlags;
    private boolean summaryBelow = true;
    private boolean summaryRight = true;
    private SelectionRange selection = new SelectionRange(0, 0, 0, 0);
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private final List formulaCells = new ArrayList();
    private final ArrayFormulaList arrayFormulas = new ArrayFormulaList();
    private final ArrayFormulaList annotations = new ArrayFormulaList();
    private final MergeModel mergedCells = new MergeModel();
    private final SharedFormulaTable sharedFormulas = new SharedFormulaTable();
    private final ObjectCollection objects = new ObjectCollection();
    private final ShapeBindings shapeBindings = new ShapeBindings();
    private final PageMargins margins = new PageMargins();
    private final RangeList ranges = new RangeList();
    private final StyleTable styleTable = new StyleTable();
    private final PageBreaks rowBreaks = new PageBreaks();
    private final PageBreaks columnBreaks = new PageBreaks();
    private ChartData printSettings = new ChartData();
    private RangeCursor rangeCursor = new RangeCursor();
    private SheetFilter autoFilter;
    private ChartDataSet dataSet;
    private SheetFormula sheetFormula = new SheetFormula();
    private Chart chart;
    private OutlineGroups rowOutline;
    private OutlineGroups columnOutline;
    private CellView cellView;
    private final java.util.Map textRuns = new java.util.WeakHashMap();

    protected SheetBase(Workbook workbook, int index) {
        this(workbook, index, SHEET_NAME_PREFIX + (index + 1));
    }

    protected SheetBase(Workbook workbook, int index, String name) {
        this.workbook = workbook;
        this.name = name;
        selection.setSheetRef(index);
        shapeFilter = new ShapeRefs(this);
        initWithBook(workbook);
        resetRanges();
        cellView = createCellView();
    }

    /** Creates the column attribute list; called once by the constructor. */
    protected abstract void initWithBook(Workbook workbook);

    /** Empties the sheet's ranges; called once by the constructor. */
    protected abstract void resetRanges();

    /** Creates the view that reads the sheet's outline; called once by the constructor. */
    protected abstract CellView createCellView();

    /** Creates the style helper; subclasses call it once their fields are set. */
    protected abstract void initLayoutHelper();

    /** A new block for the rows of one 128-row band. */
    protected abstract DataBlock newDataBlock();

    /** The row's columns startCol..endCol hold no value (the row may be missing). */
    protected abstract boolean isCellEditable(int row, int startCol, int endCol);

    /** The cell holds no value. */
    protected boolean isCellEditable(int row, int col) {
        return isCellEditable(row, col, col);
    }

    /** The row record, created with the sheet's defaults when missing. */
    public abstract AttributeRange getOrCreateRowEntry(int row);

    /** The block holding the given row, created when missing. */
    protected abstract CellStore getOrCreateBlock(int rowIndex);

    // ---------------------------------------------------------------------------------------
    // identity and settings

    public Workbook getWorkbook() {
        return workbook;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSheetIndex() {
        Workbook book = getWorkbook();
        for (int i = 0; i < book.getSheetCount(); i++) {
            if (book.getSheet(i) == this) {
                return i;
            }
        }
        return -1;
    }

    /** 0 for a worksheet, 2 for a chart sheet. */
    public int getSheetType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getFlags() {
        return flags;
    }

    /** Bit 4 (16) shows the sheet, bit 5 (32) hides it. */
    public void setFlags(byte flags) {
        this.flags = flags;
        if ((flags & 32) != 0) {
            hidden = true;
        } else if ((flags & 16) != 0) {
            hidden = false;
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Locked cells of a protected sheet cannot be written. */
    public boolean isProtected() {
        return protectedSheet;
    }

    public void setProtected(boolean protectedSheet) {
        this.protectedSheet = protectedSheet;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** A sheet is grouped when it is selected together with the active sheet. */
    public boolean isGrouped() {
        return (sheetFlags & 0x0200) != 0;
    }

    public void setGrouped(boolean grouped) {
        sheetFlags = (short) (grouped ? sheetFlags | 0x0200 : sheetFlags & ~0x0200);
    }

    public int getMaxRow() {
        return workbook.getMaxRow();
    }

    public short getMaxColumn() {
        return workbook.getMaxColumn();
    }

    public short getDefaultRowHeight() {
        return defaultRowHeight;
    }

    public void setDefaultRowHeight(short height) {
        defaultRowHeight = height;
    }

    public short getDefaultRowFlag() {
        return defaultRowFlag;
    }

    public void setDefaultRowFlag(short flag) {
        defaultRowFlag = flag;
    }

    public void setDefaultCustomHeight(boolean custom) {
        defaultCustomHeight = custom;
    }

    public boolean isDefaultCustomHeight() {
        return defaultCustomHeight;
    }

    /** The style index of cells that have none of their own. */
    public short getDefaultXf() {
        return defaultXf;
    }

    public void setDefaultStyle(short xf) {
        defaultXf = xf;
    }

    public int getViewRow() {
        return viewRow;
    }

    public void setViewRow(int row) {
        viewRow = row;
    }

    public int getViewColumn() {
        return viewColumn;
    }

    public void setViewColumn(int col) {
        viewColumn = col;
    }

    public short getZoom() {
        return zoom;
    }

    public void setZoom(short zoom) {
        this.zoom = zoom;
    }

    public int getPaneState() {
        return paneState;
    }

    public void setPaneState(int state) {
        paneState = state;
    }

    public com.tf.calc.doc.DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(com.tf.calc.doc.DisplayOptions options) {
        displayOptions = options;
    }

    public short getDisplayFlags() {
        return displayFlags;
    }

    public void setDisplayFlags(short flags) {
        displayFlags = flags;
    }

    public byte getOutlineLevel() {
        return outlineLevel;
    }

    public void setOutlineLevel(byte level) {
        outlineLevel = level;
    }

    public short getPrintFlags() {
        return printFlags;
    }

    public void setPrintFlags(short flags) {
        printFlags = flags;
    }

    public short getSheetFlags() {
        return sheetFlags;
    }

    public void setSheetFlags(short flags) {
        sheetFlags = flags;
    }

    public boolean isSummaryBelow() {
        return summaryBelow;
    }

    public void setSummaryBelow(boolean below) {
        summaryBelow = below;
    }

    public boolean isSummaryRight() {
        return summaryRight;
    }

    public void setSummaryRight(boolean right) {
        summaryRight = right;
    }

    public PageMargins getMargins() {
        return margins;
    }

    public ChartData getPrintSettings() {
        return printSettings;
    }

    public PageBreaks getRowBreaks() {
        return rowBreaks;
    }

    public PageBreaks getColumnBreaks() {
        return columnBreaks;
    }

    // ---------------------------------------------------------------------------------------
    // selection and events

    public SelectionRange getSelection() {
        return selection;
    }

    public void setSelection(SelectionRange selection) {
        SelectionRange old = this.selection;
        this.selection = selection;
        firePropertyChange("selection", old, selection);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        listeners.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        listeners.removePropertyChangeListener(l);
    }

    /** Tells every registered listener; an event with equal non-null values is still sent. */
    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        listeners.firePropertyChange(new java.beans.PropertyChangeEvent(this, name, oldValue, newValue));
    }

    /** Drops every property listener of the sheet. */
    public void clearListeners(RangeChangeListener[] keep) {
        PropertyChangeListener[] all = listeners.getPropertyChangeListeners();
        for (int i = 0; i < all.length; i++) {
            listeners.removePropertyChangeListener(all[i]);
        }
    }

    // ---------------------------------------------------------------------------------------
    // blocks and rows

    public short getBlockIndex(int rowIndex) {
        return (short) (rowIndex / BLOCK_SIZE);
    }

    public int getBlockStart(int blockIndex) {
        return blockIndex * BLOCK_SIZE;
    }

    /** The index of the last block slot, or -1 when the sheet holds no block. */
    public short getLastBlockIndex() {
        return blocks == null ? -1 : (short) (firstBlockIndex + blocks.length - 1);
    }

    public DataBlock getBlock(int blockIndex) {
        if (blocks == null || blockIndex < firstBlockIndex || blockIndex > getLastBlockIndex()) {
            return null;
        }
        return blocks[blockIndex - firstBlockIndex];
    }

    /** The row record, or null when the row holds nothing. */
    public AttributeRange getRow(int row) {
        CellStore block = (CellStore) getBlock(getBlockIndex(row));
        return block == null ? null : block.getRow(row - getBlockStart(getBlockIndex(row)));
    }

    /** Puts the row record in place, replacing what the row held; null removes the row. */
    public void setRow(int row, AttributeRange entry) {
        getOrCreateBlock(row).setRow(row - getBlockStart(getBlockIndex(row)), entry);
        updateRowBounds();
    }

    /** Gives the row the height, options and style of the entry, creating the row when missing. */
    public void setRow(int row, RowEntry entry) {
        AttributeRange r = getOrCreateRow(row);
        r.setSize(entry.getHeight());
        r.setHidden((entry.getOptions() & AttributeRange.HIDDEN) != 0);
        r.setCustomFlag((entry.getOptions() & AttributeRange.CUSTOM_HEIGHT) != 0);
        r.setFormat(entry.getStyle());
    }

    /** Replaces every row of the sheet with the given rows, in row order. */
    public void setRanges(AttributeRange[] rows) {
        blocks = null;
        firstBlockIndex = 0;
        for (int i = 0; i < rows.length; i++) {
            setRow(i, rows[i]);
        }
        updateRowBounds();
    }

    /** The ranges kept with the sheet (such as print areas). */
    public RangeList getRanges() {
        return ranges;
    }

    /** Recomputes the first and last row that hold a record. */
    public void updateRowBounds() {
        firstRow = -1;
        lastRow = -1;
        short last = getLastBlockIndex();
        for (int b = firstBlockIndex; b <= last; b++) {
            CellStore block = (CellStore) getBlock(b);
            if (block == null || block.isEmpty()) {
                continue;
            }
            int base = getBlockStart(b);
            if (firstRow == -1) {
                firstRow = base + block.getFirstIndex();
            }
            lastRow = base + block.getLastIndex();
        }
    }

    /** The first row holding a record, or -1. */
    public int getFirstRow() {
        return firstRow;
    }

    /** The last row holding a record, or -1. */
    public int getLastRow() {
        return lastRow;
    }

    public int getLastUsedRow() {
        return getLastUsedRow(0, getMaxColumn());
    }

    public int getFirstUsedColumn() {
        int first = -1;
        for (int r = firstRow; r >= 0 && r <= lastRow; r++) {
            AttributeRange row = getRow(r);
            if (row != null && row.getMinIndex() >= 0 && (first == -1 || row.getMinIndex() < first)) {
                first = row.getMinIndex();
            }
        }
        return first;
    }

    public short getLastUsedColumn() {
        short last = -1;
        for (int r = firstRow; r >= 0 && r <= lastRow; r++) {
            AttributeRange row = getRow(r);
            if (row != null && row.getMaxIndex() > last) {
                last = (short) row.getMaxIndex();
            }
        }
        return last;
    }

    /** The first row whose cells between the columns hold something, or -1. */
    public int getFirstUsedRow(int firstCol, int lastCol) {
        for (int r = firstRow; r >= 0 && r <= lastRow; r++) {
            if (hasCellBetween(r, firstCol, lastCol)) {
                return r;
            }
        }
        return -1;
    }

    /** The last row whose cells between the columns hold something, or -1. */
    public int getLastUsedRow(int firstCol, int lastCol) {
        for (int r = lastRow; r >= 0 && r >= firstRow; r--) {
            if (hasCellBetween(r, firstCol, lastCol)) {
                return r;
            }
        }
        return -1;
    }

    private boolean hasCellBetween(int row, int firstCol, int lastCol) {
        AttributeRange r = getRow(row);
        if (r == null) {
            return false;
        }
        // A row with its own style styles every column.
        if (r.getFormat() != getDefaultXf()) {
            return true;
        }
        for (int c = Math.max(firstCol, r.getMinIndex()); c <= Math.min(lastCol, r.getMaxIndex()); c++) {
            if (!isCellMissing(row, c)) {
                return true;
            }
        }
        return false;
    }

    /** The last row between first..last (inclusive) holding a cell in the column, or -1. */
    public int getLastRowInColumns(int firstCol, int lastCol) {
        return getLastUsedRow(firstCol, lastCol);
    }

    /** The last column holding a cell in the rows first..last, or -1. */
    public int getLastColumnInRows(int firstRow, int lastRow) {
        int last = -1;
        for (int r = firstRow; r <= lastRow; r++) {
            AttributeRange row = getRow(r);
            if (row != null) {
                for (int c = row.getMaxIndex(); c > last; c--) {
                    if (!isCellMissing(r, c)) {
                        last = c;
                        break;
                    }
                }
            }
        }
        return last;
    }

    public short getRowFormatIndex(int row) {
        AttributeRange r = getRow(row);
        return r == null ? getDefaultXf() : r.getFormat();
    }

    public short getColumnFormatIndex(int col) {
        return columnStyles == null ? getDefaultXf() : columnStyles.getValue(col);
    }

    /** The style record of the column. */
    public CellFormat getColumnStyle(int col) {
        return getFormat(getColumnFormatIndex(col));
    }

    /** The style record of the row. */
    public CellFormat getRowStyle(int row) {
        return getFormat(getRowFormatIndex(row));
    }

    public AttributeList getColumnAttributes() {
        return columnStyles;
    }

    /** The height of the row, the default height for a row without record. */
    public short getRowGeometry(int row) {
        AttributeRange r = getRow(row);
        return r == null ? defaultRowHeight : r.getSize();
    }

    /** The option flags of the row, the default flags for a row without record. */
    public short getRowOptions(int row) {
        AttributeRange r = getRow(row);
        return r == null ? defaultRowFlag : r.getOptions();
    }

    /** Hides or shows the rows start..end; a row without record is shown already. */
    public void setRowsHidden(int start, int end, boolean hidden) {
        for (int r = start; r <= end; r++) {
            if (hidden || getRow(r) != null) {
                getOrCreateRowEntry(r).setHidden(hidden);
            }
        }
        refreshShapeVisibility();
    }

    /** Hides the shapes on hidden rows or columns and shows again those so hidden (the editor does). */
    protected void refreshShapeVisibility() {
    }

    // ---------------------------------------------------------------------------------------
    // cells

    /**
     * The cell at the position. A position without a cell gives an empty entry carrying the
     * style of its row or column, never null.
     */
    public CellEntry getCell(int row, int col) {
        AttributeRange r = getRow(row);
        if (r != null) {
            return r.getEntry(col);
        }
        return new StyleCell(workbook, getColumnFormatIndex(col));
    }

    /** The cell at the position, or null when there is none. */
    public CellEntry getValue(int row, int col) {
        return isCellMissing(row, col) ? null : getCell(row, col);
    }

    public boolean isCellMissing(int row, int col) {
        AttributeRange r = getRow(row);
        return r == null || !r.hasEntry(col);
    }

    public boolean hasCell(int row, int col) {
        return !isCellMissing(row, col);
    }

    /** The cell holds a value or a formula. */
    public boolean hasValue(int row, int col) {
        return !isCellMissing(row, col) && !getCell(row, col).isEmpty();
    }

    public boolean isEmptyCell(int row, int col) {
        return !hasValue(row, col);
    }

    /** The cell carries no style of its own. */
    public boolean isCellDefault(int row, int col) {
        return getCellStyleIndex(row, col) == getDefaultXf();
    }

    public boolean hasFormulaAt(int row, int col) {
        return !isCellMissing(row, col) && getCell(row, col).isFormula();
    }

    public boolean isNumeric(int row, int col) {
        return hasValue(row, col) && getCell(row, col).isNumber();
    }

    public boolean isTextValue(int row, int col) {
        return hasValue(row, col) && getCell(row, col).isText();
    }

    public short getCellType(int row, int col) {
        return getCell(row, col).getType();
    }

    public double getNumberValue(int row, int col) {
        return getCell(row, col).getNumber();
    }

    public String getTextValue(int row, int col) {
        CellEntry e = getCell(row, col);
        return e.isText() ? e.getText() : getDisplayText(row, col);
    }

    public boolean getBooleanValue(int row, int col) {
        return getCell(row, col).getBoolean();
    }

    /** The value of the cell as an object: a Double, a String, a Boolean or null. */
    public Object getDisplayValue(int row, int col) {
        CellEntry e = getCell(row, col);
        switch (e.getType()) {
        case CellTypes.NUMBER:
            return new Double(e.getNumber());
        case CellTypes.TEXT:
            return e.getText();
        case CellTypes.BOOLEAN:
            return Boolean.valueOf(e.getBoolean());
        case CellTypes.ERROR:
            return com.tf.cvcalc.base.formula.FormulaSymbols.toText(e.getErrorCode());
        default:
            return null;
        }
    }

    /** The text the cell shows with its number format applied. */
    public String getDisplayText(int row, int col) {
        CellEntry e = getCell(row, col);
        if (e.isEmpty()) {
            return "";
        }
        switch (e.getType()) {
        case CellTypes.NUMBER:
            return workbook.getNumberFormats().format(e.getNumber(), getFormatAt(row, col).getFormatIndex());
        case CellTypes.TEXT:
            return e.getText();
        case CellTypes.BOOLEAN:
            return e.getBoolean() ? "TRUE" : "FALSE";
        case CellTypes.ERROR:
            return new String(com.tf.cvcalc.base.formula.FormulaSymbols.toText(e.getErrorCode()));
        default:
            return "";
        }
    }

    /** Puts the entry at the position; a null entry removes the cell. */
    public void setCell(int row, int col, CellEntry entry) {
        AttributeRange r = getRow(row);
        if (r == null) {
            if (entry == null) {
                return;
            }
            r = getOrCreateRow(row);
        }
        r.setEntry(col, entry);
        updateRowBounds();
    }

    /** Writes a cell with compiled formula tokens (or none), a text value, flags and a style. */
    public void setCell(int row, int col, byte[] formula, String text, byte flags, short style) {
        ((CellAttributeRange) getOrCreateRow(row)).setCellText(workbook, getSheetIndex(), row, col, formula, text,
            flags, style);
        updateRowBounds();
    }

    /** Writes a number with the given style. */
    public void setRangeValue(int row, int col, double value, short style) {
        ((CellAttributeRange) getOrCreateRow(row)).setCellValue(workbook, getSheetIndex(), row, col, null,
            Double.doubleToLongBits(value), (byte) 0, style);
        updateRowBounds();
    }

    /** Writes a text with the given style. */
    public void setRangeValue(int row, int col, String value, short style) {
        setCell(row, col, null, value, (byte) 0, style);
    }

    /** Writes a boolean with the given style. */
    public void setRangeValue(int row, int col, boolean value, short style) {
        setRangeValue(row, col, 0, style);
        ((CellData) getCell(row, col)).setValue(workbook, Boolean.valueOf(value));
    }

    /** Writes an error code with the given style. */
    public void setRangeValue(int row, int col, byte errorCode, short style) {
        setRangeValue(row, col, 0, style);
        ((CellData) getCell(row, col)).setValue(workbook, new com.tf.cvcalc.base.formula.ErrorValue(errorCode));
    }

    /** Clears the value of the cell and keeps its style; a cell with the default style is removed. */
    public void setInputValue(int row, int col, CellEntry value) {
        short style = getCellStyleIndex(row, col);
        if (value != null) {
            setCell(row, col, value);
        } else if (style == getDefaultXf() || style == getColumnFormatIndex(col)) {
            setCell(row, col, null);
        } else {
            setCell(row, col, new StyleCell(workbook, style));
        }
    }

    public void clearCells(CellRange range) {
        int first = Math.max(range.getFirstRow(), Math.max(firstRow, 0));
        int last = Math.min(range.getLastRow(), lastRow);
        for (int r = first; r <= last; r++) {
            AttributeRange row = getRow(r);
            if (row == null) {
                continue;
            }
            for (int c = Math.max(range.getFirstCol(), row.getMinIndex()); c <= Math.min(range.getLastCol(), row.getMaxIndex()); c++) {
                if (!isCellMissing(r, c)) {
                    CellEntry e = getCell(r, c);
                    if (e instanceof CellData) {
                        formulaCells.remove(e);
                    }
                    setInputValue(r, c, null);
                }
            }
        }
        // the formulas reading the cleared cells are worked out again before they are next read
        ((com.tf.calc.doc.Workbook) workbook).getCalculation().markChanged();
    }

    /** Restarts the used extent; the rows keep their styles, heights and hidden flags. */
    public void resetExtent(short defaultStyle) {
        defaultXf = defaultStyle;
        formulaCells.clear();
        updateRowBounds();
    }

    public short getCellStyleIndex(int row, int col) {
        if (!isCellMissing(row, col)) {
            return (short) getCell(row, col).getFormatIndex();
        }
        AttributeRange r = getRow(row);
        if (r != null && r.getFormat() != getDefaultXf()) {
            return r.getFormat();
        }
        return getColumnFormatIndex(col);
    }

    public void setCellFormat(int row, int col, short style) {
        if (isCellMissing(row, col)) {
            setCell(row, col, new StyleCell(workbook, style));
        } else {
            getCell(row, col).setStyleIndex(workbook, style);
        }
    }

    public CellFormat getFormatAt(int row, int col) {
        return getFormat(getCellStyleIndex(row, col));
    }

    public CellFormat getFormatOf(CellEntry entry) {
        return getFormat((short) entry.getFormatIndex());
    }

    public CellFormat getFormat(int index) {
        return (CellFormat) workbook.getStyleTable().get(index);
    }

    public StyleRecord getFont(CellFormat format) {
        return workbook.getStyleRecords().get(format.getFontIndex());
    }

    /** The formula cells of the sheet, in the order they were registered. */
    public List getFormulaCells() {
        return formulaCells;
    }

    /** Adds a formula cell to the sheet's formula cells. */
    public void registerCell(CellData cell) {
        if (!formulaCells.contains(cell)) {
            formulaCells.add(cell);
        }
    }

    public ArrayFormulaList getArrayFormulas() {
        return arrayFormulas;
    }

    public ArrayFormulaList getAnnotations() {
        return annotations;
    }

    public SharedFormulaTable getSharedFormulas() {
        return sharedFormulas;
    }

    public StyleTable getStyleTable() {
        return styleTable;
    }

    /** Iterates the cells of the sheet in row order. */
    public CellIterator iterateCells(byte kind) {
        return iterateRange(kind, 0, 0, getMaxRow(), getMaxColumn());
    }

    /** Iterates the cells inside the rectangle in row order. */
    public CellIterator iterateRange(byte kind, int firstRow, int firstCol, int lastRow, int lastCol) {
        return new CellIterator(this, kind, firstRow, firstCol, lastRow, lastCol);
    }

    public void resetIterator(CellIterator it, byte kind, int firstRow, int firstCol, int lastRow, int lastCol) {
        it.reset(kind, firstRow, firstCol, lastRow, lastCol);
    }

    /** Iterates the cells of one row. */
    public RowCellIterator rowCellIterator(AttributeRange row, byte kind) {
        return new RowCellIterator(row, kind);
    }

    // ---------------------------------------------------------------------------------------
    // merged areas, shapes, filter, outline, charts

    public MergeModel getMergedCells() {
        return mergedCells;
    }

    public boolean isMergedCell(int row, int col) {
        return mergedCells.find(row, col) != null;
    }

    /** The merged area holding the cell; the cell alone when it is not merged. */
    public CellRange getMergedArea(int row, int col) {
        return mergedCells.getMergedRange(row, col);
    }

    public IShapeList getShapes() {
        return shapes;
    }

    public ShapeRefs getShapeRefs() {
        return shapeFilter;
    }

    public ShapeBindings getShapeBindings() {
        return shapeBindings;
    }

    public ObjectCollection getObjects() {
        return objects;
    }

    public SheetFilter getAutoFilter() {
        return autoFilter;
    }

    public void setAutoFilter(SheetFilter filter) {
        autoFilter = filter;
    }

    public RangeCursor getRangeCursor() {
        return rangeCursor;
    }

    public void setRangeCursor(RangeCursor cursor) {
        rangeCursor = cursor;
    }

    public CellView getReferenceUpdater() {
        return cellView;
    }

    public OutlineSettings getOutlineSettings() {
        return new OutlineSettings(this);
    }

    /** The grouping model of the rows. */
    public OutlineStore getRowModel() {
        return rowModel;
    }

    /** The grouping model of the columns. */
    public OutlineStore getColumnModel() {
        return columnModel;
    }

    public OutlineGroups getRowOutline() {
        return rowOutline;
    }

    public OutlineGroups getColumnOutline() {
        return columnOutline;
    }

    public OutlineGroups getOrCreateRowOutline() {
        if (rowOutline == null) {
            rowOutline = new OutlineGroups();
        }
        return rowOutline;
    }

    public OutlineGroups getOrCreateColumnOutline() {
        if (columnOutline == null) {
            columnOutline = new OutlineGroups();
        }
        return columnOutline;
    }

    /** Drops every row group; the outline stays with the sheet, empty. */
    public void clearRowOutline() {
        if (rowOutline != null) {
            rowOutline.getTree().clear();
        }
    }

    /** Drops every column group; the outline stays with the sheet, empty. */
    public void clearColumnOutline() {
        if (columnOutline != null) {
            columnOutline.getTree().clear();
        }
    }

    public ChartDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(ChartDataSet data) {
        dataSet = data;
    }

    /** Lets the chart data of a chart sheet answer for this sheet. */
    public void attachDataSet(ChartDataSet data) {
        data.setSheet(this);
    }

    public SheetFormula getSheetFormula() {
        return sheetFormula;
    }

    public void setSheetFormula(SheetFormula formula) {
        sheetFormula = formula;
    }

    public Chart getChart() {
        return chart;
    }

    /** Keeps the chart as the sheet's chart. */
    public void setChart(ChartObject chart) {
        this.chart = (Chart) chart;
    }

    // ---------------------------------------------------------------------------------------
    // helpers shared by AttributeRange users

    private AttributeRange getOrCreateRow(int row) {
        AttributeRange r = getRow(row);
        if (r == null) {
            CellStore block = getOrCreateBlock(row);
            r = block.createCell((short) row, false);
            r.setSize(defaultRowHeight);
            r.setFormat(getDefaultXf());
            block.setRow(row - getBlockStart(getBlockIndex(row)), r);
            updateRowBounds();
        }
        return r;
    }

    /**
     * For AutoSum: the empty cell stops a walk over a column (or row) of values from going on past
     * it: it is on the first row or column, or in a merged area.
     */
    public boolean isBlockedAbove(int row, int col) {
        return row <= 0 || col <= 0 || isMergedCell(row, col);
    }

    /** For AutoSum: the walk up a column may step over the empty cell (not on row 0, not merged). */
    public boolean canMoveUp(int row, int col) {
        return row > 0 && !isMergedCell(row, col);
    }

    /** The text the cell shows (AutoSum skips cells showing nothing). */
    public String getDisplayText(CellEntry cellItem) {
        return cellItem.isEmpty() ? "" : cellItem.getString(workbook, true);
    }

    /**
     * Before a style other than 0 is set over the area, makes the row records it is written to: the
     * rows of the area, or for whole columns the rows in use (getRowIntersection..getColumnIntersection).
     */
    public void applyStyleFlag(CellRange area, short styleIdx) {
        if (styleIdx == 0) {
            return;
        }
        boolean columns = area.spansAllRows(this);
        int last = columns ? getColumnIntersection() : Math.min(area.getLastRow(), getMaxRow());
        for (int r = columns ? getRowIntersection() : Math.max(area.getFirstRow(), 0); r <= last; r++) {
            getOrCreateRow(r);
        }
    }

    /** The first row in use, which a style set on whole columns reaches cell by cell (0 when none). */
    public int getRowIntersection() {
        return Math.max(firstRow, 0);
    }

    /** The last row in use, which a style set on whole columns reaches cell by cell (-1 when none). */
    public int getColumnIntersection() {
        return lastRow;
    }

    /** The style a cell takes when blank input clears its text: the sheet's default style. */
    public short getMaxStyle() {
        return getDefaultXf();
    }

    /**
     * The anchored range (of the range cursor) at the active cell, or null: input typed there
     * refreshes its place among the anchored ranges.
     */
    public RangeHelper getNumberParserHelper() {
        return rangeCursor.find(getSelection().getActiveRow(), getSelection().getActiveCol());
    }

    /** Before a value fills the ranges of the selection, makes the row records of their rows. */
    public void prepareRange(SelectionRange selection) {
        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange range = selection.getRange(i);
            for (int r = Math.max(range.getFirstRow(), 0); r <= Math.min(range.getLastRow(), getMaxRow()); r++) {
                getOrCreateRow(r);
            }
        }
    }

    /** The rich-text runs of the cell's text, or null when it has none. */
    public TextRun[] getTextRuns(int row, int col) {
        return isCellMissing(row, col) ? null : (TextRun[]) textRuns.get(getCell(row, col));
    }

    /** Gives the cell's text the runs; they stay with the cell when it moves and go with it. */
    public void setTextRuns(int row, int col, TextRun[] runs) {
        if (!isCellMissing(row, col)) {
            textRuns.put(getCell(row, col), runs);
        }
    }

    /**
     * Writes a formula cell (compiled formula, text, flags, style); references written without a
     * sheet mean this sheet. A formula that would read the cell itself is refused: the cell is
     * left as it was, and a formula cell there stays calculated.
     */
    public void setFormula(int row, int col, byte[] formula, String text, byte flags, short style)
            throws com.tf.calc.doc.exception.CircularReferenceException {
        com.tf.calc.doc.formula.calculation.Calculation calculation =
            ((com.tf.calc.doc.Workbook) workbook).getCalculation();
        com.tf.cvcalc.doc.formula.FormulaAdjuster.bindToSheet(formula, getSheetIndex());
        try {
            calculation.checkCircular(getSheetIndex(), row, col, formula);
        } catch (com.tf.calc.doc.exception.CircularReferenceException e) {
            if (getCell(row, col).isFormula()) {
                calculation.addCell((CellData) getCell(row, col));
            }
            throw e;
        }
        setCell(row, col, formula, text, flags, style);
    }

    /** The ranges anchored to cells (the range cursor) lying wholly inside a cleared range go. */
    public void clearRangeExtras(SelectionRange cleared) {
        for (int i = 0; i < cleared.getRangeCount(); i++) {
            RangeList found = rangeCursor.lookupRanges(cleared.getRange(i));
            for (int j = 0; j < found.getCount(); j++) {
                RangeHelper anchored = ((RangeItem) found.get(j)).helper;
                if (cleared.getRange(i).contains(anchored.getRange())) {
                    rangeCursor.remove(anchored);
                }
            }
        }
    }

    /**
     * The cells of the area were inserted or deleted (action 0 insert rows .. 7 shift left, as
     * SheetEditor numbers them): the references of every formula follow, and the filter follows
     * whole columns (inserted ones before they move, deleted ones once they are gone).
     */
    public void updateRangeReferences(CellRange area, byte action) {
        ((com.tf.calc.doc.Workbook) workbook).getCalculation().updateReferences(this, area, action);
        if (action == 1 || action == 5) {
            updateFilterColumns(area, action);
        }
    }

    /**
     * The filter moves with the columns before it and grows or shrinks with its own; when all of
     * its columns are deleted it is left for performDeleteColumns to drop.
     */
    private void updateFilterColumns(CellRange area, byte action) {
        if (!(autoFilter instanceof com.tf.calc.doc.AutoFilter)) {
            return;
        }
        com.tf.calc.doc.AutoFilter filter = (com.tf.calc.doc.AutoFilter) autoFilter;
        CellRange range = filter.getRange();
        int count = range.getColCount();
        if (area.getFirstCol() > range.getLastCol() || !shiftRange(range, area, action)) {
            return;
        }
        if (range.getColCount() != count) {
            filter.adjustToRange(new CellRange(range.getFirstRow(), area.getFirstCol(), range.getLastRow(),
                area.getFirstCol() + Math.abs(count - range.getColCount()) - 1));
        }
    }

    /**
     * The cells of the area are inserted or deleted (action 0..7): the ranges anchored to cells
     * (the range cursor) follow them; a range whose cells are all deleted goes. The row or column
     * outline follows whole rows or columns inserted or deleted.
     */
    public void updateRangeData(CellRange area, byte action) {
        List helpers = rangeCursor.collect(new SelectionRange(0, 0, getMaxRow(), getMaxColumn()));
        for (int i = helpers.size() - 1; i >= 0; i--) {
            if (!shiftRange(((RangeHelper) helpers.get(i)).getRange(), area, action)) {
                helpers.remove(i);
            }
        }
        rangeCursor.release(helpers);
        if (action == 4) {
            updateFilterRows(area, action);
        }
        boolean rows = action % 2 == 0;
        if ((action == 0 || action == 1 || action == 4 || action == 5)
                && (rows ? getRowOutline() : getColumnOutline()) != null) {
            OutlineStore model = rows ? getRowModel() : getColumnModel();
            int first = (rows ? area.getFirstRow() : area.getFirstCol()) + 1;
            int last = (rows ? area.getLastRow() : area.getLastCol()) + 1;
            if (action < 4) {
                model.expandRange(first, last);
            } else {
                model.deleteRange(first, last);
            }
        }
    }

    /**
     * Whole rows were inserted (action 0, once they stand in place) or are deleted (4, before
     * they go): the filter moves with the rows above it, grows or shrinks with its own data rows
     * and keeps each flag on its row; it is dropped when its header row is deleted.
     */
    private void updateFilterRows(CellRange area, byte action) {
        if (!(autoFilter instanceof com.tf.calc.doc.AutoFilter)) {
            return;
        }
        com.tf.calc.doc.AutoFilter filter = (com.tf.calc.doc.AutoFilter) autoFilter;
        CellRange range = filter.getRange();
        int first = area.getFirstRow();
        if (first > range.getLastRow()) {
            return;
        }
        if (action == 4 && first <= range.getFirstRow() && area.getLastRow() >= range.getFirstRow()) {
            filter.remove();
            autoFilter = null;
        } else if (first <= range.getFirstRow()) {
            shiftRange(range, area, action);
        } else if (action == 0) {
            range.resize(area.getRowCount(), 0);
            filter.insertRange(area);
        } else {
            range.resize(area.getFirstRow() - 1 - Math.min(area.getLastRow(), range.getLastRow()), 0);
            filter.removeRange(area);
        }
    }

    /**
     * The cells of the area are inserted or deleted (action 0..7): the ranges of the selection and
     * its active cell follow their cells, unless the caller sets the selection itself (keep). A
     * range whose cells are all deleted shrinks to the row or column where they were.
     */
    public void updateSelection(CellRange area, byte action, boolean keep) {
        if (keep || selection.isEmpty()) {
            return;
        }
        SelectionRange moved = new SelectionRange(selection);
        boolean rows = action % 2 == 0;
        for (int i = 0; i < moved.getRangeCount(); i++) {
            CellRange r = moved.getRange(i);
            if (!shiftRange(r, area, action)) {
                int at = Math.min(rows ? area.getFirstRow() : area.getFirstCol(), rows ? getMaxRow() : getMaxColumn());
                if (rows) {
                    r.setRows(at, at);
                } else {
                    r.setColumns(at, at);
                }
            }
        }
        CellRange active = new CellRange(selection.getActiveRow(), selection.getActiveCol(), selection.getActiveRow(),
            selection.getActiveCol());
        CellRange current = moved.getCurrentRange();
        if (shiftRange(active, area, action) && current.contains(active)) {
            moved.setActiveCell(active.getFirstRow(), active.getFirstCol());
        } else if (!current.contains(selection.getActiveRow(), selection.getActiveCol())) {
            moved.setActiveCell(current.getFirstRow(), current.getFirstCol());
        }
        setSelection(moved);
    }

    /**
     * Moves the range as an insert or delete of the area (action 0 insert rows, 1 insert columns,
     * 2 shift down, 3 shift right, 4 delete rows, 5 delete columns, 6 shift up, 7 shift left) moves
     * its cells: the part at or past the edit shifts, the deleted part goes. Cells shifted in a band
     * move only a range lying wholly in the band. Returns false, leaving the range, when all of its
     * cells are deleted.
     */
    private boolean shiftRange(CellRange range, CellRange area, byte action) {
        boolean rows = action % 2 == 0;
        boolean whole = action == 0 || action == 1 || action == 4 || action == 5;
        if (!whole && (rows ? !area.containsCols(range.getFirstCol(), range.getLastCol())
                : !area.containsRows(range.getFirstRow(), range.getLastRow()))) {
            return true;
        }
        int first = rows ? area.getFirstRow() : area.getFirstCol();
        int last = rows ? area.getLastRow() : area.getLastCol();
        int count = last - first + 1;
        int a = rows ? range.getFirstRow() : range.getFirstCol();
        int b = rows ? range.getLastRow() : range.getLastCol();
        if (action < 4) {
            a = a >= first ? a + count : a;
            b = b >= first ? b + count : b;
        } else if (a >= first && b <= last) {
            return false;
        } else {
            a = a > last ? a - count : Math.min(a, first);
            b = b > last ? b - count : b >= first ? first - 1 : b;
        }
        int max = rows ? getMaxRow() : getMaxColumn();
        if (rows) {
            range.setRows(Math.min(a, max), Math.min(b, max));
        } else {
            range.setColumns(Math.min(a, max), Math.min(b, max));
        }
        return true;
    }

    /**
     * The inserted rows of the area take the height and options of the row above them, and a
     * record of their own when that row has one (its format is merged in next); a filter over
     * them grows, the new rows shown.
     */
    public void applyRowAttributes(CellRange area, short height, short options) {
        if (height != defaultRowHeight || options != defaultRowFlag || getRow(area.getFirstRow() - 1) != null) {
            for (int r = area.getFirstRow(); r <= area.getLastRow(); r++) {
                AttributeRange row = getOrCreateRow(r);
                row.setSize(height);
                row.setCustomFlag((options & AttributeRange.CUSTOM_HEIGHT) != 0);
                row.setHidden((options & AttributeRange.HIDDEN) != 0);
                row.setOutlineLevel((byte) (options & 7));
            }
        }
        updateFilterRows(area, (byte) 0);
    }

    /** The cells of the rows moved or changed: the formulas are worked out again before use. */
    public void updateDependencies(int fromRow, int toRow) {
        ((com.tf.calc.doc.Workbook) workbook).getCalculation().markChanged();
    }

    /** The first row holding a cell (a value or a style) in the column, or -1. */
    public int getFirstRowInColumn(short col) {
        return getFirstUsedRow(col, col);
    }

    /** The last row holding a cell (a value or a style) in the column, or -1. */
    public int getLastRowInColumn(short col) {
        return getLastUsedRow(col, col);
    }

    /**
     * Moves the merged areas (the ranges, as getMergedCells gives them) that lie inside the area by
     * the rows and columns, as the cells of the area move. An area the move cuts through is no
     * longer merged: it is dropped and its cells lose the merged flag through the updater.
     */
    public void moveMergedAreas(InsertDeleteRowColUpdater updater, CellRange area, CellRange[] ranges, int rows,
            int cols) {
        if (ranges == null) {
            return;
        }
        for (int i = 0; i < ranges.length; i++) {
            CellRange r = ranges[i];
            if (area.contains(r)) {
                r.setRange(r.getFirstRow() + rows, r.getFirstCol() + cols, r.getLastRow() + rows, r.getLastCol() + cols);
            } else {
                mergedCells.remove(r);
                updater.setOptions(false, 0, false, (byte) 0, false, 0, true, false, false, false, false, false,
                    false, (short) 0);
                updater.update(r);
            }
        }
    }

    /**
     * The last column whose cells in the rows firstRow..lastRow carry a style other than the
     * default: a cell of those rows or a styled column; -1 when none.
     */
    public int getLastFormattedColumn(int firstRow, int lastRow) {
        int last = -1;
        for (int c = columnStyles == null ? -1 : columnStyles.getLastIndex(); c >= 0; c--) {
            if (columnStyles.getValue(c) != getDefaultXf()) {
                last = c;
                break;
            }
        }
        for (int r = firstRow; r <= lastRow; r++) {
            AttributeRange row = getRow(r);
            for (int c = row == null ? -1 : row.getMaxIndex(); c > last; c--) {
                if (row.hasEntry(c) && row.getEntry(c).getFormatIndex() != getDefaultXf()) {
                    last = c;
                    break;
                }
            }
        }
        return last;
    }

    /** Tidies the row record: empty slots at its ends go, and a row left blank is removed. */
    public void resetRow(int row) {
        AttributeRange r = getRow(row);
        if (r != null) {
            r.trim();
            if (r.isBlank(getDefaultXf()) && r.getSize() == defaultRowHeight) {
                setRow(row, (AttributeRange) null);
            }
        }
    }

    /** The cells of the area are about to be deleted: references to them become #REF!. */
    public void clearRangeReferences(CellRange area, byte action) {
        ((com.tf.calc.doc.Workbook) workbook).getCalculation().cutReferences(this, area);
    }

    /** Cells moved into the area: the records of its rows in use are tidied (resetRow). */
    public void refreshArea(CellRange area) {
        int last = Math.min(area.getLastRow(), lastRow);
        for (int r = Math.max(area.getFirstRow(), firstRow); r >= 0 && r <= last; r++) {
            resetRow(r);
        }
    }

    /**
     * Tells whether the cell matches the search text; lookIn 0 searches formula text, 1 the
     * displayed text.
     */
    protected abstract boolean matchCell(int row, int col, byte lookIn, boolean matchEntireCell,
        boolean matchCase, String text);

    /**
     * Moves the active cell to the next matching cell (matchCell) after it. The search walks the
     * used part of the sheet from startRow and startCol on, row by row (byRows) or column by
     * column, and wraps round once, ending on the active cell. With no match the selection stays
     * and false is returned.
     */
    public boolean findNext(boolean byRows, byte lookIn, boolean matchCase, boolean matchEntireCell,
            String text, int startRow, int startCol) {
        int rows = getLastRow() - startRow + 1;
        int cols = getLastUsedColumn() - startCol + 1;
        if (rows <= 0 || cols <= 0) {
            return false;
        }
        int count = rows * cols;
        SelectionRange sel = getSelection();
        int r0 = sel.getActiveRow() - startRow;
        int c0 = sel.getActiveCol() - startCol;
        // the active cell's place in the walk; outside the searched part the walk starts at its top
        int active = -1;
        if (r0 >= 0 && r0 < rows && c0 >= 0 && c0 < cols) {
            active = byRows ? r0 * cols + c0 : c0 * rows + r0;
        }
        for (int k = 1; k <= count; k++) {
            int pos = (active + k) % count;
            int row = startRow + (byRows ? pos / cols : pos % rows);
            int col = startCol + (byRows ? pos % cols : pos / rows);
            if (matchCell(row, col, lookIn, matchEntireCell, matchCase, text)) {
                SelectionRange found = new SelectionRange(sel);
                found.setRangeWithAnchor(row, col, row, col, row, col);
                setSelection(found);
                return true;
            }
        }
        return false;
    }

    /** A shape the drawing detached (it has no owner any more) is taken off the sheet. */
    public void handleEvent(DrawingEvent event) {
        if (event.getSource() instanceof DrawingShape
                && ((DrawingShape) event.getSource()).getOwner() == null) {
            shapes.remove((DrawingShape) event.getSource());
        }
    }

    /** The first column holding a value in the rows firstRow..lastRow, or -1. */
    public short firstColumnWithData(int firstRow, int lastRow) {
        short first = -1;
        for (int r = firstRow; r <= lastRow; r++) {
            AttributeRange row = getRow(r);
            for (int c = row == null ? 0 : row.getMinIndex(); row != null && c <= row.getMaxIndex(); c++) {
                if (hasValue(r, c) && (first == -1 || c < first)) {
                    first = (short) c;
                    break;
                }
            }
        }
        return first;
    }

    /** The last column holding a value in the rows firstRow..lastRow, or -1. */
    public short lastColumnWithData(int firstRow, int lastRow) {
        short last = -1;
        for (int r = firstRow; r <= lastRow; r++) {
            AttributeRange row = getRow(r);
            for (int c = row == null ? -1 : row.getMaxIndex(); c > last; c--) {
                if (hasValue(r, c)) {
                    last = (short) c;
                    break;
                }
            }
        }
        return last;
    }

    /** Clears the styles of the ranges of the selection, keeping the values (SheetEditor). */
    public abstract void clearStyles(SelectionRange area);

    /** Gives the cells of the area back the default style and unmerges it; values stay. */
    public void clearAreaFormat(int firstRow, int firstCol, int lastRow, int lastCol) {
        clearStyles(new SelectionRange(firstRow, firstCol, lastRow, lastCol));
    }

    /**
     * Erases the selection: the values, formulas and styles of its cells go and its merged areas
     * are undone; the formulas reading the cells are worked out again.
     */
    public void pasteRange(SelectionRange area) {
        clearCellData(area);
        clearStyles(area);
    }

    /**
     * Moves the cells of source (values, formulas and styles) to the block of the same size at
     * target's top-left cell; what that block held goes and source is left empty. References of
     * every formula and name to cells inside source follow them, as do the merged areas inside it.
     */
    public void moveRange(CellRange source, CellRange target) {
        int dr = target.getFirstRow() - source.getFirstRow();
        int dc = target.getFirstCol() - source.getFirstCol();
        CellRange to = new CellRange(target.getFirstRow(), target.getFirstCol(), source.getLastRow() + dr,
            source.getLastCol() + dc);
        int index = getSheetIndex();
        // each formula once, though cells may share one
        java.util.Set formulas = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap());
        for (int s = 0; s < workbook.getSheetCount(); s++) {
            SheetBase sheet = workbook.getSheet(s);
            for (int i = 0; i < sheet.getFormulaCells().size(); i++) {
                formulas.add(((CellData) sheet.getFormulaCells().get(i)).getPtg());
            }
            for (int i = 0; i < sheet.getArrayFormulas().size(); i++) {
                formulas.add(((com.tf.calc.doc.SheetCell) sheet.getArrayFormulas().get(i)).getFormula());
            }
        }
        for (int i = 0; i < workbook.getNameTable().getCount(); i++) {
            formulas.add(workbook.getNameTable().get(i).getTokens());
        }
        for (java.util.Iterator it = formulas.iterator(); it.hasNext();) {
            com.tf.cvcalc.doc.formula.FormulaAdjuster.shiftReferences(workbook, (byte[]) it.next(), index, index, source,
                index, to);
        }
        CellEntry[][] cells = new CellEntry[source.getRowCount()][source.getColCount()];
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                cells[r][c] = getValue(source.getFirstRow() + r, source.getFirstCol() + c);
                setCell(source.getFirstRow() + r, source.getFirstCol() + c, null);
            }
        }
        for (int r = 0; r < cells.length && to.getFirstRow() + r <= getMaxRow(); r++) {
            for (int c = 0; c < cells[r].length && to.getFirstCol() + c <= getMaxColumn(); c++) {
                setCell(to.getFirstRow() + r, to.getFirstCol() + c, cells[r][c]);
                if (cells[r][c] instanceof CellData) {
                    ((CellData) cells[r][c]).setRow(to.getFirstRow() + r);
                    ((CellData) cells[r][c]).setColumn(to.getFirstCol() + c);
                }
            }
        }
        CellRange[] merged = mergedCells.getIntersecting(source);
        for (int i = 0; merged != null && i < merged.length; i++) {
            if (source.contains(merged[i])) {
                mergedCells.remove(merged[i]);
                merged[i].setRange(merged[i].getFirstRow() + dr, merged[i].getFirstCol() + dc, merged[i].getLastRow() + dr,
                    merged[i].getLastCol() + dc);
            } else {
                merged[i] = null;
            }
        }
        mergedCells.removeIntersecting(to);
        for (int i = 0; merged != null && i < merged.length; i++) {
            if (merged[i] != null) {
                mergedCells.add(merged[i]);
            }
        }
        ((com.tf.calc.doc.Workbook) workbook).getCalculation().markChanged();
    }

    /** The values and formulas of the cells of the selection's ranges go; their styles stay. */
    public void clearCellData(SelectionRange area) {
        for (int i = 0; i < area.getRangeCount(); i++) {
            clearCells(area.getRange(i));
        }
    }

    /** Gives the sheet's shapes their own block of ids (1024 per sheet) before a shape is added. */
    public void prepareShape() {
        shapes.setIdBase(1024L * (getSheetIndex() + 1));
    }

    /** The owner of the sheet's shapes: their list. */
    public Object getShapeOwner() {
        return shapes;
    }
}
