package com.tf.cvcalc.doc;

import com.tf.calc.doc.CellAttributeRange;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.util.CellEntry;

/**
 * One row of a sheet: its cells, entries[i - firstIndex] for the columns firstIndex..lastIndex
 * (lastIndex -1 when the row holds none), the row's default style (the value a slot without entry
 * has) and the row's own settings: height, hidden and custom-height flags, outline level and
 * option bits.
 */
public abstract class AttributeRange {

    /** Option bit: the row has its own height. */
    public static final short CUSTOM_HEIGHT = 0x40;
    /** Option bit: the row is hidden. */
    public static final short HIDDEN = 0x20;

    protected short firstIndex;
    protected short lastIndex = -1;
    protected CellEntry[] entries = new CellEntry[0];
    protected short stateValue;
    protected short stateFlags;
    protected int stateCount;

    short index;
    private short defaultValue;
    private short size = 255;
    private boolean customHeight;
    private boolean hidden;
    private byte outlineLevel;
    private byte behaviour;
    private boolean modified;

    /**
     * A row with no cells: its index in the sheet, its style and whether it has its own height.
     */
    protected AttributeRange(short index, short format, boolean customHeight) {
        this.index = index;
        this.defaultValue = format;
        this.customHeight = customHeight;
    }

    /** A copy of the settings of the given row, without its cells. */
    protected AttributeRange(CellAttributeRange source) {
        copyRowSettings(source);
        index = source.getIndex();
    }

    /** Takes the height, flags, level and style of the given row. */
    public void copyRowSettings(AttributeRange source) {
        defaultValue = source.defaultValue;
        size = source.size;
        customHeight = source.customHeight;
        hidden = source.hidden;
        outlineLevel = source.outlineLevel;
        behaviour = source.behaviour;
    }

    /** Copies the cells and settings of this row into the given one; the cells are cloned. */
    protected void copyTo(CellAttributeRange target) {
        target.copyRowSettings(this);
        ((AttributeRange) target).index = index;
        target.firstIndex = firstIndex;
        target.lastIndex = lastIndex;
        target.entries = new CellEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            target.entries[i] = entries[i] == null ? null : (CellEntry) entries[i].clone();
        }
        target.stateValue = stateValue;
        target.stateFlags = stateFlags;
        target.stateCount = stateCount;
    }

    public abstract Object clone();

    /** Grows the slots so that fs..to are covered. */
    public abstract void ensureRange(int fs, int to);

    /** Shifts the cells right of a column insert. */
    public abstract void insertIndices(int fr, int to);

    /** Removes the cells of deleted columns and shifts those after them. */
    public abstract void removeIndices(int fr, int to);

    public short getIndex() {
        return index;
    }

    public int getMinIndex() {
        return firstIndex;
    }

    public int getMaxIndex() {
        return lastIndex;
    }

    /** The entry of the column; a column without entry gives a style entry with the row's style. */
    public CellEntry getEntry(int col) {
        if (hasEntry(col)) {
            return entries[col - firstIndex];
        }
        return new StyleCell(null, defaultValue);
    }

    /** The column has an entry of its own. */
    public boolean hasEntry(int col) {
        return lastIndex >= 0 && col >= firstIndex && col <= lastIndex && entries[col - firstIndex] != null;
    }

    /** Puts the entry in the column's slot; null empties the slot. */
    public void setEntry(int col, CellEntry entry) {
        if (entry == null) {
            if (hasEntry(col)) {
                entries[col - firstIndex] = null;
            }
        } else {
            if (lastIndex < 0) {
                entries = new CellEntry[1];
                firstIndex = (short) col;
                lastIndex = (short) col;
            } else {
                ensureRange(col, col);
            }
            entries[col - firstIndex] = entry;
        }
        markModified();
    }

    /** Sets the style of the column's entry, adding a style entry where none is. */
    protected void setValue(Workbook book, int col, short style) {
        if (hasEntry(col)) {
            entries[col - firstIndex].setStyleIndex(book, style);
        } else if (style != defaultValue) {
            setEntry(col, new StyleCell(book, style));
        }
    }

    /** A new entry for an empty slot, with the row's style. */
    protected CellEntry createEntry(Workbook book) {
        return new StyleCell(book, defaultValue);
    }

    public int getCellCount() {
        int n = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].isDataCell()) {
                n++;
            }
        }
        return n;
    }

    /** Every entry carries the row's style. */
    protected boolean isUniform() {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].getFormatIndex() != defaultValue) {
                return false;
            }
        }
        return true;
    }

    /** Every entry carries the given style. */
    public boolean isUniform(short style) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].getFormatIndex() != style) {
                return false;
            }
        }
        return true;
    }

    /** The row has no settings of its own, holds no value and every entry carries the given style. */
    protected boolean isDefaultOnly(short value) {
        if (getOptions() != 0) {
            return false;
        }
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && (entries[i].isDataCell() || entries[i].getFormatIndex() != value)) {
                return false;
            }
        }
        return true;
    }

    /** The row holds no value, only entries with the given style, and default settings. */
    public boolean isBlank(short style) {
        return isDefaultOnly(style) && defaultValue == style;
    }

    /** Turns every value cell into a style entry with the same style. */
    public void releaseContents() {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] != null && entries[i].isDataCell()) {
                entries[i] = new StyleCell(null, (short) entries[i].getFormatIndex());
            }
        }
        markModified();
    }

    /** Makes room for count columns inserted at col. */
    public void shiftForInsert(int col, int count) {
        insertIndices(col, col + count - 1);
    }

    /** Removes the columns firstCol..lastCol (as deleteColumns passes them); later ones move back. */
    public void shiftForDelete(int firstCol, int lastCol) {
        removeIndices(firstCol, lastCol);
    }

    /** Drops the empty slots at both ends. */
    public void trim() {
        if (lastIndex < 0) {
            return;
        }
        int first = firstIndex;
        int last = lastIndex;
        while (first <= last && entries[first - firstIndex] == null) {
            first++;
        }
        while (last >= first && entries[last - firstIndex] == null) {
            last--;
        }
        if (first > last) {
            removeAll();
            return;
        }
        CellEntry[] e = new CellEntry[last - first + 1];
        System.arraycopy(entries, first - firstIndex, e, 0, e.length);
        entries = e;
        firstIndex = (short) first;
        lastIndex = (short) last;
    }

    public void removeAll() {
        entries = new CellEntry[0];
        firstIndex = 0;
        lastIndex = -1;
        markModified();
    }

    /** The columns firstCol..lastCol hold no value, so new content may go there. */
    public boolean canEdit(int firstCol, int lastCol) {
        for (int c = Math.max(firstCol, firstIndex); c <= Math.min(lastCol, lastIndex); c++) {
            if (hasEntry(c) && !entries[c - firstIndex].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    protected void markModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    protected short getDefaultValue() {
        return defaultValue;
    }

    protected void setDefaultValue(short value) {
        defaultValue = value;
    }

    /** Changes the row's style and marks the row modified. */
    protected void changeDefault(short value) {
        defaultValue = value;
        markModified();
    }

    /** The row's style. */
    public short getFormat() {
        return defaultValue;
    }

    public void setFormat(short format) {
        defaultValue = format;
        markModified();
    }

    /** The row height in twips. */
    public short getSize() {
        return size;
    }

    public void setSize(short size) {
        this.size = size;
    }

    /** Whether the row keeps its own height. */
    public boolean getHeight() {
        return customHeight;
    }

    public void setCustomFlag(boolean custom) {
        customHeight = custom;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public byte getOutlineLevel() {
        return outlineLevel;
    }

    public void setOutlineLevel(byte level) {
        outlineLevel = level;
    }

    /** The row's option bits: CUSTOM_HEIGHT, HIDDEN and the outline level in the low 3 bits. */
    public short getOptions() {
        return (short) ((customHeight ? CUSTOM_HEIGHT : 0) | (hidden ? HIDDEN : 0) | (outlineLevel & 7));
    }

    public byte getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(byte behaviour) {
        this.behaviour = behaviour;
    }

}
