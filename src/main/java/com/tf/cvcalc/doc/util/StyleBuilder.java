package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.StyleFactory;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.doc.AttributeEntry;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SheetBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects format attributes, each with a flag telling whether it is to be set, and writes them
 * into cell formats: into one record (mergeInto) or over ranges of a sheet (applyToRange). Every
 * changed format is registered as a new record, so cells that shared the old one keep it.
 */
public class StyleBuilder implements Cloneable {

    protected SheetBase sheet;
    private boolean lineMode = true;

    private boolean setAlignment;
    private byte alignment;
    private boolean setVerticalAlignment;
    private byte verticalAlignment;
    private boolean setIndent;
    private byte indent;
    private byte indentChange;
    private boolean setMerged;
    private boolean merged;
    private boolean setShrink;
    private boolean shrink;
    private boolean setJustifyLast;
    private boolean justifyLast;
    private boolean setRotation;
    private short rotation;
    private boolean setWrap;
    private boolean wrap;

    private boolean setFontName;
    private String fontName;
    private boolean setSize;
    private short size;
    private boolean setFontStyle;
    private byte fontStyle;
    private boolean setBold;
    private boolean bold;
    private boolean setItalic;
    private boolean italic;
    private boolean setUnderline;
    private byte underline;
    private boolean setStrikeout;
    private boolean strikeout;
    private boolean setColor;
    private byte color;
    private boolean setScript;
    private boolean superscript;
    private boolean subscript;

    private boolean setForeground;
    private byte foreground;
    private boolean setBackground;
    private byte background;
    private boolean setPattern;
    private byte pattern;

    private boolean setLocked;
    private boolean locked;
    private boolean setHidden;
    private boolean hidden;

    private boolean setNumberFormat;
    private short numberFormat;

    /** Border sides: left, top, right, bottom, inner vertical, inner horizontal, diagonal. */
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;
    private static final int VERTICAL = 4;
    private static final int HORIZONTAL = 5;
    private static final int DIAGONAL = 6;
    private boolean[] borderSet = new boolean[7];
    private byte[] borderColor = new byte[7];
    private byte[] borderStyle = new byte[7];
    private boolean setDiagonalType;
    private byte diagonalType;

    public StyleBuilder(SheetBase sheet) {
        this.sheet = sheet;
    }

    /**
     * With line mode on (the default), a range of whole rows or columns is formatted through the
     * row or column records as well, so cells made there later take the format; off, only the
     * cells that are there get it.
     */
    public void setLineMode(boolean lineMode) {
        this.lineMode = lineMode;
    }

    /**
     * The alignment group: horizontal alignment, vertical alignment, indent, merged flag,
     * shrink-to-fit, justify-last and rotation, each after its flag. Alignment and indent are kept
     * in a byte.
     */
    public void setAlignment(boolean setAlignment, int alignment, boolean setVerticalAlignment,
            byte verticalAlignment, boolean setIndent, int indent, boolean setMerged, boolean merged,
            boolean setShrink, boolean shrink, boolean setJustifyLast, boolean justifyLast,
            boolean setRotation, short rotation) {
        this.setAlignment = setAlignment;
        this.alignment = (byte) alignment;
        this.setVerticalAlignment = setVerticalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.setIndent = setIndent;
        this.indent = (byte) indent;
        this.setMerged = setMerged;
        this.merged = merged;
        this.setShrink = setShrink;
        this.shrink = shrink;
        this.setJustifyLast = setJustifyLast;
        this.justifyLast = justifyLast;
        this.setRotation = setRotation;
        this.rotation = rotation;
    }

    /**
     * The font group: name, size in points, bold, italic, underline, strikeout, colour, and
     * super- or subscript, each after its flag (the last flag covers both scripts).
     */
    public void setFont(boolean setFontName, String fontName, boolean setSize, short size, boolean setBold,
            boolean bold, boolean setItalic, boolean italic, boolean setUnderline, byte underline,
            boolean setStrikeout, boolean strikeout, boolean setColor, byte color, boolean setScript,
            boolean superscript, boolean subscript) {
        this.setFontName = setFontName;
        this.fontName = fontName;
        this.setSize = setSize;
        this.size = size;
        this.setBold = setBold;
        this.bold = bold;
        this.setItalic = setItalic;
        this.italic = italic;
        this.setUnderline = setUnderline;
        this.underline = underline;
        this.setStrikeout = setStrikeout;
        this.strikeout = strikeout;
        this.setColor = setColor;
        this.color = color;
        this.setScript = setScript;
        this.superscript = superscript;
        this.subscript = subscript;
    }

    /** The fill: pattern (foreground) colour, background colour and pattern, each after its flag. */
    public void setFill(boolean setForeground, byte foreground, boolean setBackground, byte background,
            boolean setPattern, byte pattern) {
        this.setForeground = setForeground;
        this.foreground = foreground;
        this.setBackground = setBackground;
        this.background = background;
        this.setPattern = setPattern;
        this.pattern = pattern;
    }

    /**
     * The borders, each as flag, colour, style: left, top, right, bottom, the inner vertical and
     * horizontal lines of a range, the diagonal; then flag and diagonal type.
     */
    public void setBorders(boolean setLeft, byte leftColor, byte leftStyle, boolean setTop, byte topColor,
            byte topStyle, boolean setRight, byte rightColor, byte rightStyle, boolean setBottom,
            byte bottomColor, byte bottomStyle, boolean setVertical, byte verticalColor, byte verticalStyle,
            boolean setHorizontal, byte horizontalColor, byte horizontalStyle, boolean setDiagonal,
            byte diagonalColor, byte diagonalStyle, boolean setDiagonalType, byte diagonalType) {
        setBorder(LEFT, setLeft, leftColor, leftStyle);
        setBorder(TOP, setTop, topColor, topStyle);
        setBorder(RIGHT, setRight, rightColor, rightStyle);
        setBorder(BOTTOM, setBottom, bottomColor, bottomStyle);
        setBorder(VERTICAL, setVertical, verticalColor, verticalStyle);
        setBorder(HORIZONTAL, setHorizontal, horizontalColor, horizontalStyle);
        setBorder(DIAGONAL, setDiagonal, diagonalColor, diagonalStyle);
        this.setDiagonalType = setDiagonalType;
        this.diagonalType = diagonalType;
    }

    private void setBorder(int side, boolean set, byte color, byte style) {
        borderSet[side] = set;
        borderColor[side] = color;
        borderStyle[side] = style;
    }

    /** Protection: locked and hidden, each after its flag. */
    public void setProtection(boolean setLocked, boolean locked, boolean setHidden, boolean hidden) {
        this.setLocked = setLocked;
        this.locked = locked;
        this.setHidden = setHidden;
        this.hidden = hidden;
    }

    public void setNumberFormat(short formatId) {
        this.setNumberFormat = true;
        this.numberFormat = formatId;
    }

    /** Wraps text or stops wrapping it. */
    protected void setWrap(boolean setWrap, boolean wrap) {
        this.setWrap = setWrap;
        this.wrap = wrap;
    }

    /** The font style as bits of StyleRecord (bold, italic, underline, strikeout). */
    protected void setFontStyle(boolean setFontStyle, byte fontStyle) {
        this.setFontStyle = setFontStyle;
        this.fontStyle = fontStyle;
    }

    /** Moves the indent of every format by the amount, within 0 to 15. */
    protected void setIndentChange(byte change) {
        this.indentChange = change;
    }

    public boolean isLeftBorderSet() {
        return borderSet[LEFT];
    }

    public void setLeftBorderSet(boolean set) {
        borderSet[LEFT] = set;
    }

    public byte getLeftColor() {
        return borderColor[LEFT];
    }

    public byte getLeftStyle() {
        return borderStyle[LEFT];
    }

    public boolean isRightBorderSet() {
        return borderSet[RIGHT];
    }

    public void setRightBorderSet(boolean set) {
        borderSet[RIGHT] = set;
    }

    public byte getRightStyle() {
        return borderStyle[RIGHT];
    }

    public byte getRightColor() {
        return borderColor[RIGHT];
    }

    public boolean isTopBorderSet() {
        return borderSet[TOP];
    }

    public void setTopBorderSet(boolean set) {
        borderSet[TOP] = set;
    }

    public byte getTopStyle() {
        return borderStyle[TOP];
    }

    public byte getTopColor() {
        return borderColor[TOP];
    }

    public boolean isBottomBorderSet() {
        return borderSet[BOTTOM];
    }

    public void setBottomBorderSet(boolean set) {
        borderSet[BOTTOM] = set;
    }

    public byte getBottomStyle() {
        return borderStyle[BOTTOM];
    }

    public byte getBottomColor() {
        return borderColor[BOTTOM];
    }

    /**
     * Writes the attributes set on the builder into the format. The flags tell which sides of the
     * format lie on the edge of the range being formatted: an edge side takes the outer border,
     * an inner side the inner vertical or horizontal line.
     */
    public void mergeInto(CellFormat format, boolean leftEdge, boolean topEdge, boolean rightEdge,
            boolean bottomEdge) {
        if (setAlignment) {
            format.setAlignment(alignment);
        }
        if (setVerticalAlignment) {
            format.setVerticalAlignment(verticalAlignment);
        }
        if (setIndent) {
            format.setIndent(indent);
        }
        if (indentChange != 0) {
            format.setIndent((byte) Math.max(0, Math.min(15, format.getIndent() + indentChange)));
        }
        if (setMerged) {
            format.setMerged(merged);
        }
        if (setShrink) {
            format.setShrinkToFit(shrink);
        }
        if (setJustifyLast) {
            format.setJustifyLast(justifyLast);
        }
        if (setRotation) {
            format.setRotation(rotation);
        }
        if (setWrap) {
            format.setWrapText(wrap);
        }
        if (setForeground) {
            format.setForegroundColor(foreground);
        }
        if (setBackground) {
            format.setBackgroundColor(background);
        }
        if (setPattern) {
            format.setPattern(pattern);
        }
        if (setLocked) {
            format.setLocked(locked);
        }
        if (setHidden) {
            format.setHidden(hidden);
        }
        if (setNumberFormat) {
            format.setFormatIndex(numberFormat);
        }
        int side = leftEdge ? LEFT : VERTICAL;
        if (borderSet[side]) {
            format.setLeftColor(borderColor[side]);
            format.setLeftStyle(borderStyle[side]);
        }
        side = rightEdge ? RIGHT : VERTICAL;
        if (borderSet[side]) {
            format.setRightColor(borderColor[side]);
            format.setRightStyle(borderStyle[side]);
        }
        side = topEdge ? TOP : HORIZONTAL;
        if (borderSet[side]) {
            format.setTopColor(borderColor[side]);
            format.setTopStyle(borderStyle[side]);
        }
        side = bottomEdge ? BOTTOM : HORIZONTAL;
        if (borderSet[side]) {
            format.setBottomColor(borderColor[side]);
            format.setBottomStyle(borderStyle[side]);
        }
        if (borderSet[DIAGONAL]) {
            format.setDiagonalColor(borderColor[DIAGONAL]);
            format.setDiagonalStyle(borderStyle[DIAGONAL]);
        }
        if (setDiagonalType) {
            format.setDiagonalType(diagonalType);
        }
        mergeFont(format);
    }

    /** Gives the format a font with the font attributes set on the builder. */
    private void mergeFont(CellFormat format) {
        if (!(setFontName || setSize || setFontStyle || setBold || setItalic || setUnderline || setStrikeout
                || setColor || setScript)) {
            return;
        }
        StyleFactory fonts = sheet.getWorkbook().getStyleRecords();
        StyleRecord font = (StyleRecord) fonts.get(format.getFontIndex()).clone();
        if (setFontName) {
            font.setFontName(fontName);
        }
        if (setSize) {
            font.setSize(size);
        }
        if (setFontStyle) {
            font.setStyle(fontStyle);
        }
        if (setBold || setItalic || setUnderline || setStrikeout) {
            byte style = font.getStyle();
            style = flag(style, StyleRecord.BOLD, setBold, bold);
            style = flag(style, StyleRecord.ITALIC, setItalic, italic);
            style = flag(style, StyleRecord.UNDERLINE, setUnderline, underline != 0);
            style = flag(style, StyleRecord.STRIKEOUT, setStrikeout, strikeout);
            font.setStyle(style);
        }
        if (setColor) {
            font.setColor(color);
        }
        if (setScript) {
            font.setScript(superscript, subscript);
        }
        format.setFontIndex((short) fonts.addStyleRecord(font));
        format.setFontStyle(font.getStyle());
        format.setFontColor(font.getColor());
    }

    private static byte flag(byte style, byte bit, boolean set, boolean on) {
        if (!set) {
            return style;
        }
        return (byte) (on ? style | bit : style & ~bit);
    }

    /** Formats each range as applyToRange does. */
    public void applyToRanges(CellRange[] ranges) {
        for (int i = 0; i < ranges.length; i++) {
            applyToRange(ranges[i]);
        }
    }

    /**
     * Writes the attributes into the formats of the range's cells, registering each changed
     * format once. Whole columns or rows go through their column or row records in line mode, and
     * through the cells they hold.
     */
    public void applyToRange(CellRange range) {
        Map<Long, Short> done = new HashMap<Long, Short>();
        int firstRow = range.getFirstRow();
        int lastRow = range.getLastRow();
        if (range.spansAllRows(sheet)) {
            if (lineMode) {
                for (int c = range.getFirstCol(); c <= range.getLastCol(); c++) {
                    AttributeEntry line = sheet.getColumnAttributes().getLine(c);
                    line.setFormatIndex(convert(line.getStyle(), c == range.getFirstCol(), true,
                        c == range.getLastCol(), true, done));
                }
            }
            firstRow = Math.max(firstRow, sheet.getFirstRow());
            lastRow = Math.min(lastRow, sheet.getLastRow());
        }
        boolean wholeRows = range.spansAllColumns(sheet);
        for (int r = Math.max(firstRow, 0); r <= lastRow; r++) {
            int firstCol = range.getFirstCol();
            int lastCol = range.getLastCol();
            if (wholeRows) {
                AttributeRange row = lineMode ? sheet.getOrCreateRowEntry(r) : sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                if (lineMode) {
                    row.setFormat(convert(row.getFormat(), true, r == range.getFirstRow(), true,
                        r == range.getLastRow(), done));
                }
                firstCol = Math.max(firstCol, row.getMinIndex());
                lastCol = Math.min(lastCol, row.getMaxIndex());
            }
            for (int c = firstCol; c <= lastCol; c++) {
                if (wholeRows && sheet.isCellMissing(r, c)) {
                    continue;
                }
                sheet.setCellFormat(r, c, convert(sheet.getCellStyleIndex(r, c), c == range.getFirstCol(),
                    r == range.getFirstRow(), c == range.getLastCol(), r == range.getLastRow(), done));
            }
        }
    }

    /** The index of the format made from the one at the index, at a place with the given edges. */
    private short convert(short index, boolean left, boolean top, boolean right, boolean bottom,
            Map<Long, Short> done) {
        long key = (long) index << 4 | (left ? 1 : 0) | (top ? 2 : 0) | (right ? 4 : 0) | (bottom ? 8 : 0);
        Short converted = done.get(key);
        if (converted == null) {
            CellFormat format = (CellFormat) sheet.getWorkbook().getStyleTable().get(index).clone();
            mergeInto(format, left, top, right, bottom);
            converted = Short.valueOf((short) sheet.getWorkbook().getStyleTable().register(format));
            done.put(key, converted);
        }
        return converted.shortValue();
    }

    /** A builder with the same attributes, to be changed without changing this one. */
    @Override
    public Object clone() {
        try {
            StyleBuilder copy = (StyleBuilder) super.clone();
            copy.borderSet = borderSet.clone();
            copy.borderColor = borderColor.clone();
            copy.borderStyle = borderStyle.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
