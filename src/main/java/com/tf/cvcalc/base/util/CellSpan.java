package com.tf.cvcalc.base.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Reads a plain decimal number: an optional sign, digits and optional decimals, nothing else.
 */
public class CellSpan {

    /**
     * @throws NumberFormatException when the text is not a plain decimal number
     */
    public double parse(char[] text) {
        int i = 0;
        if (i < text.length && (text[i] == '-' || text[i] == '+')) {
            i++;
        }
        int digits = 0;
        boolean point = false;
        for (; i < text.length; i++) {
            if (Character.isDigit(text[i]) && text[i] < 128) {
                digits++;
            } else if (text[i] == '.' && !point) {
                point = true;
            } else {
                break;
            }
        }
        if (digits == 0 || i != text.length) {
            throw new NumberFormatException(new String(text));
        }
        return Double.parseDouble(new String(text));
    }

    /**
     * Reads a plain decimal number written with the decimal separator of the locale.
     *
     * @throws NumberFormatException when the text is not a plain decimal number
     */
    public double parse(String text, Locale locale) {
        char point = DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
        String s = text.trim();
        if (point != '.' && s.indexOf('.') >= 0) {
            throw new NumberFormatException(text);
        }
        return parse(s.replace(point, '.').toCharArray());
    }
}
