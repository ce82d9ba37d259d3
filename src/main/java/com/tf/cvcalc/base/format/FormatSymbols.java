package com.tf.cvcalc.base.format;

import java.text.DecimalFormatSymbols;

/**
 * The number symbols of the default locale, taken when the object is made.
 */
public class FormatSymbols {

    private final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

    public char getDecimalSeparator() {
        return symbols.getDecimalSeparator();
    }
}
