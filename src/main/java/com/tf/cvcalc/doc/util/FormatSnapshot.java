/*
 * Reads the border and alignment formats of every cell in the bounds of a selection on the active
 * sheet and folds them into one set of values. capture() walks the box row by row and routes each
 * cell's edges through take(), which keeps the first colour and style a side gets and drops both
 * to 0 on a later mismatch. The getters read the folded values, so call capture() first; each call
 * resets only the seen flags and overwrites the sides it reaches.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;

/**
 * The borders and alignment that the cells of a selection on the active sheet share: a side whose
 * cells differ reads as no border (colour 0, style 0), differing alignments as no alignment.
 */
public class FormatSnapshot {

    /**
     * Slots of colors, styles and seen: the four outer edges, the lines between columns and
     * between rows, then the diagonal.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;
    private static final int VERTICAL = 4;
    private static final int HORIZONTAL = 5;
    private static final int DIAGONAL = 6;

    private final Workbook workbook;
    private final byte[] colors = new byte[7];
    private final byte[] styles = new byte[7];
    private final boolean[] seen = new boolean[7];
    /**
     * Starts as the first cell's type and becomes 0 once any cell differs; after that it stays 0
     * for the capture.
     */
    private byte diagonalType;
    private boolean alignmentShared;
    private byte alignment;
    private byte verticalAlignment;
    private byte indent;

    public FormatSnapshot(Workbook workbook) {
        this.workbook = workbook;
    }

    /** Reads the formats of the selection's cells (of its bounds). */
    public void capture(SelectionRange selection) {
        SheetBase sheet = workbook.getActiveSheet();
        CellRange r = selection.getBounds();
        java.util.Arrays.fill(seen, false);
        // The first cell seeds the alignment and diagonal values, so the loop compares every cell,
        // this one included, against it; a negative first column is clamped to 0 here and in the
        // loop.
        CellFormat first = sheet.getFormatAt(r.getFirstRow(), Math.max(r.getFirstCol(), 0));
        diagonalType = first.getDiagonalType();
        alignmentShared = true;
        alignment = first.getAlignment();
        verticalAlignment = first.getVerticalAlignment();
        indent = first.getIndent();
        for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
            for (int col = Math.max(r.getFirstCol(), 0); col <= r.getLastCol(); col++) {
                CellFormat f = sheet.getFormatAt(row, col);
                // A left edge is the selection's border only in the first column, else the line
                // between columns: for two columns in one row, the first cell feeds LEFT, the
                // second VERTICAL and RIGHT.
                if (col == r.getFirstCol()) {
                    take(LEFT, f.getLeftColor(), f.getLeftStyle());
                } else {
                    take(VERTICAL, f.getLeftColor(), f.getLeftStyle());
                }
                if (col == r.getLastCol()) {
                    take(RIGHT, f.getRightColor(), f.getRightStyle());
                }
                // Top edges split the same way between TOP and HORIZONTAL; right and bottom edges
                // are read only on the last column and row, as the inner lines come from left and
                // top.
                if (row == r.getFirstRow()) {
                    take(TOP, f.getTopColor(), f.getTopStyle());
                } else {
                    take(HORIZONTAL, f.getTopColor(), f.getTopStyle());
                }
                if (row == r.getLastRow()) {
                    take(BOTTOM, f.getBottomColor(), f.getBottomStyle());
                }
                take(DIAGONAL, f.getDiagonalColor(), f.getDiagonalStyle());
                if (f.getDiagonalType() != diagonalType) {
                    diagonalType = 0;
                }
                // One differing cell turns hasAlignment false for the whole group, while the
                // getters keep the first cell's values.
                alignmentShared &= f.getAlignment() == alignment && f.getVerticalAlignment() == verticalAlignment
                    && f.getIndent() == indent;
            }
        }
    }

    /**
     * A zeroed side stays 0, since any later nonzero value mismatches again: top styles 1, 1, 2
     * leave TOP at 0, styles 1, 1 keep 1.
     */
    private void take(int side, byte color, byte style) {
        if (!seen[side]) {
            seen[side] = true;
            colors[side] = color;
            styles[side] = style;
        } else if (colors[side] != color || styles[side] != style) {
            colors[side] = 0;
            styles[side] = 0;
        }
    }

    public byte getLeftBorderColor() {
        return colors[LEFT];
    }

    public byte getLeftBorderStyle() {
        return styles[LEFT];
    }

    public byte getRightBorderColor() {
        return colors[RIGHT];
    }

    public byte getRightBorderStyle() {
        return styles[RIGHT];
    }

    public byte getTopBorderColor() {
        return colors[TOP];
    }

    public byte getTopBorderStyle() {
        return styles[TOP];
    }

    public byte getBottomBorderColor() {
        return colors[BOTTOM];
    }

    public byte getBottomBorderStyle() {
        return styles[BOTTOM];
    }

    /** The lines between the columns of the selection. */
    public byte getVerticalBorderColor() {
        return colors[VERTICAL];
    }

    public byte getVerticalBorderStyle() {
        return styles[VERTICAL];
    }

    /** The lines between the rows of the selection. */
    public byte getHorizontalBorderColor() {
        return colors[HORIZONTAL];
    }

    public byte getHorizontalBorderStyle() {
        return styles[HORIZONTAL];
    }

    public byte getDiagonalBorderColor() {
        return colors[DIAGONAL];
    }

    public byte getDiagonalBorderStyle() {
        return styles[DIAGONAL];
    }

    public byte getDiagonalType() {
        return diagonalType;
    }

    /** The cells share their alignment and indent. */
    public boolean hasAlignment() {
        return alignmentShared;
    }

    /**
     * This is the selection's shared alignment only when hasAlignment is true; otherwise it is the
     * first cell's.
     */
    public byte getHorizontalAlignment() {
        return alignment;
    }

    public byte getVerticalAlignment() {
        return verticalAlignment;
    }

    public byte getAlignmentIndent() {
        return indent;
    }
}
