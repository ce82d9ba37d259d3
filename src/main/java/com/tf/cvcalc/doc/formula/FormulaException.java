package com.tf.cvcalc.doc.formula;

/**
 * Formula text or bytes that cannot be read or worked out.
 */
public class FormulaException extends Exception {

    /**
     * @param message what is wrong
     * @param start the position in the text where it was found, or -1
     * @param end the end of the part found wrong, or -1
     * @param source the text read, or null
     */
    public FormulaException(String message, int start, int end, Object source) {
        super(start < 0 || source == null ? message : message + " at " + start + " in " + source);
    }
}
