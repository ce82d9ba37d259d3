/*
 * Holds one cell format as plain primitive fields read and written through getters and setters,
 * with a few derived views such as the protection bits and the border test. Because every field is
 * a primitive, the shallow clone behind copy gives a fully independent record, and FormatTable
 * relies on that when callers edit a clone instead of a registered entry. The equals and hashCode
 * methods decide which formats FormatTable treats as duplicates. A static helper turns a number
 * into editable text, either in full or limited to 15 significant digits.
 */
package com.tf.cvcalc.base.format;

/**
 * An extended format (XF) record: the number format, font, alignment, borders, fill and
 * protection that cells refer to by their style index.
 */
public class CellFormat implements Cloneable {

    private short formatIndex;
    private short fontIndex;
    private byte fontStyle;
    private byte fontColor;
    private byte alignment;
    private byte verticalAlignment;
    private byte indent;
    private short rotation;
    private boolean wrapText;
    private boolean shrinkToFit;
    private boolean justifyLast;
    /**
     * Cells start locked, so a new format's getProtection gives 1.
     */
    private boolean locked = true;
    private boolean hidden;
    private byte leftStyle;
    private byte leftColor;
    private byte rightStyle;
    private byte rightColor;
    private byte topStyle;
    private byte topColor;
    private byte bottomStyle;
    private byte bottomColor;
    private byte diagonalStyle;
    private byte diagonalColor;
    private byte diagonalType;
    private byte pattern;
    /**
     * These two colours start non-zero, and equals compares them, so a fresh format matches only
     * formats that keep 64 and 65 here.
     */
    private byte foregroundColor = 64;
    private byte backgroundColor = 65;
    private byte fill;
    private byte border;
    private boolean merged;
    private boolean quotePrefix;
    private boolean derived;
    private short styleFlag;
    private short xfIndex;
    private short parentIndex;
    private short applied;
    private short flags;

    public CellFormat() {
    }

    public short getFormatIndex() { return formatIndex; }
    public void setFormatIndex(short formatIndex) { this.formatIndex = formatIndex; }
    public short getFontIndex() { return fontIndex; }
    public void setFontIndex(short fontIndex) { this.fontIndex = fontIndex; }
    public byte getFontStyle() { return fontStyle; }
    public void setFontStyle(byte fontStyle) { this.fontStyle = fontStyle; }
    public byte getFontColor() { return fontColor; }
    public void setFontColor(byte fontColor) { this.fontColor = fontColor; }
    public byte getAlignment() { return alignment; }
    public void setAlignment(byte alignment) { this.alignment = alignment; }
    public byte getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(byte verticalAlignment) { this.verticalAlignment = verticalAlignment; }
    public byte getIndent() { return indent; }
    public void setIndent(byte indent) { this.indent = indent; }
    public short getRotation() { return rotation; }
    public void setRotation(short rotation) { this.rotation = rotation; }
    public boolean isWrapText() { return wrapText; }
    public void setWrapText(boolean wrapText) { this.wrapText = wrapText; }
    public boolean isShrinkToFit() { return shrinkToFit; }
    public void setShrinkToFit(boolean shrinkToFit) { this.shrinkToFit = shrinkToFit; }
    public boolean isJustifyLast() { return justifyLast; }
    public void setJustifyLast(boolean justifyLast) { this.justifyLast = justifyLast; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    /** Bit 0 locked, bit 1 hidden. */
    public byte getProtection() { return (byte) ((locked ? 1 : 0) | (hidden ? 2 : 0)); }
    public byte getLeftStyle() { return leftStyle; }
    public void setLeftStyle(byte leftStyle) { this.leftStyle = leftStyle; }
    public byte getLeftColor() { return leftColor; }
    public void setLeftColor(byte leftColor) { this.leftColor = leftColor; }
    public byte getRightStyle() { return rightStyle; }
    public void setRightStyle(byte rightStyle) { this.rightStyle = rightStyle; }
    public byte getRightColor() { return rightColor; }
    public void setRightColor(byte rightColor) { this.rightColor = rightColor; }
    public byte getTopStyle() { return topStyle; }
    public void setTopStyle(byte topStyle) { this.topStyle = topStyle; }
    public byte getTopColor() { return topColor; }
    public void setTopColor(byte topColor) { this.topColor = topColor; }
    public byte getBottomStyle() { return bottomStyle; }
    public void setBottomStyle(byte bottomStyle) { this.bottomStyle = bottomStyle; }
    public byte getBottomColor() { return bottomColor; }
    public void setBottomColor(byte bottomColor) { this.bottomColor = bottomColor; }
    public byte getDiagonalStyle() { return diagonalStyle; }
    public void setDiagonalStyle(byte diagonalStyle) { this.diagonalStyle = diagonalStyle; }
    public byte getDiagonalColor() { return diagonalColor; }
    public void setDiagonalColor(byte diagonalColor) { this.diagonalColor = diagonalColor; }
    public byte getDiagonalType() { return diagonalType; }
    public void setDiagonalType(byte diagonalType) { this.diagonalType = diagonalType; }
    public byte getPattern() { return pattern; }
    public void setPattern(byte pattern) { this.pattern = pattern; }
    public byte getForegroundColor() { return foregroundColor; }
    public void setForegroundColor(byte color) { this.foregroundColor = color; }
    public byte getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(byte color) { this.backgroundColor = color; }
    public byte getFill() { return fill; }
    public byte getBorder() { return border; }
    /**
     * Reports the merged field, which setMerged writes.
     */
    public boolean isMergeAnchor() { return merged; }
    public void setMerged(boolean merged) { this.merged = merged; }
    public boolean isQuotePrefix() { return quotePrefix; }
    public void setQuotePrefix(boolean quotePrefix) { this.quotePrefix = quotePrefix; }
    public boolean isDerived() { return derived; }
    public void setDerived(boolean derived) { this.derived = derived; }
    public short getStyleFlag() { return styleFlag; }
    public short getXFIndex() { return xfIndex; }
    public short getParentIndex() { return parentIndex; }
    public short getApplied() { return applied; }
    public short getFlags() { return flags; }

    /** Any of the four sides has a border line. */
    public boolean hasBorders() {
        // Only the four side styles count: colours and the diagonal are ignored, so a
        // diagonal-only format gives false.
        return leftStyle != 0 || rightStyle != 0 || topStyle != 0 || bottomStyle != 0;
    }

    /**
     * Sets the eleven attributes a sort keeps at their position: font style and colour, the four
     * border styles, back and pattern colour, pattern, alignment and indent.
     */
    public void setValues(byte fontStyle, byte fontColor, byte leftStyle, byte rightStyle, byte topStyle,
            byte bottomStyle, byte backgroundColor, byte foregroundColor, byte pattern, byte alignment, byte indent) {
        // Only these eleven fields change; the number format and font indexes, the border colours
        // and the diagonal fields keep their values.
        this.fontStyle = fontStyle;
        this.fontColor = fontColor;
        this.leftStyle = leftStyle;
        this.rightStyle = rightStyle;
        this.topStyle = topStyle;
        this.bottomStyle = bottomStyle;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.pattern = pattern;
        this.alignment = alignment;
        this.indent = indent;
    }

    /**
     * Delegates to clone; no field refers to another object, so changing the copy never touches
     * the original.
     */
    public CellFormat copy() {
        return (CellFormat) clone();
    }

    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone does not throw here; the catch exists
        // only because the exception is checked.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) gives false.
        if (!(o instanceof CellFormat)) {
            return false;
        }
        CellFormat f = (CellFormat) o;
        // The derived flag, styleFlag, xfIndex, parentIndex, applied, flags, fill and border are
        // not compared, so formats differing only in these count as equal and FormatTable.register
        // returns the index already stored.
        return f.formatIndex == formatIndex && f.fontIndex == fontIndex && f.fontStyle == fontStyle
            && f.fontColor == fontColor && f.alignment == alignment && f.verticalAlignment == verticalAlignment
            && f.indent == indent && f.rotation == rotation && f.wrapText == wrapText && f.shrinkToFit == shrinkToFit
            && f.justifyLast == justifyLast && f.locked == locked && f.hidden == hidden && f.leftStyle == leftStyle
            && f.leftColor == leftColor && f.rightStyle == rightStyle && f.rightColor == rightColor
            && f.topStyle == topStyle && f.topColor == topColor && f.bottomStyle == bottomStyle
            && f.bottomColor == bottomColor && f.diagonalStyle == diagonalStyle && f.diagonalColor == diagonalColor
            && f.diagonalType == diagonalType && f.pattern == pattern && f.foregroundColor == foregroundColor
            && f.backgroundColor == backgroundColor && f.merged == merged && f.quotePrefix == quotePrefix;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal formats hash alike; with formatIndex 2,
        // fontIndex 1 and the rest 0 the result is ((2*31+1)*31+0)*31 = 60543, and because
        // leftStyle and topStyle are simply added, swapping their values leaves the hash
        // unchanged.
        return ((formatIndex * 31 + fontIndex) * 31 + alignment) * 31 + pattern + leftStyle + topStyle;
    }

    /**
     * A number as text to edit: with full set, every digit of the value without exponent; else at
     * most 15 significant digits, in exponent form for very large or small numbers.
     */
    public static String toDisplayString(double value, boolean full) {
        // BigDecimal.valueOf goes through Double.toString, so 100.0 becomes "100" after stripping
        // zeros and 1.5E20 becomes "150000000000000000000"; NaN or an infinite value makes
        // BigDecimal.valueOf throw NumberFormatException.
        if (full) {
            return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        }
        // The result depends on the default locale at call time, which is passed along with the
        // 15-digit limit.
        return NumberFormatter.generalText(value, 15, java.util.Locale.getDefault());
    }
}
