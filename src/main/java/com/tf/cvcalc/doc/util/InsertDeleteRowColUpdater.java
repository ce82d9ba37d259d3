package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.doc.CellRange;

/**
 * Writes alignment options (the merged flag among them) into the formats of rows or columns
 * inserted or deleted.
 */
public class InsertDeleteRowColUpdater extends CellFormatUpdater {

    public InsertDeleteRowColUpdater(SheetEditor sheet) {
        super(sheet);
    }

    public void update(CellRange area) {
        apply(area);
    }
}
