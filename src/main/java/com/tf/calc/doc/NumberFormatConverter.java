package com.tf.calc.doc;

import com.tf.cvcalc.base.format.FormatUtil;
import com.tf.cvcalc.doc.SelectionRange;

import java.util.ArrayList;

/**
 * Adds one decimal place to a number format (addDecimal true) or removes one (false), starting from the
 * format of the selection's first cell.
 */
public class NumberFormatConverter {

    private SheetEditor sheet = null;
    private static final com.tf.cvcalc.base.format.FormatSymbols formatSymbols = new com.tf.cvcalc.base.format.FormatSymbols();

    public NumberFormatConverter(SheetEditor sheet) {
        this.sheet = sheet;
    }

    public void convertFormat(SelectionRange rng, boolean addDecimal)
        throws com.tf.calc.doc.exception.CalcRuntimeException {
        com.tf.cvcalc.doc.util.FormatCommand nfcmd = new com.tf.cvcalc.doc.util.FormatCommand(sheet);
        int fr = rng.getFirstRow();
        int fc = rng.getFirstColumn();
        // The first cell's format alone decides the new pattern.
        short formatId = (short) sheet.getCell(fr, fc).getFormatId();
        String fromFormat = sheet.getWorkbook().getNumberFormats().get(formatId).getPattern();
        String toFormat;
        if (addDecimal) {
            // one decimal place more
            toFormat = addDecimalPlace(fromFormat, fr, fc);
        } else {
            // one decimal place fewer
            toFormat = removeDecimalPlace(fromFormat, fr, fc);
        }

        if (com.tf.common.debug.DebugConfig.enabled) {
            System.out.println("srcFormat="+fromFormat);
            System.out.println("destFormat="+toFormat);
        }
        nfcmd.setFormat(sheet.getWorkbook().getNumberFormats().register(toFormat));
        nfcmd.execute();
        SheetCollector sheets = new SheetCollector((Workbook)sheet.getWorkbook());
        sheets.setRange(rng);
        // Listeners are told about the range only after the format command has run.
        sheet.firePropertyChange("cellData", null, sheets);
    }

    /**
     * Records at most one insertion point per search, either at an existing '.', at the last digit
     * placeholder, or at "General"; buildFormatString then adds a decimal. "0.00" becomes "0.000",
     * "#,##0" becomes "#,##0.0" and "0%" becomes "0.0%". Any exception, including the too-long
     * error thrown by buildFormatString, returns the pattern unchanged.
     */
    private String addDecimalPlace(String format, int fr, int fc) {
        try{
            ArrayList index = new ArrayList(4);
            boolean isDigit = true;
            boolean digitExists = false;
            char ch;
            char[] format_t = format.toCharArray();
            for (int i = 0; i < format_t.length; i++) {
                ch = format_t[i];
                switch (ch) {
                    case '0':
                    case '?':
                    case '#':
                        if (i + 1 != format_t.length
                            && (format_t[i + 1] == '0' || format_t[i + 1] == '?' || format_t[i + 1] == '#'
                                || format_t[i + 1] == ',' || format_t[i + 1] == '.'
                                || format_t[i + 1] == 'E' || format_t[i + 1] == 'e')) {
                            if (format_t[i + 1] == '.') {
                                if (isDigit && !digitExists) {
                                    digitExists = true;
                                    index.add(new Integer(i + 1));
                                }
                                // Steps past the '.', so the decimals that follow are not taken as
                                // a new point.
                                i++;
                            } else {
                                if ((FormatUtil.matchesAt(format_t, i + 1, "E+"))
                                    || (FormatUtil.matchesAt(format_t, i + 1, "e+"))
                                    || (FormatUtil.matchesAt(format_t, i + 1, "E-"))
                                    || (FormatUtil.matchesAt(format_t, i + 1, "e-"))) {
                                    if (isDigit && !digitExists) {
                                        digitExists = true;
                                        index.add(new Integer(i));
                                    }
                                    // Skips the exponent sign, so "0E+00" becomes "0.0E+00".
                                    i += 2;
                                }
                            }
                        } else {
                            if (isDigit && !digitExists) {
                                digitExists = true;
                                index.add(new Integer(i));
                            }
                        }
                        break;
                    case '[':
                    case '"':
                        char matchedChar;
                        if (ch == '[') {
                            matchedChar = ']';
                        } else {
                            matchedChar = '"';
                        }
                        // Bracketed and quoted text is skipped up to its closing character; when
                        // there is none, the rest of the pattern is skipped.
                        int tmp = FormatUtil.indexOf(format_t, i + 1, matchedChar); //search for the matching character
                        if (tmp == -1)
                            i = format_t.length - 1;
                        else
                            i = tmp;
                        break;
                    case '_':
                    case '*':
                        // Skips the padding character after '_' or '*'.
                        i++;
                        break;
                    case '/':
                        if (digitExists) {
                            // A fraction drops its recorded point and blocks further points until
                            // ';'.
                            index.remove(index.size() - 1);
                        }
                        isDigit = false;
                        break;
                    case ';':
                        digitExists = false;
                        isDigit = true;
                        break;
                    default:
                        if (FormatUtil.matchesAt(format_t, i, "General")) {
                            if (isDigit && !digitExists) {
                                digitExists = true;
                                index.add(new Integer(i));
                            }
                            // Skips the remaining six letters of "General".
                            i += 6;
                        }
                }
            }
            format = buildFormatString(format_t, index, fr, fc);
        }catch(Exception ex) {
        }
        return format;
    }

    private String buildFormatString(char[] format_t, ArrayList index, int fr, int fc) {
        int size = index.size();
        int pos = 0;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int loc = ((Integer)index.get(i)).intValue();
            // The new zero goes right after the dot, ahead of the existing decimals.
            if (format_t[loc] == '.') {
                int cnt = 0;
                for (int j = loc + 1; j < format_t.length; j++) {
                    char c = format_t[j];
                    if (c == '#' || c == '0' || c == '?') {
                        cnt++;
                    } else {
                        break;
                    }
                }
                //Decimal places must be between 0 and 127.
                if (cnt > 127) {
                    throw new com.tf.calc.doc.exception.CalcRuntimeException(
                        CalcResources.getString("ID_MSG_FORMAT_IS_TOO_LONG"));
                } else {
                    result.append(format_t, pos, loc - pos + 1);
                    result.append("0");
                    pos = loc + 1;
                }
            } else if (format_t[loc] == 'G') {
                result.append(format_t, pos, loc - pos);
                appendGeneralDigits(result, fr, fc, true);
                // Continues after the seven characters of "General".
                pos = loc + 7;
            } else {
                result.append(format_t, pos, loc - pos + 1);
                result.append(".0");
                pos = loc + 1;
            }
        }
        if (pos < format_t.length) {
            result.append(format_t, pos, format_t.length - pos);
        }

        return result.toString();
    }

    /**
     * Replaces "General" with explicit decimals taken from the cell's displayed value, one more or
     * one fewer. For the text "3.25", expanding gives "0.000_ " and shrinking gives "0.0_ ".
     * Non-numeric cells, or a count below zero, keep "General". Text containing 'E' gets the
     * scientific form.
     */
    private void appendGeneralDigits(StringBuffer result, int fr, int fc, boolean isExpand) {
        boolean useGeneral = true;
        int cnt = 0;
        String value = "";
        if (this.sheet.isNumeric(fr, fc)) {
            value = this.sheet.getDisplayText(fr, fc);
            cnt = countDecimals(value);
            cnt = (isExpand)? cnt+1: cnt-1 ;
            if (cnt < 0) {
                useGeneral = true;
            } else {
                useGeneral = false;
            }
        }
        if (useGeneral) {
            result.append("General");
        } else {
            if (value.indexOf('E') == -1) {
                if (cnt == 0) {
                    result.append("0_ ");
                } else {
                    result.append("0.");
                    for (int j = 0; j < cnt; j++) {
                        result.append('0');
                    }
                    result.append("_ ");
                }
            } else {
                if (cnt == 0) {
                    result.append("0E+00");
                } else {
                    result.append("0.");
                    for (int j = 0; j < cnt; j++) {
                        result.append('0');
                    }
                    result.append("E+00");
                }
            }
        }
    }

    /**
     * Counts the characters between the locale decimal separator and an upper-case 'E' or the end.
     * "1.5E+03" gives 1, and text without a separator gives 0.
     */
    private int countDecimals(String srcFormat) {
        int cnt = 0;
        int idx = srcFormat.indexOf(formatSymbols.getDecimalSeparator());
        int tmp = srcFormat.indexOf('E');
        if (idx != -1) {
            if (tmp == -1) {
                tmp = srcFormat.length();
            }
            cnt = tmp - idx - 1;
        }
        return cnt;
    }

    /**
     * Removes one decimal place per recorded point. "0.00" becomes "0.0", "0.0" becomes "0",
     * "0.0%" becomes "0%", and "0.00;-0.00" becomes "0.0;-0.0". Any exception returns the pattern
     * unchanged.
     */
    private String removeDecimalPlace(String format, int fr, int fc) {
        try{
            int size;
            int destLoc;
            int srcLoc;
            int loc;
            char ch;
            ArrayList index = new ArrayList(4);
            boolean digitExists = false;
            char[] format_t = format.toCharArray();
            for (int i = 0; i < format_t.length; i++) {
                ch = format_t[i];
                if (format_t[i] == '.') {
                    if (i + 1 < format_t.length
                        && (format_t[i + 1] == '0'
                            || format_t[i + 1] == '#'
                            || format_t[i + 1] == '?')
                        && !digitExists) {
                        digitExists = true;
                        index.add(new Integer(i + 1));
                    }
                } else {
                    switch (ch) {
                        case '[':
                        case '"':
                            char matchedChar;
                            if (ch == '[') {
                                matchedChar = ']';
                            } else {
                                matchedChar = '"';
                            }
                            int tmp = FormatUtil.indexOf(format_t, i + 1, matchedChar);
                            if (tmp == -1)
                                i = format_t.length - 1;
                            else
                                i = tmp;
                            break;
                        case '_':
                        case '*':
                            i++;
                            break;
                        case '/':
                            if (digitExists) {
                                index.remove(index.size() - 1);
                            }
                            break;
                        case ';':
                            digitExists = false;
                            break;
                        default:
                            if (FormatUtil.matchesAt(format_t, i, "General")) {
                                if (!digitExists) {
                                    digitExists = true;
                                    index.add(new Integer(i));
                                }
                                i += 6;
                            }
                    }
                }
            }
            size = index.size();
            destLoc = 0;
            srcLoc = 0;
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < size; i++) {
                loc = ((Integer)index.get(i)).intValue();
                // With another placeholder after this one, only this placeholder is dropped and
                // the dot stays.
                if (((loc + 1) < format_t.length)
                    && ((format_t[loc + 1] == '0') || (format_t[loc + 1] == '#') || (format_t[loc + 1] == '?'))) {
                    srcLoc = loc + 1;
                    result.append(format_t, destLoc, loc - destLoc);
                    destLoc = srcLoc;
                } else if (format_t[loc] == 'G') {
                    result.append(format_t, destLoc, loc - destLoc);
                    appendGeneralDigits(result, fr, fc, false);
                    srcLoc = loc + 7;
                    destLoc = srcLoc;
                } else {
                    srcLoc = loc + 1;
                    // The last decimal goes together with its dot: the length stops one character
                    // before loc.
                    result.append(format_t, destLoc, loc - destLoc - 1);
                    destLoc = srcLoc;
                }
            }
            if (destLoc < format_t.length) {
                result.append(format_t, destLoc, format_t.length - destLoc);
            }
            return result.toString();
        }catch(Exception ex) {
        }
        return format;
    }
}
