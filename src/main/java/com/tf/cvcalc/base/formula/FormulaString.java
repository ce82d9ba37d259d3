package com.tf.cvcalc.base.formula;

/**
 * The text a function gives for display (HYPERLINK gives the friendly name of its link); the cell
 * stores the text.
 */
public class FormulaString {

    private final String text;

    public FormulaString(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
