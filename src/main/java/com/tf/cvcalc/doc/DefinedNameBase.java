package com.tf.cvcalc.doc;

/**
 * A defined name: its text, its compiled formula (null once removed), the sheet it belongs to (-1
 * for a workbook name) and its option bits (0x01 hidden).
 */
public abstract class DefinedNameBase {

    /** Option bit of a hidden name. */
    public static final short HIDDEN = 0x01;

    private final Workbook workbook;
    private final String name;
    byte[] tokens;
    private int sheetIndex;
    private final short options;
    private final boolean functionArgument;

    /** The last value the name's formula gave. */
    protected Object value;

    public DefinedNameBase(Workbook workbook, String name, byte[] tokens, int sheetIndex, short options,
            boolean functionArgument) {
        this.workbook = workbook;
        this.name = name;
        this.tokens = tokens;
        this.sheetIndex = sheetIndex;
        this.options = options;
        this.functionArgument = functionArgument;
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public String getName() {
        return name;
    }

    /** The compiled formula, or null when the name was removed. */
    public byte[] getTokens() {
        return tokens;
    }

    /** The sheet the name belongs to, -1 for a workbook name. */
    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public short getOptions() {
        return options;
    }

    public boolean isFunctionArgument() {
        return functionArgument;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** True for a name that belongs to one sheet. */
    public boolean hasSheetRef() {
        return sheetIndex >= 0;
    }

    /** The sheet the name belongs to, or null for a workbook name. */
    public SheetReference getSheetRef() {
        return hasSheetRef() ? new SheetReference(sheetIndex, 0, 0, workbook.getMaxRow(), workbook.getMaxColumn()) : null;
    }

    /** True once the name was removed (it has no formula any more). */
    public boolean isDeleted() {
        return tokens == null;
    }

    public boolean isHidden() {
        return (options & HIDDEN) != 0;
    }

    /** True for a workbook name, usable on every sheet. */
    public boolean isShared() {
        return sheetIndex == -1;
    }

    /** The text of the name; names are told apart by it. */
    public String getId() {
        return name;
    }

    /** The cells the name stands for, when its formula is a plain reference; otherwise null. */
    public FormulaSpan getFormulaSpan() {
        if (tokens == null) {
            return null;
        }
        FormulaSpan span = workbook.getFormulaManager().toFormulaSpan(tokens, Math.max(sheetIndex, 0));
        if (span != null) {
            span.setNameFormula(true);
        }
        return span;
    }
}
