package com.tf.calc.doc.formula.calculation;

import java.util.Collection;
import java.util.List;

/**
 * The precedents of a formula: the references it reads (Criterion) and the defined names it uses.
 */
public class CalculationResult {

    private final List references;
    private final List definedNames;

    public CalculationResult(List references, List definedNames) {
        this.references = references;
        this.definedNames = definedNames;
    }

    public Collection getReferences() {
        return references;
    }

    public List getDefinedNames() {
        return definedNames;
    }
}
