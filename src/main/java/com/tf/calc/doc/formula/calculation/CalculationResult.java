package com.tf.calc.doc.formula.calculation;

import com.tf.cvcalc.doc.AreaRef;
import java.util.Collection;

public class CalculationResult {

    // TODO-SKELETON (DefaultRangeCollector.java:24)
    public AreaRef[] getReferencedAreas() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:137)
    public Collection getReferences() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:138)
    public Object getDefinedNames() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
