package com.tf.cvcalc.base.text;

/**
 * A run of rich text in a cell: from a character position on, the text uses a font of the
 * workbook's font table.
 */
public class TextRun {

    private final int start;
    private final short fontIndex;

    public TextRun(int start, short fontIndex) {
        this.start = start;
        this.fontIndex = fontIndex;
    }

    public int getStart() {
        return start;
    }

    public short getFontIndex() {
        return fontIndex;
    }
}
