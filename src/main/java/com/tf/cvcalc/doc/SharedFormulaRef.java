package com.tf.cvcalc.doc;

/**
 * A formula shared by a block of cells: the first cell (its key), the block and the formula of
 * the first cell; the other cells hold it moved by their offset.
 */
public class SharedFormulaRef implements Cloneable {

    private CellBase key;
    private CellRange range;
    private byte[] formula;

    public SharedFormulaRef(CellBase key, CellRange range, byte[] formula) {
        this.key = key;
        this.range = range;
        this.formula = formula;
    }

    /** The first cell of the block, the one holding the formula. */
    public CellBase getKey() {
        return key;
    }

    public CellRange getRange() {
        return range;
    }

    public byte[] getFormulaBytes() {
        return formula;
    }

    /** A copy with its own block and formula bytes; the key cell is the same. */
    @Override
    public Object clone() {
        try {
            SharedFormulaRef copy = (SharedFormulaRef) super.clone();
            copy.range = (CellRange) range.clone();
            copy.formula = formula == null ? null : (byte[]) formula.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
