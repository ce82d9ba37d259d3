package com.tf.calc.doc.formula.calculation;

import com.tf.cvcalc.doc.RowRangeCriterion;

/**
 * A multi-row precedent found in a node's criteria, with its position there.
 */
public class RangeCriterionEntry {

    private final int index;
    private final RowRangeCriterion criterion;

    public RangeCriterionEntry(int index, RowRangeCriterion criterion) {
        this.index = index;
        this.criterion = criterion;
    }
}
