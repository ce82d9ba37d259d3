package com.tf.cvcalc.doc;

/**
 * A link from a chart to cells: a compiled formula (null when there is none) and its stored
 * length. Each series of a chart has four (label, value, category, trend).
 */
public class ChartLink implements ChartSource, Cloneable {

    private byte[] formula;
    private short formulaLength;

    public byte[] getFormula() {
        return formula;
    }

    public void setFormula(byte[] formula) {
        this.formula = formula;
    }

    public void setFormulaLength(short length) {
        formulaLength = length;
    }

    /** A copy with its own formula bytes. */
    @Override
    public Object clone() {
        try {
            ChartLink copy = (ChartLink) super.clone();
            copy.formula = formula == null ? null : (byte[]) formula.clone();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
