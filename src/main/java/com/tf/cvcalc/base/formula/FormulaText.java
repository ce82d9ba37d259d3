package com.tf.cvcalc.base.formula;

/**
 * The formula text of a cell without compiled formula: its own text.
 */
public class FormulaText {

    public static char[] toChars(String text) {
        return text == null ? new char[0] : text.toCharArray();
    }
}
