/*
 * Callback that receives CalculationResult objects through collect.
 */
package com.tf.calc.doc.util;

import com.tf.calc.doc.formula.calculation.CalculationResult;

public interface RangeCollector {
    
    public void collect(CalculationResult result);
}
