package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellBase;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.FormulaContext;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.RowRangeCriterion;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaAdjuster;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;
import com.tf.cvcalc.doc.formula.FormulaTokens;

import java.util.LinkedList;
import java.util.List;

/**
 * Cell record holding compiled formula tokens, flag bits, value bits, text and its owning sheet.
 * The RowGroupNode methods map onto the fields below (reference, hidden, modified, flag 0x01)
 * rather than onto what their names suggest. Equality and ordering use only sheet, row and column.
 */
public class CellData extends CellBase implements RowGroupNode {
    public static final byte TYPE_NONE = 0x00;
    public static final byte TYPE_VALUE = 0x01;
    public static final byte TYPE_FORMULA = 0x02;
    public static final byte TYPE_ERROR = 0x08;

    /**
     * Shared node that can be set as the reference of a cell; see isSummary().
     */
    public static CellData NULL_CELL = new CellData();

    /**
     * Leaves sheet unset, so getSheetIndex, toString and compareTo throw NullPointerException on
     * NULL_CELL.
     */
    private CellData() {
        super();
    }

    /**
     * Only sheet, flags, valueBits and text are copied here; reference, hidden, modified and the
     * filter state start at their defaults in the copy.
     */
    protected CellData(CellData in) {
        super(in);
        this.sheet = in.sheet;
        this.flags = in.flags;
        this.valueBits = in.valueBits;
        this.text = in.text;
    }

    public CellData(Workbook workbook, int sheet, int row, int col,
            byte[] ptg, long value, byte flags, short cellBorderIndex) {
        super(workbook, ptg, value, cellBorderIndex);
        this.flags = flags;
        // The sheet at this index must be a SheetEditor; any other SheetBase fails with
        // ClassCastException.
        SheetEditor se = (SheetEditor)workbook.getSheet(sheet);
        initLocation(se, row, col);
    }

    public CellData(Workbook workbook, int sheet, int row, int col,
            byte[] ptg, String value, byte flags, short cellBorderIndex) {
        super(workbook, ptg, value, cellBorderIndex);
        this.flags = flags;
        SheetEditor se = (SheetEditor)workbook.getSheet(sheet);
        initLocation(se, row, col);
    }

    private void initLocation(SheetEditor sheet, int row, int col) {
        this.setSheet(sheet);
        this.setRow(row);
        this.setColumn(col);
    }

    /**
     * Sets the text value of the cell unless it is null.
     * @param value the text value
     */
    protected void setStringValue(String value) {
        // Null leaves the current text as it was instead of clearing it.
        if (value != null) {
            setText(value);
        }
    }

    /**
     * The flag set by setVisible and returned by isSelected.
     */
    private boolean hidden;

    /**
     * Sets the flag returned by isSelected.
     * @param visibility
     */
    public void setVisible(boolean visibility) {
        hidden = visibility;
    }

    /**
     * Returns the flag set by setVisible.
     * @return
     */
    public boolean isSelected() {
        return hidden;
    }

    /**
     * The referenced node.
     */
    private RowGroupNode reference;


    /**
     * Returns the referenced node.
     */
    public RowGroupNode getParent() {
        return reference;
    }

    /**
     * Sets the referenced node.
     */
    public void addChild(RowGroupNode row) {
        this.reference = row;
    }

    /**
     * Indicates whether the node has a reference.
     * @return
     */
    public boolean isCollapsed() {
        return reference != null;
    }

    /**
     * Indicates whether the reference is NULL_CELL.
     * @return
     */
    public boolean isSummary() {
        return reference == NULL_CELL;
    }

    /**
     * Returns the index of the sheet holding the cell.
     * @return
     */
    public int getSheetIndex() {
        return sheet.getSheetIndex();
    }

    /**
     * Changes sheet for the cell data.
     * @param sheet
     */
    public final void setSheet(SheetEditor sheet){
        this.sheet = sheet;
    }

    /**
     * Removes a formula cell from the sheet's formula cells before
     * calling the same function of the super class.
     * @param flag
     * @param styleIndex
     * @param keep
     */
    @Override
    public com.tf.cvcalc.doc.util.CellEntry changeContent(Workbook workbook, int flag, short styleIndex, boolean keep) {
        // A formula cell leaves the sheet's formula cells before its content changes, so that
        // collection does not keep a cell whose formula may be replaced.
        if (this.getPtg() != null) {
            this.sheet.getFormulaCells().remove(this);
        }
        return super.changeContent(workbook, flag, styleIndex, keep);
    }

    /**
     * Set the value of the cell.
     * @param workbook
     * @param value
     */
    public final void setValue(Workbook workbook, Object value) {
        if (value == null) {
            setNumber(workbook, 0);
            return;
        }
        // Resolved before the type checks so the resolved value goes through the same dispatch. A
        // null result reaches the last branch and stores 0.
        if (value instanceof com.tf.cvcalc.doc.LazyValue) {
            value = ((com.tf.cvcalc.doc.LazyValue)value).resolve(workbook);
        }

        // Array results keep only the top-left element; an empty array throws
        // ArrayIndexOutOfBoundsException. Nested arrays are unwrapped by the recursive call.
        if (value instanceof Object[][]) {
            Object[][] item = (Object[][]) value;
            setValue(workbook, item[0][0]);
        } else if (value instanceof double[][]) {
            double[][] item = (double[][]) value;
            setNumber(workbook, item[0][0]);
        } else if (value instanceof com.tf.cvcalc.base.formula.FormulaString) {
            // An exception from getText is dropped and leaves the previous value.
            try {
                setStringValue(((com.tf.cvcalc.base.formula.FormulaString)value).getText());
            } catch (Exception e) {
            }
        } else if (value instanceof com.tf.cvcalc.base.formula.ErrorValue) {
            setErrorValue(((com.tf.cvcalc.base.formula.ErrorValue) value).getErrorCode());
        } else if (value instanceof com.tf.cvcalc.doc.CellRange) {
            setFromReference(workbook, (com.tf.cvcalc.doc.CellRange) value);
        } else if (value instanceof FormulaSpan) {
            setErrorValue(FormulaTokens.ERROR_VALUE);
        } else if (value instanceof String) {
            setText((String) value);
        } else if (value instanceof Double) {
            setNumber(workbook, ((Double) value).doubleValue());
        } else if (value instanceof Boolean) {
            setBooleanValue(((Boolean)value).booleanValue());
        } else if (value == null) {
            setNumber(workbook, 0);
        }
    }

    /**
     * Re-initializes this instance in place. Unlike setCompiledFormula, it keeps the caller's ptg
     * array without copying it.
     */
    public final void setCellData(Workbook workbook, SheetBase sheet, int row, int col,
            byte[] ptg, String value, byte flags, short cellBorderIndex) {
        super.initialize(workbook, cellBorderIndex);
        this.ptg = ptg;
        this.flags = flags;
        this.initLocation((SheetEditor)sheet, row, col);
        text = value;
    }

    /**
     * Reduces a reference to one value for this cell. A single cell gives its own value. A one-row
     * range covering this column gives the cell in that row and this column, and a one-column
     * range covering this row gives the cell in this row and that column. For example, a cell at
     * row 5, column 2 referring to row 3, columns 0 to 4 takes the value at row 3, column 2. Any
     * other shape stores error code 15.
     */
    private void setFromReference(Workbook workbook, com.tf.cvcalc.doc.CellRange range) {
        int sheetIndex;
        if (range instanceof com.tf.cvcalc.doc.CellRange3D) {
            com.tf.cvcalc.doc.CellRange3D rr3d = (com.tf.cvcalc.doc.CellRange3D)range;
            // A 3D reference must name exactly one sheet, and a first sheet of 65535 is also
            // refused. Both cases store error code 23.
            if (rr3d.getFirstSheet() != rr3d.getLastSheet() ||
                rr3d.getFirstSheet() == 65535) {
                setErrorValue(FormulaTokens.ERROR_REF);
                return;
            }
            sheetIndex = rr3d.getFirstSheet();
        } else {
            sheetIndex = getSheetIndex();
        }
        
        SheetBase sheet = workbook.getSheet(sheetIndex);
        // A missing sheet leaves the current value unchanged.
        if (sheet == null) {
            return;
        }
        
        if (range.isSingleCell()) {
            com.tf.cvcalc.doc.util.CellEntry entry = sheet.getValue(range.getFirstRow(), range.getFirstCol());

            if (entry == null) {
                setNumber(workbook, 0);
            } else {
                setFromResult(workbook, entry);
            }
        } else if (range.containsColumn(getColumn()) && range.isSingleRow()) { // one row crossing this column
            com.tf.cvcalc.doc.util.CellEntry entry = workbook.getSheet(sheetIndex).getValue(range.getFirstRow(), getColumn());
            if (entry == null) {
                setNumber(workbook, 0);
            } else {
                setFromResult(workbook, entry);
            }
        } else if (range.containsRow(getRow()) && range.isSingleColumn()) { // one column crossing this row
            com.tf.cvcalc.doc.util.CellEntry entry = workbook.getSheet(sheetIndex).getValue(getRow(), range.getFirstCol());
            if (entry == null) {
                setNumber(workbook, 0);
            } else {
                setFromResult(workbook, entry);
            }
        } else {
            setErrorValue(FormulaTokens.ERROR_VALUE);
        }
    }
    
    
    /**
     * Return formula text of the cell; array formulas are put in braces.
     * @param workbook
     * @return formula text of the cell.
     */
    public final String getFormulaText(Workbook workbook) {
        // row
        int row = getRow();

        // column
        int col = getColumn();

        SheetBase ws = workbook.getSheet(getSheetIndex());
        // Stays true unless an array formula covers the cell. Only in that case is the text
        // wrapped in braces.
        boolean outsideArray = true;
        byte[] formula = getPtg();
        // An array formula covering this cell takes precedence over the cell's own tokens.
        com.tf.cvcalc.doc.ArrayFormula arrayFormula = ws.getArrayFormulas().find(row, col);
        if (arrayFormula != null) {
            outsideArray = false;
            formula = arrayFormula.getFormula();
        }
        if (formula != null) {
            String formulaString = ((com.tf.calc.doc.Workbook)workbook)
                .getFormulaManager().getFormulaFormatter().toText(formula, getSheetIndex());

            if (formulaString != null && outsideArray == false) {
                formulaString = '{' + formulaString + '}';
            }
            return formulaString;
        } else {
            // Without tokens, the stored text is converted through FormulaText instead.
            char[] formulaText = com.tf.cvcalc.base.formula.FormulaText.toChars(getText());
            return new String(formulaText);
        }
    }

    /**
     * Copies a looked-up value by kind. Values of unknown kind, like empty cells, store 0.
     */
    private void setFromResult(Workbook workbook, com.tf.cvcalc.doc.util.CellEntry entry) {
        if (entry.isNumber()) {
            setNumber(workbook, entry.getNumber());
        } else if (entry.isText()) {
            setText(entry.getString(workbook, true));
        } else if (entry.isBoolean()) {
            setBooleanValue(entry.getBoolean());
        } else if(entry.isError()) {
            setErrorValue(entry.getErrorCode());
        } else {
            setNumber(workbook, 0);
        }
    }

    /**
     * Calculates the formula of the cell and stores the result.
     * @param workbook
     */
    public final void applyTo(Workbook workbook) {
        // row
        int row = getRow();

        // column
        int col = getColumn();

        SheetBase ws = workbook.getSheet(getSheetIndex());
        // A missing sheet skips calculation and keeps the previous value.
        if (ws == null) {
            return;
        }
        int formulaType = FormulaEvaluator.CELL;
        byte[] formula = getPtg();
        
        // Uncalculable formulas keep the previous value.
        if (com.tf.calc.doc.formula.FormulaChecker.isUncalculable(workbook, formula)) {
            return;
        }
        try {

            // The result goes through setValue, so arrays, references and lazy values are reduced
            // to one cell value. A FormulaException stores #VALUE! instead of the previous value.
            setValue(workbook, workbook.getFormulaManager().getEvaluator()
                .evaluate(formulaType, formula, getSheetIndex(), row, col));
            
        } catch (com.tf.cvcalc.doc.formula.FormulaException e) {
            setErrorValue(FormulaTokens.ERROR_VALUE);
        }

    }

    /**
     * Adjusts the references of the formula of the cell.
     * @param workbook
     * @param editSheet
     * @param area
     * @param action
     * @param maintainReference
     */
    public final void applyToRange(Workbook workbook, int editSheet, com.tf.cvcalc.doc.CellRange area, int action,
            boolean maintainReference) {
        byte[] formula = getPtg();
        // The return value is not kept here; only changes made inside the passed array take
        // effect.
        FormulaAdjuster.updateReferences(workbook,
                formula, getSheetIndex(), getRow(),
                getColumn(), editSheet, area, action, maintainReference);
    }

    /**
     * Adjusts the references of the formula of the cell and stores the new formula.
     * @param workbook
     * @param fromSheet
     * @param source
     * @param destSheet
     * @param destination
     */
    public void applyToRangeBetween(Workbook workbook, int fromSheet, com.tf.cvcalc.doc.CellRange source,
            int destSheet, com.tf.cvcalc.doc.CellRange destination) {
        byte[] formula = getPtg();
        int sheetIndex = this.getSheetIndex();
        boolean maintainAbsoluteReference = true;
        // Absolute references are kept only when the cell lies inside the destination and is
        // already on the destination sheet.
        if (destination.contains(new com.tf.cvcalc.doc.CellRange(getRow(), getColumn(), getRow(), getColumn())) == false
                || sheetIndex != destSheet) {
            maintainAbsoluteReference = false;
        }
        formula = FormulaAdjuster.shiftReferences(workbook, formula, sheetIndex, fromSheet, source, destSheet, destination,
                maintainAbsoluteReference);
        setCompiledFormula(formula);
    }

    public void applyToSingle(Workbook workbook, int editSheet, com.tf.cvcalc.doc.CellRange area) {
        byte[] formula = getPtg();
        FormulaAdjuster.renameReferences(workbook, formula, editSheet, area);
    }

    /**
     * Indicates if flag 0x01 of the cell is set.
     * @return
     */
    public final boolean hasChildren() {
        // Bit 0x01 is also written by setSelected and setCollapsed.
        return (this.getFlags() & 0x01) == 0x01;
    }

    /**
     * Indicates if the cell is a shared formula.
     * @return
     */
    public final boolean isSharedFormulaFlag() {
        return (this.getFlags() & 0x02) == 0x02;
    }

    /**
     * Indicates if the cell spills over into empty cells or not.
     * @return
     */
    public final boolean isSpillFlag() {
        return (this.getFlags() & 0x08) == 0x08;
    }

    public final void setSelected(boolean selected) {
        // The mask keeps all other flag bits. For example, flags 0x0B cleared of 0x01 give 0x0A.
        setFlags(selected ? (byte) (getFlags() | (byte) 0x01) : (byte) (getFlags() & ~(byte) 0x01));
    }

    /**
     * Sets the shared formula flag.
     */
    public final void setSharedFormulaFlag(boolean shared) {
        setFlags(shared ? (byte) (getFlags() | (byte) 0x02) : (byte) (getFlags() & ~(byte) 0x02));
    }

    /**
     * Sets if the cell spills over into empty cells or not.
     */
    public final void setSpillFlag(boolean spill) {
        setFlags(spill ? (byte) (getFlags() | (byte) 0x08) : (byte) (getFlags() & ~(byte) 0x08));
    }
    
    @Override
    public Object clone () {
        // Builds a CellData through the copy constructor instead of super.clone, so a subclass
        // gets a plain CellData unless it overrides clone.
        return new CellData(this);
    }

    /**
     * Indicates if the node is modified or not.
     * @return
     */
    public boolean isVisible() {
        return modified;
    }

    /**
     * Sets the modified state and flag 0x01 of the cell.
     */
    public void setCollapsed(boolean collapsed) {
        // Keeps the modified state and flag bit 0x01 in step.
        modified = collapsed;
        setSelected(collapsed);
    }

    /**
     * Indicates if the node is modified or not.
     */
    private boolean modified = false;

    /**
     * Orders by sheet index, then row, then column. Any object that is not a CellData always
     * compares as -1.
     */
    public int compareTo(Object o) {
        if (o instanceof CellData) {
            CellData other = (CellData) o;
            if (other.getSheetIndex() > getSheetIndex()) {
                return -1;
            } else if (other.getSheetIndex() < getSheetIndex()) {
                return 1;
            } else { // == sheet
                if (other.getRow() > getRow()) {
                    return -1;
                } else if (other.getRow() < getRow()) {
                    return 1;
                } else { // row ==
                    if (other.getColumn() > getColumn()) {
                        return -1;
                    } else if (other.getColumn() < getColumn()) {
                        return 1;
                    } else { // all ==
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "sheet = " + sheet.getSheetIndex() + ", row = " + getRow() + ", col = " + getColumn();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CellData) {
            CellData cd = (CellData) obj;
            // Sheets are compared by identity, while compareTo compares sheet indexes.
            if (this.sheet == cd.sheet && getRow() == cd.getRow() && getColumn() == cd.getColumn()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The sheet on which the formula belongs;
     */
    private SheetEditor sheet;

    public Criterion[] getCriteria() {
        // Null until setCriteria or setEnabled creates the filter state.
        if (filterState != null) {
            return filterState.getCriteria();
        }
        return null;
    }

    public void setCriteria(Criterion[] criteria) {
        if (filterState == null) {
            filterState = new FilterState();
        }
        filterState.setCriteria(criteria);
    }

    /**
     * Requires the filter state; before setCriteria or setEnabled it throws NullPointerException.
     */
    public boolean isEnabled() {
        return filterState.isEnabled();
    }

    public void setEnabled(boolean filteredAway) {
        if (filterState == null) {
            filterState = new FilterState();
        }
        filterState.setEnabled(filteredAway);
    }

    /**
     * The filter state of the cell data.
     */
    private FilterState filterState;

    /**
     * The flags of the cell.
     */
    private byte flags;

    /**
     * Return the flags of the cell.
     * @return the flags of the cell.
     */
    public final byte getFlags() {
        return flags;
    }

    /**
     * Sets the flags for this cell.
     *
     * @param flags The flags to set.
     */
    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * Set the row address.
     *
     * @param row
     */
    public final void setRow(int row) {
        this.row = row;
    }

    /**
     * Set the column address.
     *
     * @param column
     */
    public final void setColumn(int column) {
        // Narrowed to short, so columns above 32767 wrap; 40000 becomes -25536.
        this.column = (short) column;
    }

    /**
     * Set a copy of the compiled formula.
     *
     * @param formula the compiled formula, or null.
     */
    public final void setCompiledFormula(byte[] formula) {
        if (formula != null) {
            // Copied so later changes to the caller's array do not alter this cell's formula.
            ptg = new byte[formula.length];
            System.arraycopy(formula, 0, ptg, 0, formula.length);
        } else {
            ptg = null;
        }
    }

    /**
     * Stores a number as the value of the cell, rounding it further
     * when the workbook option requires it.
     *
     * @param workbook Workbook object.
     * @param value The number value.
     */
    protected final void setNumber(Workbook workbook, double value) {
        double rounded = com.tf.cvcalc.doc.NumberRounding.round(value);
        // Format-based rounding is applied only when the workbook option enables it, and always
        // after the general rounding.
        if(workbook.getOptions().isRoundingEnabled())
            rounded = com.tf.cvcalc.doc.NumberRounding.roundToFormat(workbook, rounded, this.getFormatId());
        valueBits = Double.doubleToLongBits(rounded);
    }

    protected final void setBooleanValue(boolean bool) {
        // All-ones high bits and a nonzero fraction form a NaN pattern, so this differs from any
        // finite number. Low byte 1 marks a boolean, and bit 16 holds its value: true gives
        // 0xFFFF000000010001.
        valueBits = 0xFFFF000000000001L;
        if (bool == true) {
            valueBits = valueBits | 0x00010000L;
        }
    }

    protected final void setErrorValue(byte value) {
        // Low byte 2 marks an error, with the code in bits 16 to 23; code 15 gives
        // 0xFFFF0000000F0002. The byte is sign-extended, so a negative code also sets bits above
        // 23.
        valueBits = 0xFFFF000000000002L | (value << 16);
    }

    /**
     * Collects the row range criteria spanning more than one row
     * that contain the given row.
     * @param criterias
     * @param workbook workbook
     * @param startRow the row to look for
     * @return the matching entries, or null if there is none.
     */
    public static final List findArrayFormulasAt(Criterion[] criterias, FormulaContext workbook, int startRow) {
        // Only RowRangeCriterion entries spanning more than one row and containing startRow are
        // kept, each with its position in the array. Rows 2 to 5 match startRow 4, while rows 4 to
        // 4 never match. Returns null, not an empty list, when nothing matches.
        List arrayFormulas = null;
        if (criterias != null) {
            int i = 0;
            while (i < criterias.length) {
                if (criterias[i] instanceof RowRangeCriterion) {
                    RowRangeCriterion criterion = (RowRangeCriterion) criterias[i];
                    int firstRow = criterion.getFirstRow(workbook);
                    int lastRow = criterion.getLastRow(workbook);
                    if (firstRow != lastRow &&
                        startRow >= firstRow && startRow <= lastRow) {
                        if (arrayFormulas == null) {
                            arrayFormulas = new LinkedList();
                        }
                        arrayFormulas.add(new com.tf.calc.doc.formula.calculation.RangeCriterionEntry(i, (RowRangeCriterion)criterias[i]));
                    }
                }
                i++;
            }
        }
        return arrayFormulas;
    }

    /**
     * Collects the criteria of the cell spanning more than one row
     * that contain the given row.
     * @param workbook workbook
     * @param startRow the row to look for
     * @return the matching entries, or null if there is none.
     */
    public List findArrayFormulas(FormulaContext workbook, int startRow) {
        // Requires the filter state; before setCriteria or setEnabled it throws
        // NullPointerException.
        return findArrayFormulasAt(filterState.getCriteria(), workbook, startRow);
    }

    /**
     * Checks if a row range criterion spans more than one row.
     * @param criterias
     * @param workbook workbook
     * @return boolean True if one is found and false otherwise.
     */
    public static final boolean hasMultiCellArray(Criterion[] criterias, FormulaContext workbook) {
        // A null array gives false.
        if (criterias != null) {
            int i = 0;
            int firstRow;
            int lastRow;
            while (i < criterias.length) {
                if (criterias[i] instanceof RowRangeCriterion) {
                    RowRangeCriterion criterion = (RowRangeCriterion) criterias[i];
                    firstRow = criterion.getFirstRow(workbook);
                    lastRow = criterion.getLastRow(workbook);
                    if (firstRow != lastRow) {
                        return true;
                    }
                }
                i++;
            }
        }
        return false;
    }

    /**
     * Checks if a criterion of the cell spans more than one row.
     * @param workbook workbook
     * @return boolean True if one is found and false otherwise.
     */
    public boolean hasMultiCellFormula(FormulaContext workbook) {
        // Requires the filter state, as findArrayFormulas does.
        return hasMultiCellArray(filterState.getCriteria(), workbook);
    }
}
