package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.doc.CellRange;

/**
 * Writes alignment options (the merged flag among them) into the formats of an area.
 */
public class CellFormatUpdater {

    protected final StyleBuilder builder;

    public CellFormatUpdater(SheetEditor sheet) {
        builder = new StyleBuilder(sheet);
    }

    /** The alignment group, as StyleBuilder.setAlignment takes it. */
    public void setOptions(boolean setAlignment, int alignment, boolean setVerticalAlignment,
            byte verticalAlignment, boolean setIndent, int indent, boolean setMerged, boolean merged,
            boolean setShrink, boolean shrink, boolean setJustifyLast, boolean justifyLast,
            boolean setRotation, short rotation) {
        builder.setAlignment(setAlignment, alignment, setVerticalAlignment, verticalAlignment, setIndent, indent,
            setMerged, merged, setShrink, shrink, setJustifyLast, justifyLast, setRotation, rotation);
    }

    public void apply(CellRange area) {
        builder.applyToRange(area);
    }
}
