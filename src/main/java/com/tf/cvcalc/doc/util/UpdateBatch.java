package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.doc.CellRange;

/**
 * Writes the options, borders and alignment set so far into each area added.
 */
public class UpdateBatch extends CellFormatUpdater {

    public UpdateBatch(SheetEditor sheet) {
        super(sheet);
    }

    /**
     * The borders, each after its flag, in the order left, right, top, bottom (as the fill code
     * passes a captured format's borders), then vertical, horizontal, diagonal and its type.
     */
    public void setBorders(boolean setLeft, byte leftColor, byte leftStyle, boolean setRight, byte rightColor,
            byte rightStyle, boolean setTop, byte topColor, byte topStyle, boolean setBottom,
            byte bottomColor, byte bottomStyle, boolean setVertical, byte verticalColor, byte verticalStyle,
            boolean setHorizontal, byte horizontalColor, byte horizontalStyle, boolean setDiagonal,
            byte diagonalColor, byte diagonalStyle, boolean setDiagonalType, byte diagonalType) {
        builder.setBorders(setLeft, leftColor, leftStyle, setTop, topColor, topStyle, setRight, rightColor,
            rightStyle, setBottom, bottomColor, bottomStyle, setVertical, verticalColor, verticalStyle,
            setHorizontal, horizontalColor, horizontalStyle, setDiagonal, diagonalColor, diagonalStyle,
            setDiagonalType, diagonalType);
    }

    /** Horizontal and vertical alignment and indent, each after its flag. */
    public void setAlignment(boolean setAlignment, byte alignment, boolean setVerticalAlignment,
            byte verticalAlignment, boolean setIndent, byte indent) {
        builder.setAlignment(setAlignment, alignment, setVerticalAlignment, verticalAlignment, setIndent, indent,
            false, false, false, false, false, false, false, (short) 0);
    }

    /** Writes what is set into the area. */
    public void addRange(CellRange area) {
        apply(area);
    }
}
