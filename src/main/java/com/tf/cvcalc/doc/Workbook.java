package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcPreferences2;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.base.format.StyleFactory;
import com.tf.cvcalc.base.util.CellSpan;
import com.tf.cvcalc.base.util.ValueBuffer;
import com.tf.cvcalc.doc.formula.FormulaManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of a workbook: its sheets and the active one, the tables of styles, fonts and number
 * formats, the defined names and the formula engine. A new workbook is set up at once and holds the
 * number of sheets the preferences give for a new book.
 */
public abstract class Workbook implements SheetDimensions {

    /** The last row index of a sheet. */
    public static final int MAX_ROW = 65535;

    /** The last column index of a sheet. */
    public static final short MAX_COLUMN = 255;

    protected FormulaManager formulaEngine;
    protected NameTable sheetFactory;
    protected StyleFactory styleFactory;
    protected com.tf.calc.doc.func.FunctionTable functionTable;

    private SheetBase[] sheets = new SheetBase[0];
    private int activeSheetIndex;
    private int firstSheet;
    private final FormatTable styleTable = new FormatTable();
    private final NumberFormatter numberFormats = new NumberFormatter();
    private final SheetRefTable sheetRefs = new SheetRefTable();
    private final StringTable stringTable = new StringTable(this);
    private final WorkbookSettings options = new WorkbookSettings();
    private final List listeners = new ArrayList();

    protected Workbook() {
        initWorkbook();
        createSheets(CalcPreferences2.getSheetsInNewBook());
    }

    /**
     * Sets up the font table, the name table, the function table and the formula engine.
     */
    public void initWorkbook() {
        createStyleFactory();
        createSheetFactory();
        createFunctionTable();
        initFormula();
    }

    /** Creates the formula engine. */
    protected abstract void initFormula();

    /** Creates the given number of sheets, the first of them active. */
    public abstract void createSheets(int sheetCount);

    /** Creates the defined-name table. */
    protected abstract void createSheetFactory();

    /** Creates the font table. */
    protected abstract void createStyleFactory();

    /** Creates the function table. */
    protected abstract void createFunctionTable();

    // ---------------------------------------------------------------------------------------
    // sheets

    public SheetBase[] getSheets() {
        return sheets;
    }

    /**
     * Puts the sheets in place; an active index left on a sheet not flagged active moves to the
     * sheet that is.
     */
    public void setSheets(SheetBase[] sheets) {
        this.sheets = sheets;
        if (activeSheetIndex >= sheets.length) {
            activeSheetIndex = Math.max(sheets.length - 1, 0);
        }
        SheetBase active = getActiveSheet();
        for (int i = 0; active != null && !active.isActive() && i < sheets.length; i++) {
            if (sheets[i] != null && sheets[i].isActive()) {
                activeSheetIndex = i;
            }
        }
    }

    public void setSheetAt(int index, SheetBase sheet) {
        sheets[index] = sheet;
        if (index == activeSheetIndex) {
            for (int i = 0; i < sheets.length; i++) {
                if (sheets[i] != null) {
                    sheets[i].setActive(i == index);
                }
            }
        }
    }

    /** The sheet at the index, or null outside the sheets. */
    public SheetBase getSheet(int index) {
        return index >= 0 && index < sheets.length ? sheets[index] : null;
    }

    public int getSheetCount() {
        return sheets.length;
    }

    /** Puts the sheet at the index in the sheet array; the active sheet stays active there. */
    public void setSheetIndex(SheetBase sheet, int index) {
        sheets[index] = sheet;
        if (sheet.isActive()) {
            activeSheetIndex = index;
        }
    }

    public int getActiveSheetIndex() {
        return activeSheetIndex;
    }

    public SheetBase getActiveSheet() {
        return getSheet(activeSheetIndex);
    }

    /** Makes the sheet at the index the active one and tells listeners ("activeSheet"). */
    public void activateSheet(int index) {
        if (index < 0 || index >= sheets.length) {
            return;
        }
        int old = activeSheetIndex;
        SheetBase oldSheet = getActiveSheet();
        if (oldSheet != null) {
            oldSheet.setActive(false);
        }
        activeSheetIndex = index;
        sheets[index].setActive(true);
        fireSheetEvent(sheets[index], "activeSheet", Integer.valueOf(old), Integer.valueOf(index));
    }

    /** The first sheet shown in the tab bar. */
    public int getFirstSheet() {
        return firstSheet;
    }

    public void setFirstSheet(int index) {
        firstSheet = index;
    }

    /** The first sheet that is not hidden. */
    public SheetBase getFirstVisibleSheet() {
        return getSheet(findVisibleSheet());
    }

    /** The index of the first sheet that is not hidden, or -1. */
    public int findVisibleSheet() {
        for (int i = 0; i < sheets.length; i++) {
            if (!sheets[i].isHidden()) {
                return i;
            }
        }
        return -1;
    }

    /** The table of sheet references used by formulas. */
    public SheetRefTable getSheetRefs() {
        return sheetRefs;
    }

    public String[] getSheetNames() {
        String[] names = new String[sheets.length];
        for (int i = 0; i < sheets.length; i++) {
            names[i] = sheets[i].getName();
        }
        return names;
    }

    public int getMaxRow() {
        return MAX_ROW;
    }

    public short getMaxColumn() {
        return MAX_COLUMN;
    }

    /** The last column index, as the width of a full row span. */
    public int getIndexLimit() {
        return MAX_COLUMN;
    }

    // ---------------------------------------------------------------------------------------
    // events

    public void addSheetListener(PropertyChangeListener l) {
        listeners.add(l);
    }

    public void removeSheetListener(PropertyChangeListener l) {
        listeners.remove(l);
    }

    /** Tells the sheet listeners of a change of the workbook; the sheet is the event source. */
    public void fireSheetEvent(SheetBase sheet, String name, Object oldValue, Object newValue) {
        PropertyChangeEvent e = new PropertyChangeEvent(sheet, name, oldValue, newValue);
        for (int i = 0; i < listeners.size(); i++) {
            ((PropertyChangeListener) listeners.get(i)).propertyChange(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // tables

    /** The extended formats (styles) the cells refer to. */
    public FormatTable getStyleTable() {
        return styleTable;
    }

    /** The font records. */
    public StyleFactory getStyleRecords() {
        return styleFactory;
    }

    /** The number formats. */
    public NumberFormatter getNumberFormats() {
        return numberFormats;
    }

    /** Reads typed numbers: grouped digits, percentages, exponents. */
    public ValueBuffer getNumberParser() {
        return new ValueBuffer();
    }

    /** Reads plain decimal numbers, in the way of a locale. */
    public CellSpan getValueParser() {
        return new CellSpan();
    }

    public NameTable getNameTable() {
        return sheetFactory;
    }

    public FormulaManager getFormulaManager() {
        return formulaEngine;
    }

    /** The worksheet functions formulas may call. */
    public com.tf.calc.doc.func.FunctionTable getFunctionTable() {
        return functionTable;
    }

    public StringTable getStringTable() {
        return stringTable;
    }

    public String getSharedString(int index) {
        return stringTable.get(index);
    }

    public WorkbookSettings getOptions() {
        return options;
    }
}
