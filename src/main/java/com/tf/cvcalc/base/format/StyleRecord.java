/*
 * Holds one font's attributes and converts them to and from a bit mask of BOLD, ITALIC, UNDERLINE
 * and STRIKEOUT through getStyle and setStyle. equals compares every field, so
 * StyleFactory.addStyleRecord reuses a font's index only for an exact match and adds anything else
 * as a new entry. hashCode uses only name and size, which equal records always share. clone gives
 * a copy that a caller can change before adding it as another font.
 */
package com.tf.cvcalc.base.format;

/**
 * A font record: name, size in points, style, colour and script. Cell formats refer to it by its
 * index in the workbook's font table (StyleFactory).
 */
public class StyleRecord implements Cloneable {

    /** Style bits, as setFontStyle passes them. */
    public static final byte BOLD = 1;
    public static final byte ITALIC = 2;
    public static final byte UNDERLINE = 4;
    public static final byte STRIKEOUT = 8;

    private String fontName;
    private short size;
    private boolean bold;
    private boolean italic;
    /**
     * A byte rather than a flag: setStyle writes only 0 or 1, while getStyle counts any nonzero
     * value as underlined.
     */
    private byte underline;
    private boolean strikeout;
    private byte color;
    private boolean superscript;
    private boolean subscript;

    public StyleRecord(String fontName, short size) {
        this.fontName = fontName;
        this.size = size;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public short getSize() {
        return size;
    }

    public void setSize(short size) {
        this.size = size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public byte getUnderline() {
        return underline;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public byte getColor() {
        return color;
    }

    public void setColor(byte color) {
        this.color = color;
    }

    public boolean isSuperscript() {
        return superscript;
    }

    public boolean isSubscript() {
        return subscript;
    }

    public void setScript(boolean superscript, boolean subscript) {
        this.superscript = superscript;
        this.subscript = subscript;
    }

    /** The style as bits: BOLD, ITALIC, UNDERLINE, STRIKEOUT. */
    public byte getStyle() {
        // Each set attribute adds its bit, so bold plus strikeout gives 1 | 8 = 9.
        return (byte) ((bold ? BOLD : 0) | (italic ? ITALIC : 0) | (underline != 0 ? UNDERLINE : 0)
            | (strikeout ? STRIKEOUT : 0));
    }

    public void setStyle(byte style) {
        bold = (style & BOLD) != 0;
        italic = (style & ITALIC) != 0;
        // Any underline value set here becomes 1.
        underline = (byte) ((style & UNDERLINE) != 0 ? 1 : 0);
        strikeout = (style & STRIKEOUT) != 0;
    }

    @Override
    public Object clone() {
        try {
            // Every field is a primitive or an immutable String, so the field-by-field copy shares
            // nothing that can change.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reachable, since the class implements Cloneable.
            throw new InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StyleRecord)) {
            return false;
        }
        StyleRecord r = (StyleRecord) o;
        // Compares all nine attributes; fonts differing only in colour or script count as
        // different.
        return r.fontName.equals(fontName) && r.size == size && r.bold == bold && r.italic == italic
            && r.underline == underline && r.strikeout == strikeout && r.color == color
            && r.superscript == superscript && r.subscript == subscript;
    }

    @Override
    public int hashCode() {
        return fontName.hashCode() * 31 + size;
    }
}
