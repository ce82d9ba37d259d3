package com.tf.cvcalc.base.format;

public class StyleRecord {

    // TODO-SKELETON (CellStyleApplier.java:883)
    public String getFontName() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:883)
    public Object getSize() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:884)
    public Object isBold() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:884)
    public Object isItalic() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:884)
    public Object getUnderline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:885)
    public Object isStrikeout() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:885)
    public Object getColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:886)
    public Object isSuperscript() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:886)
    public Object isSubscript() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1668)
    public void setFontName(String font) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
