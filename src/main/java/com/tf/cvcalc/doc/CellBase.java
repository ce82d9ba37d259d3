package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.formula.FormulaSymbols;
import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.doc.util.CellEntry;

/**
 * A cell holding a value: a number, a text, a boolean or an error, and the compiled formula that
 * gives it, if any. The value lives in valueBits: a number as its double bits; a boolean as
 * 0xFFFF000000000001 | (value &lt;&lt; 16); an error as 0xFFFF000000000002 | (code &lt;&lt; 16); a
 * text as 0xFFFF000000000003 with the text in text. Reading a formula cell's value first brings
 * the workbook's formulas up to date; writing a value marks them out of date.
 */
public abstract class CellBase implements CellEntry {

    private static final long MARK = 0xFFFF000000000000L;
    private static final long BOOLEAN_MARK = 0xFFFF000000000001L;
    private static final long ERROR_MARK = 0xFFFF000000000002L;
    private static final long TEXT_MARK = 0xFFFF000000000003L;

    protected long valueBits;
    protected String text;
    protected byte[] ptg;
    protected int row;
    protected int column;

    private Workbook workbook;
    private short style;

    protected CellBase() {
    }

    /** A copy of the cell, with a formula of its own. */
    protected CellBase(CellBase in) {
        workbook = in.workbook;
        style = in.style;
        ptg = in.ptg == null ? null : (byte[]) in.ptg.clone();
        row = in.row;
        column = in.column;
        valueBits = in.valueBits;
        text = in.text;
        changed();
    }

    protected CellBase(Workbook workbook, byte[] ptg, long value, short style) {
        this.workbook = workbook;
        this.ptg = ptg;
        this.valueBits = value;
        this.style = style;
        changed();
    }

    protected CellBase(Workbook workbook, byte[] ptg, String text, short style) {
        this.workbook = workbook;
        this.ptg = ptg;
        this.text = text;
        this.valueBits = text != null ? TEXT_MARK : 0;
        this.style = style;
        changed();
    }

    /** Sets up the cell again for a new value, which the caller puts in place. */
    public void initialize(Workbook workbook, short style) {
        this.workbook = workbook;
        this.style = style;
        valueBits = TEXT_MARK;
        changed();
    }

    public abstract byte getFlags();

    @Override
    public abstract Object clone();

    // ---------------------------------------------------------------------------------------
    // value

    public short getType() {
        calculated();
        if ((valueBits & 0xFFFF00000000FFFFL) == BOOLEAN_MARK) {
            return CellTypes.BOOLEAN;
        }
        if ((valueBits & 0xFFFF00000000FFFFL) == ERROR_MARK) {
            return CellTypes.ERROR;
        }
        return valueBits == TEXT_MARK && text != null ? CellTypes.TEXT : CellTypes.NUMBER;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isDataCell() {
        return true;
    }

    public boolean isStyleOnly() {
        return false;
    }

    public boolean isFormula() {
        return ptg != null;
    }

    public boolean isNumber() {
        return getType() == CellTypes.NUMBER;
    }

    public boolean isText() {
        return getType() == CellTypes.TEXT;
    }

    public boolean isBoolean() {
        return getType() == CellTypes.BOOLEAN;
    }

    public boolean isError() {
        return getType() == CellTypes.ERROR;
    }

    /** The cell belongs to a shared formula (flag 0x02). */
    public boolean isShared() {
        return (getFlags() & 0x02) != 0;
    }

    public double getNumber() {
        return getType() == CellTypes.NUMBER && (valueBits & MARK) != MARK ? Double.longBitsToDouble(valueBits) : 0;
    }

    public boolean getBoolean() {
        return getType() == CellTypes.BOOLEAN && ((valueBits >> 16) & 1) != 0;
    }

    public byte getErrorCode() {
        return getType() == CellTypes.ERROR ? (byte) (valueBits >> 16) : 0;
    }

    /** The text of a text cell; other values as typed: 12.5, TRUE, #N/A. */
    public String getText() {
        switch (getType()) {
        case CellTypes.TEXT:
            return text;
        case CellTypes.BOOLEAN:
            return getBoolean() ? "TRUE" : "FALSE";
        case CellTypes.ERROR:
            return FormulaSymbols.toText(getErrorCode());
        default:
            double d = getNumber();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
    }

    /** Sets a text value. */
    public void setText(String value) {
        text = value;
        valueBits = TEXT_MARK;
    }

    /** The index of the cell's text in the workbook's shared strings. */
    public int getStringIndex() {
        return workbook.getStringTable().indexOf(getText());
    }

    /** The value as text; formatted, a number as its number format shows it. */
    public String getString(Workbook workbook, boolean formatted) {
        if (formatted && isNumber()) {
            return workbook.getNumberFormats().format(getNumber(), getFormatId());
        }
        return getText();
    }

    /** The value bits as stored. */
    public long getRawValue() {
        calculated();
        return valueBits;
    }

    // ---------------------------------------------------------------------------------------
    // style, place and formula

    public short getFormatIndex() {
        return style;
    }

    public void setStyleIndex(Workbook workbook, short style) {
        this.style = style;
    }

    /** The id of the number format the cell's style uses. */
    public int getFormatId() {
        return workbook.getStyleTable().get(style).getFormatIndex();
    }

    /**
     * A style change: the value is the new style index; the cell stays in its slot, and a formula
     * cell is registered with the calculation again.
     */
    public CellEntry changeContent(Workbook workbook, int flag, short value, boolean keep) {
        style = value;
        com.tf.calc.doc.formula.calculation.Calculation c = calculation();
        if (ptg != null && c != null && this instanceof com.tf.calc.doc.CellData) {
            c.onCellChanged((com.tf.calc.doc.CellData) this);
        }
        return this;
    }

    /** Rewrites the cell in place with a number (as bits), a formula or none, flags and a style. */
    public void updateValue(Workbook workbook, SheetBase sheet, int row, int col, byte[] formula, long value,
            byte flags, short style) {
        setCellData(workbook, sheet, row, col, formula, null, flags, style);
        valueBits = value;
    }

    public byte[] getPtg() {
        return ptg;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    // ---------------------------------------------------------------------------------------
    // calculation

    private com.tf.calc.doc.formula.calculation.Calculation calculation() {
        return workbook instanceof com.tf.calc.doc.Workbook ? ((com.tf.calc.doc.Workbook) workbook).getCalculation() : null;
    }

    /** A value was written: the formulas reading cells are out of date. */
    private void changed() {
        com.tf.calc.doc.formula.calculation.Calculation c = calculation();
        if (c != null) {
            c.markChanged();
        }
    }

    /** Before a formula cell's value is read, the formulas are brought up to date. */
    private void calculated() {
        if (ptg != null) {
            com.tf.calc.doc.formula.calculation.Calculation c = calculation();
            if (c != null) {
                c.calculateIfNeeded();
            }
        }
    }
}
