package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;

/**
 * One cell of a row: a value cell (number, text, boolean, error or formula) or a style-only entry.
 * The kind is one of the CellTypes codes.
 */
public interface CellEntry {

    /** The kind of the value, one of the CellTypes codes. */
    short getType();

    /** The entry holds no value (a style-only entry). */
    boolean isEmpty();

    /** The entry is a value cell, not a style-only entry. */
    boolean isDataCell();

    /** The entry carries only a style. */
    boolean isStyleOnly();

    boolean isFormula();

    boolean isNumber();

    boolean isText();

    boolean isBoolean();

    boolean isError();

    /** The cell belongs to a shared formula. */
    boolean isShared();

    /** The cell is a covered part of a multi-cell (array) result. */
    boolean isSpillFlag();

    /** The cell is the summary node of a dependency group. */
    boolean isSummary();

    double getNumber();

    String getText();

    boolean getBoolean();

    byte getErrorCode();

    /** The index of the cell's text in the workbook's shared strings. */
    int getStringIndex();

    /** The text of the value; with formatted true, numbers come as the cell displays them. */
    String getString(Workbook workbook, boolean formatted);

    /** The index of the cell's extended format (style). */
    short getFormatIndex();

    void setStyleIndex(Workbook workbook, short style);

    /** The id of the number format the cell's style uses. */
    int getFormatId();

    /**
     * Applies a style change: flag bit 2 also marks a change of the default; the value is the new
     * style index. Returns the entry to keep in the slot.
     */
    CellEntry changeContent(Workbook workbook, int flag, short value, boolean keep);

    /** Rewrites a value cell in place with a number (as bits). */
    void updateValue(Workbook workbook, SheetBase sheet, int row, int col, byte[] formula, long value,
        byte flags, short style);

    /** Rewrites a value cell in place with a text. */
    void setCellData(Workbook workbook, SheetBase sheet, int row, int col, byte[] formula, String value,
        byte flags, short style);

    Object clone();
}
