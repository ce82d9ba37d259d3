package com.tf.cvcalc.base.util;

import com.tf.cvcalc.base.format.NumberFormatter;

/**
 * Reads a typed number and keeps its value and the id of the number format its writing implies:
 * 0 for a plain number, 3 or 4 for digits grouped with ',' (without or with decimals), 9 or 10 for
 * a percentage, 11 for an exponent.
 */
public class ValueBuffer {

    private double value;
    private short valueType;

    public double getNumberValue() {
        return value;
    }

    /** The id of the number format the last number read implies, 0 for none. */
    public short getValueType() {
        return valueType;
    }

    /**
     * Reads an optional sign, digits (grouped by three with ',' or not), optional decimals, and
     * an optional exponent ("1.5E3") or a trailing '%'.
     *
     * @throws NumberFormatException when the text is no number
     */
    public void parseNumber(NumberFormatter formats, char[] text) {
        String s = new String(text).trim();
        boolean percent = s.endsWith("%");
        if (percent) {
            s = s.substring(0, s.length() - 1).trim();
        }
        int i = 0;
        StringBuilder plain = new StringBuilder();
        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            plain.append(s.charAt(i++));
        }
        int digits = 0;
        int sinceGroup = -1;
        for (; i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == ','); i++) {
            if (s.charAt(i) != ',') {
                plain.append(s.charAt(i));
                digits++;
                sinceGroup += sinceGroup >= 0 ? 1 : 0;
            } else if (digits == 0 || sinceGroup > 0 && sinceGroup != 3 || sinceGroup < 0 && digits > 3) {
                throw new NumberFormatException(s);
            } else {
                sinceGroup = 0;
            }
        }
        boolean grouped = sinceGroup >= 0;
        if (grouped && sinceGroup != 3) {
            throw new NumberFormatException(s);
        }
        boolean decimals = false;
        if (i < s.length() && s.charAt(i) == '.') {
            plain.append(s.charAt(i++));
            for (; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
                plain.append(s.charAt(i));
                digits++;
                decimals = true;
            }
        }
        boolean exponent = false;
        if (digits > 0 && !percent && i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
            plain.append('E');
            i++;
            if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
                plain.append(s.charAt(i++));
            }
            int start = i;
            for (; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
                plain.append(s.charAt(i));
            }
            exponent = i > start;
        }
        if (digits == 0 || i != s.length() || s.indexOf('E') >= 0 && !exponent || s.indexOf('e') >= 0 && !exponent) {
            throw new NumberFormatException(s);
        }
        value = Double.parseDouble(plain.toString());
        if (percent) {
            value /= 100;
            valueType = (short) (decimals ? 10 : 9);
        } else if (exponent) {
            valueType = 11;
        } else if (grouped) {
            valueType = (short) (decimals ? 4 : 3);
        } else {
            valueType = 0;
        }
    }
}
