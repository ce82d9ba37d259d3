/*
 * Builds a number-format pattern with one decimal place more or fewer than the pattern of the
 * first cell in a selection, registers it, runs a format command with it and then fires a
 * "cellData" property change carrying the selection range. convertFormat reads the pattern and
 * hands it to addDecimalPlace or removeDecimalPlace. Each of those scans the pattern once, records
 * at most one edit position per ';'-separated section, and then rebuilds the string around those
 * positions. A General keyword is replaced through appendGeneralDigits, which derives an explicit
 * pattern from the cell's display text. Any exception during a scan or rebuild returns the pattern
 * unchanged.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.base.format.FormatUtil;
import com.tf.cvcalc.doc.SelectionRange;

import java.util.ArrayList;

/**
 * Adds one decimal place to a number format (addDecimal true) or removes one (false), starting from the
 * format of the selection's first cell.
 */
public class NumberFormatConverter {

    /**
     * Sheet whose first selected cell supplies the source format; it also builds the format
     * command and receives the change event.
     */
    private SheetEditor sheet = null;
    /**
     * Supplies the decimal separator that countDecimals looks for in the display text.
     */
    private static final com.tf.cvcalc.base.format.FormatSymbols formatSymbols = new com.tf.cvcalc.base.format.FormatSymbols();

    public NumberFormatConverter(SheetEditor sheet) {
        this.sheet = sheet;
    }

    /**
     * Only the first cell of rng decides the new pattern, so a mixed-format selection gets one
     * pattern derived from that cell.
     */
    public void convertFormat(SelectionRange rng, boolean addDecimal)
        throws com.tf.calc.doc.exception.CalcRuntimeException {
        com.tf.cvcalc.doc.util.FormatCommand formatCommand = new com.tf.cvcalc.doc.util.FormatCommand(sheet);
        int row = rng.getFirstRow();
        int col = rng.getFirstColumn();
        short formatId = (short) sheet.getCell(row, col).getFormatId();
        String fromFormat = sheet.getWorkbook().getNumberFormats().get(formatId).getPattern();
        String toFormat;
        if (addDecimal) {
            // one decimal place more
            toFormat = addDecimalPlace(fromFormat, row, col);
        } else {
            // one decimal place fewer
            toFormat = removeDecimalPlace(fromFormat, row, col);
        }

        if (com.tf.common.debug.DebugConfig.enabled) {
            System.out.println("srcFormat="+fromFormat);
            System.out.println("destFormat="+toFormat);
        }
        // The new pattern is registered in the workbook's number formats first, and the result of
        // that registration is what the command applies.
        formatCommand.setFormat(sheet.getWorkbook().getNumberFormats().register(toFormat));
        formatCommand.execute();
        // Listeners get a collector scoped to rng, so they can refresh just the selected area
        // after the format change.
        SheetCollector sheets = new SheetCollector((Workbook)sheet.getWorkbook());
        sheets.setRange(rng);
        sheet.firePropertyChange("cellData", null, sheets);
    }

    /**
     * Returns the input unchanged if scanning or rebuilding throws; otherwise it returns the
     * rebuilt string.
     */
    private String addDecimalPlace(String format, int row, int col) {
        try{
            // Holds one insert position per section: the '.' index, the index of a digit
            // placeholder to append ".0" after, or the start of "General".
            ArrayList points = new ArrayList(4);
            boolean pointAllowed = true;
            boolean pointFound = false;
            char ch;
            char[] formatChars = format.toCharArray();
            for (int i = 0; i < formatChars.length; i++) {
                ch = formatChars[i];
                switch (ch) {
                    case '0':
                    case '?':
                    case '#':
                        // A placeholder followed by another placeholder, ',' or '.' is not the end
                        // of the integer part, so nothing is recorded unless the next char is '.'
                        // or an exponent follows.
                        if (i + 1 != formatChars.length
                            && (formatChars[i + 1] == '0' || formatChars[i + 1] == '?' || formatChars[i + 1] == '#'
                                || formatChars[i + 1] == ',' || formatChars[i + 1] == '.'
                                || formatChars[i + 1] == 'E' || formatChars[i + 1] == 'e')) {
                            // For "0.00" the '.' at index 1 is recorded, and i++ skips it so the
                            // decimal digits after it are only scanned, never recorded again in
                            // that section.
                            if (formatChars[i + 1] == '.') {
                                if (pointAllowed && !pointFound) {
                                    pointFound = true;
                                    points.add(new Integer(i + 1));
                                }
                                i++;
                            } else {
                                // Before an exponent such as "0E+00", the placeholder at index 0
                                // is recorded, so ".0" goes before the 'E'; i += 2 then skips the
                                // "E+".
                                if ((FormatUtil.matchesAt(formatChars, i + 1, "E+"))
                                    || (FormatUtil.matchesAt(formatChars, i + 1, "e+"))
                                    || (FormatUtil.matchesAt(formatChars, i + 1, "E-"))
                                    || (FormatUtil.matchesAt(formatChars, i + 1, "e-"))) {
                                    if (pointAllowed && !pointFound) {
                                        pointFound = true;
                                        points.add(new Integer(i));
                                    }
                                    i += 2;
                                }
                            }
                        } else {
                            // The last placeholder of a run ends the integer part; "#,##0" records
                            // index 4 and later becomes "#,##0.0".
                            if (pointAllowed && !pointFound) {
                                pointFound = true;
                                points.add(new Integer(i));
                            }
                        }
                        break;
                    // Bracketed codes and quoted literals are jumped over whole, so digits or dots
                    // inside them are never edited; with no closing char the rest of the pattern
                    // is skipped.
                    case '[':
                    case '"':
                        char matchedChar;
                        if (ch == '[') {
                            matchedChar = ']';
                        } else {
                            matchedChar = '"';
                        }
                        int closing = FormatUtil.indexOf(formatChars, i + 1, matchedChar); //search for the matching character
                        if (closing == -1)
                            i = formatChars.length - 1;
                        else
                            i = closing;
                        break;
                    // '_' and '*' take the next char as a literal (padding or fill), so it is
                    // skipped.
                    case '_':
                    case '*':
                        i++;
                        break;
                    // A fraction makes the section ineligible: its recorded position is dropped
                    // and none can be recorded until the next ';'.
                    case '/':
                        if (pointFound) {
                            points.remove(points.size() - 1);
                        }
                        pointAllowed = false;
                        break;
                    // Each section (positive, negative, zero, text) gets its own decimal place, so
                    // the per-section state resets here.
                    case ';':
                        pointFound = false;
                        pointAllowed = true;
                        break;
                    default:
                        // i += 6 plus the loop's i++ skips all seven letters of "General".
                        if (FormatUtil.matchesAt(formatChars, i, "General")) {
                            if (pointAllowed && !pointFound) {
                                pointFound = true;
                                points.add(new Integer(i));
                            }
                            i += 6;
                        }
                }
            }
            format = buildFormatString(formatChars, points, row, col);
        }catch(Exception ex) {
        }
        return format;
    }

    /**
     * Walks the recorded positions in ascending order, copying the text between them and inserting
     * at each one; pos marks how much has been copied.
     */
    private String buildFormatString(char[] formatChars, ArrayList points, int row, int col) {
        int size = points.size();
        int pos = 0;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int loc = ((Integer)points.get(i)).intValue();
            // At a '.', one "0" goes right after it: "0.00" with loc 1 copies "0." then "0" then
            // "00", giving "0.000".
            if (formatChars[loc] == '.') {
                int decimals = 0;
                for (int j = loc + 1; j < formatChars.length; j++) {
                    char c = formatChars[j];
                    if (c == '#' || c == '0' || c == '?') {
                        decimals++;
                    } else {
                        break;
                    }
                }
                //Decimal places must be between 0 and 127.
                if (decimals > 127) {
                    // The digits already after the point are counted first, and more than 127
                    // raises this exception instead of extending the pattern.
                    throw new com.tf.calc.doc.exception.CalcRuntimeException(
                        CalcResources.getString("ID_MSG_FORMAT_IS_TOO_LONG"));
                } else {
                    result.append(formatChars, pos, loc - pos + 1);
                    result.append("0");
                    pos = loc + 1;
                }
            } else if (formatChars[loc] == 'G') {
                // The seven chars of "General" are dropped (pos = loc + 7) and replaced by a
                // pattern built from the cell's value.
                result.append(formatChars, pos, loc - pos);
                appendGeneralDigits(result, row, col, true);
                pos = loc + 7;
            } else {
                // Here loc is the last integer placeholder, so ".0" is placed right after it.
                result.append(formatChars, pos, loc - pos + 1);
                result.append(".0");
                pos = loc + 1;
            }
        }
        // Copies whatever follows the last edit position, such as later literals or sections.
        if (pos < formatChars.length) {
            result.append(formatChars, pos, formatChars.length - pos);
        }

        return result.toString();
    }

    /**
     * Keeps "General" when the cell is not numeric or the adjusted count drops below zero.
     * Otherwise writes a fixed pattern, or a scientific one if the display text has 'E': "3.14"
     * expanded gives "0.000_ ", "3.1" reduced gives "0_ ", and "42" reduced stays "General".
     */
    private void appendGeneralDigits(StringBuffer result, int row, int col, boolean isExpand) {
        boolean useGeneral = true;
        int decimals = 0;
        String value = "";
        if (this.sheet.isNumeric(row, col)) {
            value = this.sheet.getDisplayText(row, col);
            decimals = countDecimals(value);
            // isExpand selects one place more or fewer than the cell currently shows.
            decimals = (isExpand)? decimals+1: decimals-1 ;
            if (decimals < 0) {
                useGeneral = true;
            } else {
                useGeneral = false;
            }
        }
        if (useGeneral) {
            result.append("General");
        } else {
            if (value.indexOf('E') == -1) {
                if (decimals == 0) {
                    result.append("0_ ");
                } else {
                    result.append("0.");
                    for (int j = 0; j < decimals; j++) {
                        result.append('0');
                    }
                    result.append("_ ");
                }
            } else {
                if (decimals == 0) {
                    result.append("0E+00");
                } else {
                    result.append("0.");
                    for (int j = 0; j < decimals; j++) {
                        result.append('0');
                    }
                    result.append("E+00");
                }
            }
        }
    }

    /**
     * Counts the chars between the decimal separator and 'E' or the end: "1.5E+10" gives 1, "42"
     * gives 0.
     */
    private int countDecimals(String text) {
        int decimals = 0;
        int separator = text.indexOf(formatSymbols.getDecimalSeparator());
        int end = text.indexOf('E');
        if (separator != -1) {
            if (end == -1) {
                end = text.length();
            }
            decimals = end - separator - 1;
        }
        return decimals;
    }

    /**
     * Records the first decimal digit of each section, then deletes that digit, or the separator
     * too when it is the only one. Returns the input unchanged on any exception.
     */
    private String removeDecimalPlace(String format, int row, int col) {
        try{
            int size;
            int destLoc;
            int srcLoc;
            int loc;
            char ch;
            ArrayList points = new ArrayList(4);
            boolean pointFound = false;
            char[] formatChars = format.toCharArray();
            for (int i = 0; i < formatChars.length; i++) {
                ch = formatChars[i];
                // Only a '.' directly followed by a placeholder counts, and only the first such
                // '.' per section, so "0.00" records index 2.
                if (formatChars[i] == '.') {
                    if (i + 1 < formatChars.length
                        && (formatChars[i + 1] == '0'
                            || formatChars[i + 1] == '#'
                            || formatChars[i + 1] == '?')
                        && !pointFound) {
                        pointFound = true;
                        points.add(new Integer(i + 1));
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
                            int closing = FormatUtil.indexOf(formatChars, i + 1, matchedChar);
                            if (closing == -1)
                                i = formatChars.length - 1;
                            else
                                i = closing;
                            break;
                        case '_':
                        case '*':
                            i++;
                            break;
                        // A fraction cancels the section's recorded position, but scanning of the
                        // section continues.
                        case '/':
                            if (pointFound) {
                                points.remove(points.size() - 1);
                            }
                            break;
                        case ';':
                            pointFound = false;
                            break;
                        default:
                            if (FormatUtil.matchesAt(formatChars, i, "General")) {
                                if (!pointFound) {
                                    pointFound = true;
                                    points.add(new Integer(i));
                                }
                                i += 6;
                            }
                    }
                }
            }
            // srcLoc and destLoc both end on the first char after the removed part; destLoc marks
            // where copying resumes.
            size = points.size();
            destLoc = 0;
            srcLoc = 0;
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < size; i++) {
                loc = ((Integer)points.get(i)).intValue();
                // With two or more decimals only the digit at loc is dropped: "0.00" with loc 2
                // becomes "0." + "0" = "0.0".
                if (((loc + 1) < formatChars.length)
                    && ((formatChars[loc + 1] == '0') || (formatChars[loc + 1] == '#') || (formatChars[loc + 1] == '?'))) {
                    srcLoc = loc + 1;
                    result.append(formatChars, destLoc, loc - destLoc);
                    destLoc = srcLoc;
                } else if (formatChars[loc] == 'G') {
                    // Same General replacement as when adding, but with one fewer decimal,
                    // possibly keeping "General".
                    result.append(formatChars, destLoc, loc - destLoc);
                    appendGeneralDigits(result, row, col, false);
                    srcLoc = loc + 7;
                    destLoc = srcLoc;
                } else {
                    srcLoc = loc + 1;
                    // With one decimal, both the separator at loc-1 and the digit are dropped:
                    // "0.0" with loc 2 copies one char, giving "0".
                    result.append(formatChars, destLoc, loc - destLoc - 1);
                    destLoc = srcLoc;
                }
            }
            if (destLoc < formatChars.length) {
                result.append(formatChars, destLoc, formatChars.length - destLoc);
            }
            return result.toString();
        }catch(Exception ex) {
        }
        // Reached only when the scan or rebuild threw, leaving the original pattern in place.
        return format;
    }
}
