package com.tf.cvcalc.doc;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The rounding of stored numbers: every result keeps 15 significant digits, and with precision as
 * displayed a number keeps only the digits its number format shows.
 */
public class NumberRounding {

    private static final MathContext DIGITS_15 = new MathContext(15, RoundingMode.HALF_UP);

    /** The value with 15 significant digits (0.1 + 0.2 gives 0.3). */
    public static double round(double value) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(value).round(DIGITS_15).doubleValue();
    }

    /**
     * The value as the number format with the id shows it: "0.00" keeps two decimals, "0%" keeps
     * two, "0.0E+00" two significant digits. General, text, date and time formats keep the value.
     */
    public static double roundToFormat(Workbook workbook, double value, int formatId) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        String section = bareSection(workbook.getNumberFormats().lookup((short) formatId));
        String lower = section.toLowerCase();
        if (lower.indexOf("general") >= 0 || lower.indexOf('@') >= 0 || lower.matches(".*[ymdhs].*")) {
            return value;
        }
        int point = section.indexOf('.');
        int decimals = 0;
        for (int i = point + 1; point >= 0 && i < section.length() && "0#?".indexOf(section.charAt(i)) >= 0; i++) {
            decimals++;
        }
        if (lower.indexOf('e') >= 0) {
            return new BigDecimal(value).round(new MathContext(decimals + 1, RoundingMode.HALF_UP)).doubleValue();
        }
        for (int i = 0; i < section.length(); i++) {
            if (section.charAt(i) == '%') {
                decimals += 2;
            }
        }
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The first section of a pattern without quoted text, escaped characters and [..] parts. */
    private static String bareSection(String pattern) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == ';') {
                break;
            } else if (c == '"') {
                int end = pattern.indexOf('"', i + 1);
                i = end < 0 ? pattern.length() : end;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else if (c == '[') {
                int end = pattern.indexOf(']', i + 1);
                i = end < 0 ? pattern.length() : end;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
