package com.tf.cvcalc.doc;

/**
 * The value of a defined name, worked out only when a cell stores it (a formula that is nothing
 * but a name gives one).
 */
public class LazyValue {

    private final DefinedNameBase name;

    public LazyValue(DefinedNameBase name) {
        this.name = name;
    }

    /** The value of the name's formula now. */
    public Object resolve(Workbook workbook) {
        return workbook.getFormulaManager().getEvaluator().evaluate(name.getTokens());
    }
}
