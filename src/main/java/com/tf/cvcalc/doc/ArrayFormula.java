package com.tf.cvcalc.doc;

/**
 * A formula entered over a range of cells at once (an array formula): its range, its compiled
 * formula and its type. Each cell of the range shows one element of the formula's result.
 */
public abstract class ArrayFormula {

    protected byte[] formula;
    protected CellRange range;
    protected byte type;

    /** The cells of the range are selected (flag bit 0x01 of a node). */
    private boolean selected;

    public ArrayFormula(CellRange range, byte[] formula, byte type) {
        this.range = range;
        this.formula = formula;
        this.type = type;
    }

    public CellRange getRange() {
        return range;
    }

    public byte[] getFormula() {
        return formula;
    }

    public void setFormula(byte[] formula) {
        this.formula = formula;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasChildren() {
        return selected;
    }

    /**
     * Writes the range into the sheet: every cell refers to the first one, which takes the style
     * with the number format style.
     */
    public abstract void fillCellStyle(Workbook workbook, int sheet, short style);
}
