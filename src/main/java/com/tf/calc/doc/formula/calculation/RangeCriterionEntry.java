package com.tf.calc.doc.formula.calculation;

import com.tf.cvcalc.doc.RowRangeCriterion;

public class RangeCriterionEntry {

    // TODO-SKELETON (CellData.java:704)
    public RangeCriterionEntry(int a0, RowRangeCriterion a1) {
    }
}
