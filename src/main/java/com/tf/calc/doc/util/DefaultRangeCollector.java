/*
 * Gathers the cell areas referenced by calculation results into one SelectionRange, built for the
 * sheet and seeded with the starting reference. Each collect call turns every Criterion in the
 * result's references into a CellRange, using its first and last row and column. getRanges returns
 * that same SelectionRange as it grows.
 */
package com.tf.calc.doc.util;

import com.tf.calc.doc.formula.calculation.CalculationResult;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;

public class DefaultRangeCollector implements RangeCollector {
    
    private SelectionRange ranges;
    
    public DefaultRangeCollector(SheetBase sheet, CellRange ref) {
        ranges = new SelectionRange(FormulaConstants.forSheet(sheet), ref);
    }
    
    // Adds each area referenced by the result that is not yet collected.
    public void collect(CalculationResult result) {
        // Every element of the references must be a Criterion; any other type makes toArray throw
        // ArrayStoreException.
        Criterion[] refs = (Criterion[]) result.getReferences().toArray(new Criterion[0]);
        
        if (refs != null) {
            for (int i = 0, imax = refs.length; i < imax; i++) {
                CellRange area = new CellRange(refs[i].getFirstRow(), refs[i].getFirstCol(), refs[i].getLastRow(), refs[i].getLastCol());
                // The area is added only when indexOf does not find it, so an area that several
                // results reference is held once.
                if (ranges.indexOf(area) == -1) {
                    ranges.add(area);
                }
            }
        }
    }

    public SelectionRange getRanges() {
        return ranges;
    }

}
