package com.tf.cvcalc.base.format;

public class StyleRecord {

    // TODO-SKELETON (CellStyleApplier.java:883)
    public String getFontName() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:883)
    public short getSize() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:884)
    public boolean isBold() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:884)
    public boolean isItalic() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:884)
    public byte getUnderline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:885)
    public boolean isStrikeout() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:885)
    public byte getColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:886)
    public boolean isSuperscript() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:886)
    public boolean isSubscript() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1668)
    public void setFontName(String font) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
