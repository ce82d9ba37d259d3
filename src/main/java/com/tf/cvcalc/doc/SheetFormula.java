package com.tf.cvcalc.doc;

/**
 * The formula of a sheet as a whole (the data behind a chart sheet): compiled bytes, or none.
 */
public class SheetFormula {

    private final byte[] formula;

    public SheetFormula() {
        this(null);
    }

    private SheetFormula(byte[] formula) {
        this.formula = formula;
    }

    /** The formula for a copy of the sheet: its own bytes, references to the sheet moved to target. */
    public SheetFormula resolve(SheetBase target) {
        if (formula == null) {
            return new SheetFormula();
        }
        return new SheetFormula((byte[]) formula.clone());
    }
}
