package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.NumberFormatConverter;
import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.doc.SelectionRange;

/**
 * The format command of a sheet: the attributes set on it are written into the cells of the
 * sheet's selection by apply().
 */
public class FormatApplier extends StyleBuilder {

    private byte decimalChange;

    public FormatApplier(SheetEditor sheet) {
        super(sheet);
    }

    /**
     * The text group, each after its flag: font style (StyleRecord bits), font name, size in
     * points, font colour, wrapping, locked, hidden, and super- or subscript (one flag for both).
     */
    public void setTextAttributes(boolean setStyle, byte style, boolean setName, String name, boolean setSize,
            float size, boolean setColor, byte color, boolean setWrap, boolean wrap, boolean setLocked,
            boolean locked, boolean setHidden, boolean hidden, boolean setScript, boolean superscript,
            boolean subscript) {
        setFontStyle(setStyle, style);
        setFont(setName, name, setSize, (short) Math.round(size), false, false, false, false, false, (byte) 0,
            false, false, setColor, color, setScript, superscript, subscript);
        setWrap(setWrap, wrap);
        setProtection(setLocked, locked, setHidden, hidden);
    }

    /** Adds decimals to the number format (a positive change) or removes them (negative). */
    public void changeDecimals(byte change) {
        decimalChange = change;
    }

    /** Moves the indent by the amount. */
    public void changeIndent(byte change) {
        setIndentChange(change);
    }

    /** Writes the attributes into the cells of the selection. */
    public void apply() {
        SelectionRange selection = ((SheetEditor) sheet).getSelection();
        for (int i = 0; i < Math.abs(decimalChange); i++) {
            new NumberFormatConverter((SheetEditor) sheet).convertFormat(selection, decimalChange > 0);
        }
        applyToRanges(selection.getRanges());
    }
}
