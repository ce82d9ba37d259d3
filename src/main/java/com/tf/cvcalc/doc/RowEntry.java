package com.tf.cvcalc.doc;

/**
 * The settings a new row record starts with: its height, option bits and style.
 */
public class RowEntry {

    private final short height;
    private final short options;
    private final short style;

    public RowEntry(short height, short options, short style) {
        this.height = height;
        this.options = options;
        this.style = style;
    }

    public short getHeight() {
        return height;
    }

    public short getOptions() {
        return options;
    }

    public short getStyle() {
        return style;
    }
}
