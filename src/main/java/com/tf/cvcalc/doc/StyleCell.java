package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.doc.util.CellEntry;

/**
 * An entry that holds only a style: the slot of a row where no value is stored. It also stands for
 * a missing cell when a caller needs an entry.
 */
public class StyleCell implements CellEntry, Cloneable {

    private final Workbook workbook;
    private short style;

    public StyleCell(Workbook workbook, short style) {
        this.workbook = workbook;
        this.style = style;
    }

    public short getType() {
        return CellTypes.EMPTY;
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean isDataCell() {
        return false;
    }

    public boolean isStyleOnly() {
        return true;
    }

    public boolean isFormula() {
        return false;
    }

    public boolean isNumber() {
        return false;
    }

    public boolean isText() {
        return false;
    }

    public boolean isBoolean() {
        return false;
    }

    public boolean isError() {
        return false;
    }

    public boolean isShared() {
        return false;
    }

    public boolean isSpillFlag() {
        return false;
    }

    public boolean isSummary() {
        return false;
    }

    public double getNumber() {
        return 0;
    }

    public String getText() {
        return "";
    }

    public boolean getBoolean() {
        return false;
    }

    public byte getErrorCode() {
        return 0;
    }

    public int getStringIndex() {
        return -1;
    }

    public String getString(Workbook workbook, boolean formatted) {
        return "";
    }

    public short getFormatIndex() {
        return style;
    }

    public void setStyleIndex(Workbook workbook, short style) {
        this.style = style;
    }

    /** The id of the number format the style uses; an entry made without a workbook reads General. */
    public int getFormatId() {
        return workbook == null ? 0 : workbook.getStyleTable().get(style).getFormatIndex();
    }

    /** A style-only entry takes the new style; one that would repeat the default is dropped. */
    public CellEntry changeContent(Workbook workbook, int flag, short value, boolean keep) {
        style = value;
        return this;
    }

    /** A style-only entry holds no value, so there is nothing to rewrite. */
    public void updateValue(Workbook workbook, SheetBase sheet, int row, int col, byte[] formula, long value,
            byte flags, short style) {
    }

    /** A style-only entry holds no value, so there is nothing to rewrite. */
    public void setCellData(Workbook workbook, SheetBase sheet, int row, int col, byte[] formula, String value,
            byte flags, short style) {
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
