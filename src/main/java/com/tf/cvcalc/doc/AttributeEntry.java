package com.tf.cvcalc.doc;

/**
 * The attributes of a run of columns start..end: width, style, hidden flag, outline level.
 */
public class AttributeEntry implements Cloneable {

    private int start;
    private int end;
    private short size;
    private short style;
    private boolean hidden;
    private boolean enabled;
    private boolean customWidth;
    private boolean bestFit;
    private byte outlineLevel;
    private byte behaviour;

    public AttributeEntry(int start, int end, short size, short style) {
        this.start = start;
        this.end = end;
        this.size = size;
        this.style = style;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    void setStart(int start) {
        this.start = start;
    }

    void setEnd(int end) {
        this.end = end;
    }

    /** The column width in 1/256 of a character. */
    public short getSize() {
        return size;
    }

    public void setSize(short size) {
        this.size = size;
    }

    /** The style index of the columns. */
    public short getStyle() {
        return style;
    }

    public void setFormatIndex(short style) {
        this.style = style;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Marks the width as set by the user and whether it was fitted to the content. */
    public void setFlags(boolean customWidth, boolean bestFit) {
        this.customWidth = customWidth;
        this.bestFit = bestFit;
    }

    public byte getOutlineLevel() {
        return outlineLevel;
    }

    public void setOutlineLevel(byte level) {
        outlineLevel = level;
    }

    public byte getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(byte behaviour) {
        this.behaviour = behaviour;
    }

    /** The same attributes for another run of columns. */
    AttributeEntry copy(int start, int end) {
        AttributeEntry e = (AttributeEntry) clone();
        e.start = start;
        e.end = end;
        return e;
    }

    /** Both runs carry the same attributes. */
    boolean sameAttributes(AttributeEntry e) {
        return e.size == size && e.style == style && e.hidden == hidden && e.outlineLevel == outlineLevel
            && e.customWidth == customWidth && e.behaviour == behaviour;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
