/*
 * Keeps a table of number formats keyed by id, seeded from the built-in patterns, and turns typed
 * text into values and numbers into display text. register and add grow the table; nextId moves
 * past every id that add stores, and get falls back to id 0 for an unknown id. Display goes
 * through format, which uses splitSections to pick a section by sign or zero and getFormatType
 * (via stripLiterals) to classify it. It then hands the section to formatDate, to generalText
 * wrapped by applyLiterals, or to formatNumber, which passes fraction sections on to
 * formatFractionTokens. parseText and parseInput read currency and date or time input, writing the
 * value and a format id into the caller's FormatCache fields value and formula; toSerial and
 * fromSerial keep the extra 1900 leap day at serial 60.
 */
package com.tf.cvcalc.base.format;

import com.tf.cvcalc.base.util.ValueBuffer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The workbook's number formats and the formatting of numbers for display. The built-in formats
 * have their BIFF ids (0 General ... 49 "@"); formats added later get ids from 164 on. Dates are
 * serial day numbers of the 1900 date system (1 = 1 January 1900).
 */
public class NumberFormatter {

    /** The first id given to a custom format. */
    public static final int FIRST_CUSTOM_ID = 164;

    /**
     * Indexed by built-in id; slots 23 to 36 stay null, and the constructor skips them, so those
     * ids resolve to General through get.
     */
    private static final String[] BUILT_IN = new String[50];

    static {
        BUILT_IN[0] = "General";
        BUILT_IN[1] = "0";
        BUILT_IN[2] = "0.00";
        BUILT_IN[3] = "#,##0";
        BUILT_IN[4] = "#,##0.00";
        BUILT_IN[5] = "\"$\"#,##0_);(\"$\"#,##0)";
        BUILT_IN[6] = "\"$\"#,##0_);[Red](\"$\"#,##0)";
        BUILT_IN[7] = "\"$\"#,##0.00_);(\"$\"#,##0.00)";
        BUILT_IN[8] = "\"$\"#,##0.00_);[Red](\"$\"#,##0.00)";
        BUILT_IN[9] = "0%";
        BUILT_IN[10] = "0.00%";
        BUILT_IN[11] = "0.00E+00";
        BUILT_IN[12] = "# ?/?";
        BUILT_IN[13] = "# ??/??";
        BUILT_IN[14] = "m/d/yy";
        BUILT_IN[15] = "d-mmm-yy";
        BUILT_IN[16] = "d-mmm";
        BUILT_IN[17] = "mmm-yy";
        BUILT_IN[18] = "h:mm AM/PM";
        BUILT_IN[19] = "h:mm:ss AM/PM";
        BUILT_IN[20] = "h:mm";
        BUILT_IN[21] = "h:mm:ss";
        BUILT_IN[22] = "m/d/yy h:mm";
        BUILT_IN[37] = "#,##0_);(#,##0)";
        BUILT_IN[38] = "#,##0_);[Red](#,##0)";
        BUILT_IN[39] = "#,##0.00_);(#,##0.00)";
        BUILT_IN[40] = "#,##0.00_);[Red](#,##0.00)";
        // Four sections: positive, negative in parentheses, zero shown as a dash, and text placed
        // at '@'; the '_' and '*' pairs reserve width or fill and are dropped or turned into
        // spaces when rendered.
        BUILT_IN[41] = "_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)";
        BUILT_IN[42] = "_(\"$\"* #,##0_);_(\"$\"* (#,##0);_(\"$\"* \"-\"_);_(@_)";
        BUILT_IN[43] = "_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)";
        BUILT_IN[44] = "_(\"$\"* #,##0.00_);_(\"$\"* (#,##0.00);_(\"$\"* \"-\"??_);_(@_)";
        BUILT_IN[45] = "mm:ss";
        BUILT_IN[46] = "[h]:mm:ss";
        BUILT_IN[47] = "mm:ss.0";
        BUILT_IN[48] = "##0.0E+0";
        BUILT_IN[49] = "@";
    }

    /** The serial number after 31 December 9999. */
    private static final double MAX_SERIAL = 2958466;

    /**
     * A TreeMap keeps entries in id order, so register's scan meets built-in ids before custom
     * ones and returns the lowest id holding an equal pattern.
     */
    private final Map<Integer, NumberFormatEntry> formats = new TreeMap<Integer, NumberFormatEntry>();
    /**
     * The id the next register call hands out; add raises it past any larger id it stores, so
     * register's put does not land on an entry that add placed.
     */
    private int nextId = FIRST_CUSTOM_ID;

    public NumberFormatter() {
        for (int i = 0; i < BUILT_IN.length; i++) {
            if (BUILT_IN[i] != null) {
                // Only built-ins go in here; id 0 (General) is put first and nothing later
                // replaces it, because add skips taken ids and register only uses ids from 164 up.
                formats.put(i, new NumberFormatEntry(i, BUILT_IN[i]));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // the table

    /** The format with the id; an unknown id gives General. */
    public NumberFormatEntry get(int formatId) {
        NumberFormatEntry entry = formats.get(formatId);
        // An id missing from the table, such as 30 or an unregistered custom id, yields the
        // General entry rather than null.
        return entry != null ? entry : formats.get(0);
    }

    /** The pattern of the format with the id. */
    public String lookup(short formatId) {
        // The short widens to int for the map lookup, so an id outside the table again gives
        // General's pattern.
        return get(formatId).getPattern();
    }

    /** The id of the pattern, which is added with a new id when the table lacks it. */
    public short register(String pattern) {
        // Linear, case-sensitive comparison over the whole table; registering an existing pattern,
        // built-in or custom, returns its id without adding anything.
        for (NumberFormatEntry entry : formats.values()) {
            if (entry.getPattern().equals(pattern)) {
                return (short) entry.getFormatId();
            }
        }
        formats.put(nextId, new NumberFormatEntry(nextId, pattern));
        // Post-increment: returns the id just used, e.g. 164 on the first custom pattern, and
        // leaves nextId at 165.
        return (short) nextId++;
    }

    /** Puts the entry in the table under its id unless that id is taken. */
    public void add(NumberFormatEntry entry) {
        // The first entry for an id wins; a second entry with the same id is ignored and nextId is
        // left unchanged.
        if (!formats.containsKey(entry.getFormatId())) {
            formats.put(entry.getFormatId(), entry);
            // For example, adding id 200 while nextId is 164 moves nextId to 201, so later
            // register calls continue after the loaded ids.
            nextId = Math.max(nextId, entry.getFormatId() + 1);
        }
    }

    // ---------------------------------------------------------------------------------------
    // kinds of formats (FormatTypes)

    /** The kind (FormatTypes) of the format with the id. */
    public int getFormatType(int formatId) {
        return getFormatType(get(formatId).getPattern());
    }

    /** The kind (FormatTypes) of a pattern, read from its first section. */
    public int getFormatType(String pattern) {
        // Only the first section decides the kind, so "0;[Red]0%" classifies as NUMBER even though
        // its negative section is a percentage.
        String section = splitSections(pattern).get(0);
        // Quoted text and bracket codes are removed first so that "\"days\"0" is not read as a
        // date from its d, y and s, nor "[Red]" from its d.
        String bare = stripLiterals(section);
        if (bare.toLowerCase(Locale.US).indexOf("general") >= 0) {
            return FormatTypes.GENERAL;
        }
        // '@' counts as text only without digit placeholders; "@" alone is TEXT, while "0 @" falls
        // through to the later tests.
        if (bare.indexOf('@') >= 0 && bare.indexOf('0') < 0 && bare.indexOf('#') < 0) {
            return FormatTypes.TEXT;
        }
        String lower = bare.toLowerCase(Locale.US);
        // Any y, d, h, s or m left after stripping makes the section a date or time, and this test
        // comes before percent, exponent and fraction.
        if (isDateTimePattern(lower)) {
            // An m counts toward a date only when no h or s is present: "mm:ss" gives TIME,
            // "mmm-yy" gives DATE, and "m/d/yy h:mm" has both and gives DATE_TIME.
            boolean date = lower.indexOf('y') >= 0 || lower.indexOf('d') >= 0
                || (lower.indexOf('m') >= 0 && lower.indexOf('h') < 0 && lower.indexOf('s') < 0);
            // Elapsed brackets kept by stripLiterals count here, so "[h]:mm:ss" is TIME.
            boolean time = lower.indexOf('h') >= 0 || lower.indexOf('s') >= 0;
            return date && time ? FormatTypes.DATE_TIME : date ? FormatTypes.DATE : FormatTypes.TIME;
        }
        // The order matters: "0.00%" is PERCENT before any exponent test, and "# ?/?" reaches
        // FRACTION only because it has no date letters.
        if (bare.indexOf('%') >= 0) {
            return FormatTypes.PERCENT;
        }
        if (lower.indexOf("e+") >= 0 || lower.indexOf("e-") >= 0) {
            return FormatTypes.SCIENTIFIC;
        }
        if (bare.indexOf('/') >= 0) {
            return FormatTypes.FRACTION;
        }
        // The raw section is tested because stripLiterals drops '*' and its fill character;
        // built-in 42 has both '*' and "$" and is ACCOUNTING, not CURRENCY.
        if (section.indexOf('*') >= 0) {
            return FormatTypes.ACCOUNTING;
        }
        // Also checked on the raw section, since the quoted "$" of built-in 5 is gone from the
        // stripped text.
        if (hasCurrencySymbol(section)) {
            return FormatTypes.CURRENCY;
        }
        return FormatTypes.NUMBER;
    }

    /** The pattern shows a percentage. */
    public boolean isPercentType(String pattern) {
        return getFormatType(pattern) == FormatTypes.PERCENT;
    }

    /** The format with the id is the text format: input into such a cell stays text. */
    public boolean isTextFormat(int formatId) {
        return FormatTypes.isTextFormat(getFormatType(formatId));
    }

    private static boolean hasCurrencySymbol(String section) {
        // Uses the default locale's currency symbol; an empty symbol is skipped because
        // indexOf("") would match every section.
        String symbol = DecimalFormatSymbols.getInstance().getCurrencySymbol();
        return section.indexOf('$') >= 0 || section.indexOf("[$") >= 0
            || (symbol.length() > 0 && section.indexOf(symbol) >= 0);
    }

    /**
     * Expects the lowercased, stripped section from getFormatType.
     */
    private static boolean isDateTimePattern(String lower) {
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c == 'y' || c == 'd' || c == 'h' || c == 's' || c == 'm') {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // parsing typed input

    /**
     * Reads a currency amount: "$1,200", "-$5.50", "($5)" or the same with the locale's currency
     * symbol. The value and the id of the matching currency format go to the cache.
     *
     * @throws NumberFormatException when the text is no currency amount
     */
    public void parseText(NumberFormatter formats, String text, FormatCache cache) {
        String s = text.trim();
        boolean negative = false;
        // Parentheses mark a negative amount, as in the accounting display: "($5)" becomes -5.
        if (s.startsWith("(") && s.endsWith(")")) {
            negative = true;
            s = s.substring(1, s.length() - 1).trim();
        }
        if (s.startsWith("-")) {
            // A leading minus flips rather than sets the sign, so "(-$5)" ends up positive.
            negative = !negative;
            s = s.substring(1).trim();
        }
        // "$" is tried first, then the locale's symbol; text starting with neither is rejected.
        String symbol = "$";
        String local = DecimalFormatSymbols.getInstance().getCurrencySymbol();
        if (!s.startsWith("$")) {
            if (local.length() == 0 || !s.startsWith(local)) {
                throw new NumberFormatException(text);
            }
            symbol = local;
        }
        // After this only the amount remains, e.g. "1,200" from "$1,200".
        s = s.substring(symbol.length()).trim();
        // A minus after the symbol, as in "$-5", counts only when no sign came before; in "-$-5"
        // it stays and is rejected by the check below.
        if (s.startsWith("-") && !negative) {
            negative = true;
            s = s.substring(1).trim();
        }
        ValueBuffer number = new ValueBuffer();
        number.parseNumber(formats, s.toCharArray());
        // ValueBuffer.parseNumber reads the digits; a value type above 4, or a sign still at the
        // front, rejects the whole text.
        if (number.getValueType() > 4 || s.startsWith("-") || s.startsWith("+")) {
            throw new NumberFormatException(text);
        }
        // Decimal places are chosen by a literal '.', not by the locale's separator.
        boolean decimals = s.indexOf('.') >= 0;
        cache.value = negative ? -number.getNumberValue() : number.getNumberValue();
        String digits = decimals ? "#,##0.00" : "#,##0";
        if (symbol.equals("$")) {
            // Plain "$" maps to built-in 7 ("$"#,##0.00_);("$"#,##0.00)) when there are decimals,
            // else to built-in 5.
            cache.formula = (short) (decimals ? 7 : 5);
        } else {
            String sym = "\"" + symbol + "\"";
            // Another symbol S gets a custom pattern of the same shape, "S"#,##0_);("S"#,##0),
            // which register reuses if it already exists.
            cache.formula = formats.register(sym + digits + "_);(" + sym + digits + ")");
        }
    }

    /**
     * Reads a date, a time or both: "3/15/2024", "2024-03-15", "3/15", "15-Mar-24", "14:30",
     * "2:30 PM", "3/15/2024 14:30". Month and day come in US order; the separator is the date
     * separator besides '/' and '-'. The serial value and the id of the matching built-in format
     * go to the cache.
     *
     * @throws NumberFormatException when the text is no date or time
     */
    public void parseInput(NumberFormatter formats, FormatCache cache, String text, char separator) {
        String s = text.trim();
        String datePart = s;
        String timePart = null;
        int space = s.indexOf(' ');
        // A colon means a time part. If the text before the first space has no colon, that text is
        // the date and the rest is the time ("3/15/2024 14:30"); otherwise everything is time
        // ("2:30 PM").
        if (s.indexOf(':') >= 0) {
            if (space > 0 && s.substring(0, space).indexOf(':') < 0) {
                datePart = s.substring(0, space);
                timePart = s.substring(space + 1).trim();
            } else {
                datePart = null;
                timePart = s;
            }
        }
        double value = 0;
        short format;
        if (datePart != null) {
            int[] ymd = new int[3];
            format = readDate(datePart, separator, ymd);
            value = toSerial(ymd[0], ymd[1], ymd[2]);
        } else {
            // A time-only input starts from h:mm, refined below.
            format = 20;
        }
        if (timePart != null) {
            double[] time = new double[1];
            boolean ampm = readTime(timePart, time);
            // Two colons mean seconds are present, e.g. "14:30:15".
            boolean seconds = timePart.indexOf(':') != timePart.lastIndexOf(':');
            // The day fraction adds to the date serial; a time alone stays below 1, e.g. "14:30"
            // gives 0.6041666.
            value += time[0];
            if (datePart != null) {
                // Date with time always takes m/d/yy h:mm, whatever the seconds or AM/PM.
                format = 22;
            } else {
                // Chooses 18 or 19 with AM/PM and 20 or 21 without, the higher id when seconds are
                // present.
                format = (short) (ampm ? (seconds ? 19 : 18) : (seconds ? 21 : 20));
            }
        }
        cache.value = value;
        cache.formula = format;
    }

    /** Reads the date into year, month, day and returns the id of its format. */
    private static short readDate(String s, char separator, int[] ymd) {
        // Splits on '/', '-' and the given separator; a letter or digit separator is left out of
        // the class, and others are escaped, so '.' yields "[/\-\.]".
        String[] parts = s.split("[/\\-" + (Character.isLetterOrDigit(separator) ? "" : "\\" + separator) + "]");
        if (parts.length < 2 || parts.length > 3) {
            throw new NumberFormatException(s);
        }
        // A month name in second place means day-month form: "15-Mar-24" gives 2024-03-15 with
        // format 15, and "15-Mar" gives format 16.
        int month = monthOf(parts[1]);
        short format;
        if (month > 0) {
            // d-mmm-yy, d-mmm
            ymd[2] = parseField(parts[0]);
            ymd[1] = month;
            // A missing year takes the current year from the system clock.
            ymd[0] = parts.length == 3 ? year(parts[2]) : LocalDate.now().getYear();
            format = (short) (parts.length == 3 ? 15 : 16);
        } else if (monthOf(parts[0]) > 0 && parts.length == 2) {
            // mmm-yy
            ymd[1] = monthOf(parts[0]);
            ymd[0] = year(parts[1]);
            ymd[2] = 1;
            format = 17;
        } else if (parts.length == 3 && parts[0].length() == 4) {
            ymd[0] = parseField(parts[0]);
            ymd[1] = parseField(parts[1]);
            ymd[2] = parseField(parts[2]);
            format = 14;
        } else {
            // Otherwise US order: "3/15" is 15 March of the current year (format 16), "3/15/24" is
            // format 14.
            ymd[1] = parseField(parts[0]);
            ymd[2] = parseField(parts[1]);
            ymd[0] = parts.length == 3 ? year(parts[2]) : LocalDate.now().getYear();
            format = (short) (parts.length == 3 ? 14 : 16);
        }
        try {
            // LocalDate.of rejects impossible dates such as 2/30; its exception is turned into
            // NumberFormatException so callers catch a single type.
            LocalDate.of(ymd[0], ymd[1], ymd[2]);
        } catch (RuntimeException e) {
            throw new NumberFormatException(s);
        }
        // Years before 1900 have no serial in this date system.
        if (ymd[0] < 1900) {
            throw new NumberFormatException(s);
        }
        return format;
    }

    /** Reads "h:mm", "h:mm:ss" with an optional AM/PM into a fraction of a day. */
    private static boolean readTime(String s, double[] time) {
        // Uppercased so "pm" and "Pm" are accepted.
        String t = s.toUpperCase(Locale.US).trim();
        int half = 0;
        if (t.endsWith("AM") || t.endsWith("PM")) {
            // 0 means no suffix, 1 AM and 2 PM.
            half = t.endsWith("AM") ? 1 : 2;
            t = t.substring(0, t.length() - 2).trim();
        }
        String[] parts = t.split(":");
        if (parts.length < 2 || parts.length > 3) {
            throw new NumberFormatException(s);
        }
        int h = parseField(parts[0]);
        int m = parseField(parts[1]);
        // Seconds may carry a fraction, as in "14:30:15.5"; Double.parseDouble throws
        // NumberFormatException on other text.
        double sec = parts.length == 3 ? Double.parseDouble(parts[2]) : 0;
        if (half != 0) {
            if (h < 1 || h > 12) {
                throw new NumberFormatException(s);
            }
            // Maps 12 AM to 0, 12 PM to 12 and 2 PM to 14.
            h = h % 12 + (half == 2 ? 12 : 0);
        }
        if (m > 59 || sec >= 60 || sec < 0) {
            throw new NumberFormatException(s);
        }
        // Seconds into the day over 86400: 14:30 gives 52200 / 86400 = 0.6041666.
        time[0] = (h * 3600 + m * 60 + sec) / 86400.0;
        // The fraction goes back through the array; the result reports whether AM or PM was given.
        return half != 0;
    }

    private static int parseField(String s) {
        String t = s.trim();
        // One to four digit characters only, so a field has no sign and is at most 9999.
        if (t.length() == 0 || t.length() > 4) {
            throw new NumberFormatException(s);
        }
        for (int i = 0; i < t.length(); i++) {
            if (!Character.isDigit(t.charAt(i))) {
                throw new NumberFormatException(s);
            }
        }
        return Integer.parseInt(t);
    }

    private static int year(String s) {
        int y = parseField(s);
        // Two-digit years pivot at 30: "24" becomes 2024 and "85" becomes 1985; the length is
        // taken after trimming, so "05" is 2005.
        if (s.trim().length() <= 2) {
            y += y < 30 ? 2000 : 1900;
        }
        return y;
    }

    private static int monthOf(String s) {
        String t = s.trim().toLowerCase(Locale.US);
        // Fewer than three characters is never a month, so numeric fields such as "15" give 0.
        if (t.length() < 3) {
            return 0;
        }
        String[] months = new DateFormatSymbols(Locale.US).getShortMonths();
        for (int i = 0; i < 12; i++) {
            // Only the first three letters are compared with the US short names, so "Mar" and
            // "March" both give 3.
            if (months[i].toLowerCase(Locale.US).equals(t.substring(0, 3))) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The serial number of a date; 1 March 1900 is 61, after the 29 February 1900 of the system. */
    private static double toSerial(int year, int month, int day) {
        // Days since 31 December 1899, so 1 January 1900 is 1 and 28 February 1900 is 59.
        long days = LocalDate.of(year, month, day).toEpochDay() - LocalDate.of(1899, 12, 31).toEpochDay();
        // From 1 March 1900 (real count 60) one is added, leaving 60 to the day the system counts
        // as 29 February.
        return days >= 60 ? days + 1 : days;
    }

    private static LocalDateTime fromSerial(double serial) {
        long days = (long) Math.floor(serial);
        // Seconds are rounded to the nearest whole second; a value that rounds to 86400 carries
        // into the next day.
        long seconds = Math.round((serial - days) * 86400);
        if (seconds >= 86400) {
            days++;
            seconds -= 86400;
        }
        if (days == 60) {
            // the 29 February 1900 the system counts: shown as 28 February
            return LocalDate.of(1900, 2, 28).atStartOfDay().plusSeconds(seconds);
        }
        // Above 60 the extra day is taken back: serial 61 is 60 days after 31 December 1899, i.e.
        // 1 March 1900.
        LocalDate date = LocalDate.of(1899, 12, 31).plusDays(days > 60 ? days - 1 : days);
        return date.atStartOfDay().plusSeconds(seconds);
    }

    // ---------------------------------------------------------------------------------------
    // display

    /** The number as the format with the id shows it. */
    public String format(double value, int formatId) {
        return format(value, get(formatId).getPattern());
    }

    /** The text of a number under General when it lies strictly between -1 and 1. */
    public String formatFraction(double value, Locale locale) {
        // All three General helpers give 15 significant digits; the locale only picks the decimal
        // separator.
        return generalText(value, 15, locale);
    }

    /** The text of a whole number under General. */
    public String formatInteger(double value, Locale locale) {
        return generalText(value, 15, locale);
    }

    /** The text of any other number under General. */
    public String formatDecimal(double value, Locale locale) {
        return generalText(value, 15, locale);
    }

    /** The number as the pattern shows it. */
    public String format(double value, String pattern) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            // NaN and infinities have no display form and show as the error text instead.
            return "#NUM!";
        }
        List<String> sections = splitSections(pattern);
        String section = sections.get(0);
        // A negative value uses the second section if one exists; zero uses the third only when
        // there are at least three, so "0;(0)" shows zero with the first.
        if (value < 0 && sections.size() > 1) {
            section = sections.get(1);
        } else if (value == 0 && sections.size() > 2) {
            section = sections.get(2);
        }
        // a section of its own for negative numbers shows them without the sign
        double v = sections.size() > 1 ? Math.abs(value) : value;
        // Each section is classified on its own, so sections of one pattern may be of different
        // kinds.
        int type = getFormatType(section);
        // dates run to 31 December 9999; fractions need a whole part a long can hold
        boolean inRange = type == FormatTypes.FRACTION ? Math.abs(v) < 1e15 : v >= 0 && v < MAX_SERIAL;
        if (type >= FormatTypes.DATE && type <= FormatTypes.DATE_TIME && inRange) {
            return formatDate(v, section);
        } else if (type == FormatTypes.GENERAL || type == FormatTypes.TEXT) {
            // General and Text show 10 significant digits with the default locale's separator,
            // then put any literals of the section around them.
            return applyLiterals(section, generalText(v, 10, Locale.getDefault()));
        } else if (!inRange && type >= FormatTypes.FRACTION) {
            // An out-of-range value of a kind at or above FRACTION is shown as plain General text,
            // without the section's literals.
            return generalText(v, 10, Locale.getDefault());
        }
        return formatNumber(v, section);
    }

    /**
     * A number in General style: up to the given significant digits, no trailing zeros, exponent
     * form for very large or small numbers.
     */
    static String generalText(double value, int digits, Locale locale) {
        // Handles zero early; -0.0 also compares equal, so it shows "0" without a sign.
        if (value == 0) {
            return "0";
        }
        char point = DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
        double abs = Math.abs(value);
        String text;
        // Exponent form above 1e11 for display (10 digits), from 1e15 at any precision, and below
        // 1e-9.
        if (abs >= 1e11 && digits <= 10 || abs >= 1e15 || abs < 1e-9) {
            BigDecimal bd = BigDecimal.valueOf(abs).round(new java.math.MathContext(6, RoundingMode.HALF_UP));
            // Example: 123456789012 rounds to six significant digits with unscaled 123457 and
            // scale -6, so exp = 6 + 6 - 1 = 11 and the text is "1.23457E+11".
            int exp = bd.precision() - bd.scale() - 1;
            BigDecimal mant = bd.movePointLeft(exp).stripTrailingZeros();
            // The exponent is padded to at least two digits, as in "E-09".
            text = mant.toPlainString() + "E" + (exp < 0 ? "-" : "+") + (Math.abs(exp) < 10 ? "0" : "")
                + Math.abs(exp);
        } else {
            // for display (10 digits) the text fits in 11 characters, the sign included
            int precision = digits;
            do {
                BigDecimal bd = BigDecimal.valueOf(abs).round(new java.math.MathContext(precision--, RoundingMode.HALF_UP));
                text = bd.stripTrailingZeros().toPlainString();
            } while (digits <= 10 && text.length() + (value < 0 ? 1 : 0) > 11 && precision > 0);
        }
        // BigDecimal always writes '.', so it is swapped for the locale's separator here.
        text = text.replace('.', point);
        return value < 0 ? "-" + text : text;
    }

    /** Puts the text in place of the General (or '@') of a section with its literals. */
    private static String applyLiterals(String section, String text) {
        // Copies the section's literal parts and puts the text at the first '@' or "General";
        // later markers add nothing, and with no marker the text goes at the end.
        StringBuilder out = new StringBuilder();
        boolean placed = false;
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            if (c == '"') {
                int end = section.indexOf('"', i + 1);
                end = end < 0 ? section.length() : end;
                out.append(section, i + 1, end);
                i = end;
            } else if (c == '\\' && i + 1 < section.length()) {
                out.append(section.charAt(++i));
            } else if (c == '_' && i + 1 < section.length()) {
                // '_' reserves the width of the next character, shown as one space; "_(@_)" with
                // "abc" gives " abc ".
                out.append(' ');
                i++;
            } else if (c == '*' && i + 1 < section.length()) {
                i++;
            } else if (c == '[') {
                int end = section.indexOf(']', i);
                // Bracket codes such as colors or conditions produce no output.
                i = end < 0 ? section.length() : end;
            } else if (c == '@' || section.regionMatches(true, i, "General", 0, 7)) {
                if (!placed) {
                    out.append(text);
                    placed = true;
                }
                // Skips the remaining six letters of "General"; the loop's own step passes the
                // first.
                i += c == '@' ? 0 : 6;
            } else {
                out.append(c);
            }
        }
        if (!placed) {
            out.append(text);
        }
        return out.toString();
    }

    /** Splits a pattern at the ';' outside quotes, brackets and escapes. */
    private static List<String> splitSections(String pattern) {
        // Quoted and bracketed text and the character after '\', '_' or '*' are skipped, so a ';'
        // inside them does not split. The result always has at least one entry: "" gives [""] and
        // a trailing ';' gives an empty last section.
        List<String> sections = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '"') {
                int end = pattern.indexOf('"', i + 1);
                i = end < 0 ? pattern.length() : end;
            } else if (c == '[') {
                int end = pattern.indexOf(']', i + 1);
                i = end < 0 ? pattern.length() : end;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else if (c == ';') {
                sections.add(pattern.substring(start, i));
                start = i + 1;
            }
        }
        sections.add(pattern.substring(start));
        return sections;
    }

    /** The section without quoted text, escaped or padding characters and bracketed parts. */
    private static String stripLiterals(String section) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            if (c == '"') {
                int end = section.indexOf('"', i + 1);
                i = end < 0 ? section.length() : end;
            } else if (c == '[') {
                int end = section.indexOf(']', i + 1);
                // Bracket contents are kept only when they are one of h, m or s repeated, e.g.
                // "[hh]" becomes "hh" while "[Red]" and "[$abc-1]" are dropped.
                String inner = section.substring(i + 1, end < 0 ? section.length() : end).toLowerCase(Locale.US);
                // elapsed time ([h], [mm], [ss]) counts as time
                if (inner.length() > 0 && (inner.charAt(0) == 'h' || inner.charAt(0) == 'm' || inner.charAt(0) == 's')
                        && inner.replace(inner.charAt(0), ' ').trim().length() == 0) {
                    out.append(inner);
                }
                i = end < 0 ? section.length() : end;
            } else if (c == '\\' || c == '_' || c == '*') {
                // The character after '\', '_' or '*' is dropped with it, so escaped letters do
                // not look like date fields.
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // ---------------------------------------------------------------------------------------
    // numbers

    /** Formats a number with a numeric section: digits, grouping, decimals, percent, exponent, fraction. */
    private static String formatNumber(double value, String section) {
        // Grouping and decimal separators come from the default locale.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // tokens: placeholders and the literals between them
        List<Object> tokens = new ArrayList<Object>();
        // Literal text collects here and becomes one String token each time a placeholder arrives;
        // placeholders are Character tokens.
        StringBuilder lit = new StringBuilder();
        int percent = 0;
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            if (c == '"') {
                int end = section.indexOf('"', i + 1);
                end = end < 0 ? section.length() : end;
                lit.append(section, i + 1, end);
                i = end;
            } else if (c == '\\' && i + 1 < section.length()) {
                lit.append(section.charAt(++i));
            } else if (c == '_' && i + 1 < section.length()) {
                lit.append(' ');
                i++;
            } else if (c == '*' && i + 1 < section.length()) {
                i++;
            } else if (c == '[') {
                int end = section.indexOf(']', i);
                end = end < 0 ? section.length() : end;
                String inner = section.substring(i + 1, end);
                if (inner.startsWith("$")) {
                    int dash = inner.indexOf('-');
                    // A "[$text-...]" code adds the text between '$' and '-' as a literal; other
                    // brackets produce nothing.
                    lit.append(inner, 1, dash < 0 ? inner.length() : dash);
                }
                i = end;
            } else if (c == '0' || c == '#' || c == '?' || c == '.' || c == ',' || c == '/'
                    || ((c == 'E' || c == 'e') && i + 1 < section.length()
                        && (section.charAt(i + 1) == '+' || section.charAt(i + 1) == '-'))) {
                // A comma before any placeholder that is not followed by one stays literal text
                // rather than grouping or scaling.
                if (c == ',' && !(i + 1 < section.length() && "0#?.,".indexOf(section.charAt(i + 1)) >= 0)
                        && tokens.isEmpty()) {
                    lit.append(c);
                    continue;
                }
                if (lit.length() > 0) {
                    tokens.add(lit.toString());
                    lit.setLength(0);
                }
                if (c == 'E' || c == 'e') {
                    // The sign after E is consumed; the token 'E' means E+ (always print the sign)
                    // and 'e' means E- (sign only when negative).
                    tokens.add(Character.valueOf(section.charAt(++i) == '+' ? 'E' : 'e'));
                } else {
                    tokens.add(Character.valueOf(c));
                }
            } else {
                if (c == '%') {
                    // Each '%' outside quotes multiplies by 100 once, so "0%%" scales by 10000.
                    percent++;
                }
                lit.append(c);
            }
        }
        if (lit.length() > 0) {
            tokens.add(lit.toString());
        }
        for (int p = 0; p < percent; p++) {
            value *= 100;
        }
        // Any '/' placeholder sends the section to fraction formatting, after the percent scaling.
        if (tokens.contains(Character.valueOf('/'))) {
            return formatFractionTokens(value, tokens);
        }
        // placeholder counts
        int intDigits = 0;
        int intZeros = 0;
        int fracDigits = 0;
        int expZeros = 0;
        int part = 0; // 0 integer, 1 decimals, 2 exponent
        boolean grouping = false;
        int scale = 0;
        boolean expPlus = false;
        int lastIntPlaceholder = -1;
        for (int t = 0; t < tokens.size(); t++) {
            Object o = tokens.get(t);
            if (!(o instanceof Character)) {
                continue;
            }
            char c = ((Character) o).charValue();
            if (c == '.') {
                // Only the first '.' switches to decimals; a later '.' leaves the part unchanged.
                part = part == 0 ? 1 : part;
            } else if (c == 'E' || c == 'e') {
                part = 2;
                expPlus = c == 'E';
            } else if (c == ',') {
                if (part < 2) {
                    boolean digitAfter = false;
                    for (int u = t + 1; u < tokens.size(); u++) {
                        Object q = tokens.get(u);
                        if (q instanceof Character && "0#?".indexOf(((Character) q).charValue()) >= 0) {
                            digitAfter = true;
                            break;
                        }
                        if (q instanceof Character && ((Character) q).charValue() == '.') {
                            break;
                        }
                    }
                    // A comma followed by a digit placeholder before any '.', with an integer
                    // digit before it, turns on grouping ("#,##0"). A comma with no digit
                    // placeholder after it divides by 1000 instead, so "0.0,," shows millions and
                    // "#,##0," thousands with grouping.
                    if (digitAfter && intDigits > 0 && part == 0) {
                        grouping = true;
                    } else if (!digitAfter) {
                        scale++;
                    }
                }
            } else if (part == 0) {
                intDigits++;
                if (c == '0') {
                    intZeros++;
                }
                lastIntPlaceholder = t;
            } else if (part == 1) {
                fracDigits++;
            } else if (c == '0') {
                // Only '0' exponent placeholders set the minimum exponent width; '#' there adds no
                // padding.
                expZeros++;
            }
        }
        for (int s = 0; s < scale; s++) {
            value /= 1000;
        }
        boolean negative = value < 0;
        double abs = Math.abs(value);
        String intText;
        String fracText;
        String expText = "";
        if (part == 2) {
            int exp = 0;
            // For zero the exponent stays 0 and the mantissa is 0.
            if (abs != 0) {
                exp = (int) Math.floor(Math.log10(abs));
                int k = Math.max(intDigits, 1);
                // With several integer placeholders that are not all '0' (engineering, "##0.0E+0")
                // the exponent is floored to a multiple of their count: 12345 gives exp 3 and
                // "12.3E+3". Otherwise exactly k digits stand before the point: "0.00E+00" gives
                // exp 4 and "1.23E+04".
                if (k > 1 && intZeros < k) {
                    exp = Math.floorDiv(exp, k) * k;
                } else {
                    exp -= k - 1;
                }
            }
            BigDecimal mant = BigDecimal.valueOf(abs).movePointLeft(exp).setScale(fracDigits, RoundingMode.HALF_UP);
            // Rounding can add an integer digit: 9.996 under "0.00E+00" makes 10.00, so exp rises
            // to 1 and the mantissa is recomputed as 1.00, giving "1.00E+01".
            if (abs != 0 && mant.precision() - mant.scale() > Math.max(intDigits, 1)) {
                exp += intZeros == intDigits || intDigits <= 1 ? 1 : intDigits;
                mant = BigDecimal.valueOf(abs).movePointLeft(exp).setScale(fracDigits, RoundingMode.HALF_UP);
            }
            String m = mant.toPlainString();
            int dot = m.indexOf('.');
            intText = dot < 0 ? m : m.substring(0, dot);
            fracText = dot < 0 ? "" : m.substring(dot + 1);
            String digits = Integer.toString(Math.abs(exp));
            while (digits.length() < expZeros) {
                digits = "0" + digits;
            }
            // The exponent is zero-padded to expZeros digits; '-' appears for negative exponents
            // and '+' only under E+.
            expText = (exp < 0 ? "-" : expPlus ? "+" : "") + digits;
        } else {
            String m = BigDecimal.valueOf(abs).setScale(fracDigits, RoundingMode.HALF_UP).toPlainString();
            int dot = m.indexOf('.');
            intText = dot < 0 ? m : m.substring(0, dot);
            fracText = dot < 0 ? "" : m.substring(dot + 1);
        }
        // A negative value that rounds to all zeros loses its minus: -0.001 under "0.00" shows
        // "0.00", not "-0.00".
        if (negative && new BigDecimal(intText + (fracText.length() > 0 ? "." + fracText : "")).signum() == 0) {
            negative = false;
        }
        // With no '0' integer placeholder, a zero integer part shows nothing, so 0.5 under "#.##"
        // shows ".5".
        if (intText.equals("0") && intZeros == 0) {
            intText = "";
        }
        if (grouping) {
            StringBuilder g = new StringBuilder();
            for (int i = 0; i < intText.length(); i++) {
                // A separator goes before every third digit counted from the right: "1234567"
                // becomes "1,234,567" with ',' as separator.
                if (i > 0 && (intText.length() - i) % 3 == 0) {
                    g.append(symbols.getGroupingSeparator());
                }
                g.append(intText.charAt(i));
            }
            intText = g.toString();
        }
        // integer placeholders, filled from the right
        String[] intOut = new String[tokens.size()];
        int pos = intText.length();
        for (int t = lastIntPlaceholder; t >= 0; t--) {
            Object o = tokens.get(t);
            if (!(o instanceof Character) || ((Character) o).charValue() == ',') {
                continue;
            }
            char c = ((Character) o).charValue();
            if (pos > 0) {
                int from = pos - 1;
                // Each placeholder, taken from the right, gets one digit; a separator rides along
                // with the digit to its left, so "1,234" under "#,##0" fills '0'=4, '#'=3, '#'=2
                // and the first '#'="1,".
                while (from > 0 && !Character.isDigit(intText.charAt(from))) {
                    from--;
                }
                intOut[t] = intText.substring(from, pos);
                pos = from;
            } else {
                // Placeholders beyond the digits show '0' as 0, '?' as a space and '#' as nothing.
                intOut[t] = c == '0' ? "0" : c == '?' ? " " : "";
            }
        }
        if (pos > 0 && lastIntPlaceholder >= 0) {
            for (int t = 0; t <= lastIntPlaceholder; t++) {
                if (intOut[t] != null) {
                    // Digits beyond the placeholders all go to the first one, so 12345 under "0"
                    // shows "12345", not "5".
                    intOut[t] = intText.substring(0, pos) + intOut[t];
                    break;
                }
            }
        }
        // decimal placeholders: '#' drops and '?' blanks trailing zeros
        StringBuilder out = new StringBuilder();
        if (negative) {
            // The minus comes before everything, leading literals included: -5 under a single
            // section "\"$\"0" shows "-$5".
            out.append('-');
        }
        int fracPos = 0;
        int expPos = 0;
        part = 0;
        String tail = trailingTrim(tokens, fracText);
        for (int t = 0; t < tokens.size(); t++) {
            Object o = tokens.get(t);
            if (!(o instanceof Character)) {
                out.append((String) o);
                continue;
            }
            char c = ((Character) o).charValue();
            if (c == '.') {
                if (part == 0) {
                    // Only the first '.' prints the locale's decimal separator.
                    out.append(symbols.getDecimalSeparator());
                    part = 1;
                }
            } else if (c == 'E' || c == 'e') {
                out.append('E').append(expText.startsWith("-") || expText.startsWith("+") ? expText.charAt(0) : "");
                part = 2;
            } else if (c == ',') {
                // Commas print nothing here; grouping separators are already inside the integer
                // text.
                continue;
            } else if (part == 0) {
                if (intOut[t] != null) {
                    out.append(intOut[t]);
                }
            } else if (part == 1) {
                // Each decimal placeholder takes the next character of the trimmed decimals;
                // dropped '#' places leave the text shorter, so later places print nothing.
                out.append(fracPos < tail.length() ? tail.charAt(fracPos) : "");
                fracPos++;
            } else {
                String digits = expText.replace("-", "").replace("+", "");
                int remaining = 0;
                for (int u = t + 1; u < tokens.size(); u++) {
                    Object q = tokens.get(u);
                    if (q instanceof Character && "0#?".indexOf(((Character) q).charValue()) >= 0) {
                        remaining++;
                    }
                }
                if (remaining == 0) {
                    // The last exponent placeholder takes every digit still unused, so an exponent
                    // wider than its placeholders is never cut. Earlier placeholders print one
                    // digit only when enough remain: "04" fills "00" with 0 and 4, and "123" under
                    // "00" gives 1 and 23.
                    out.append(digits.substring(Math.min(expPos, digits.length())));
                } else if (expPos < digits.length() - remaining) {
                    out.append(digits.charAt(expPos));
                }
                expPos++;
            }
        }
        return out.toString();
    }

    /** The decimals as shown: trailing zeros on '#' places dropped, on '?' places blanked. */
    private static String trailingTrim(List<Object> tokens, String fracText) {
        // Collects the decimal placeholders in order, stopping at an exponent; this matches
        // fracText in length because setScale gave one digit per such placeholder.
        StringBuilder places = new StringBuilder();
        boolean inFrac = false;
        for (Object o : tokens) {
            if (o instanceof Character) {
                char c = ((Character) o).charValue();
                if (c == '.') {
                    inFrac = true;
                } else if (c == 'E' || c == 'e') {
                    break;
                } else if (inFrac && "0#?".indexOf(c) >= 0) {
                    places.append(c);
                }
            }
        }
        char[] digits = fracText.toCharArray();
        StringBuilder out = new StringBuilder();
        int end = digits.length;
        // Trailing zeros are removed while their place is not '0': 1.50 under "0.0#" keeps "5",
        // and 1.00 keeps "0" because the first place is '0'.
        while (end > 0 && digits[end - 1] == '0' && places.charAt(end - 1) != '0') {
            end--;
        }
        for (int i = 0; i < digits.length; i++) {
            // A trimmed '?' place becomes a space to keep alignment, and a trimmed '#' place
            // becomes a marker that is removed below; "0.??" with 1.5 gives "5 ".
            out.append(i < end ? digits[i] : places.charAt(i) == '?' ? ' ' : '\0');
        }
        return out.toString().replace("\0", "");
    }

    /** A fraction section such as "# ?/?" or "?/8". */
    private static String formatFractionTokens(double value, List<Object> tokens) {
        int slash = tokens.indexOf(Character.valueOf('/'));
        // the numerator placeholders run back to the last literal before the slash
        int numStart = slash;
        // The numerator is the run of placeholders touching the slash; any placeholder before that
        // run means a whole-number part, as the '#' in "# ?/?".
        while (numStart > 0 && tokens.get(numStart - 1) instanceof Character) {
            numStart--;
        }
        boolean whole = false;
        for (int t = 0; t < numStart; t++) {
            if (tokens.get(t) instanceof Character) {
                whole = true;
            }
        }
        int denDigits = 0;
        StringBuilder fixed = new StringBuilder();
        int after = slash + 1;
        for (; after < tokens.size() && tokens.get(after) instanceof Character; after++) {
            char c = ((Character) tokens.get(after)).charValue();
            if ("0#?".indexOf(c) >= 0) {
                denDigits++;
            }
        }
        // With no denominator placeholders, digits in the literal after the slash fix the
        // denominator: "?/8" rounds to eighths. The digits are removed from the literal so they
        // are not printed twice.
        if (after < tokens.size() && denDigits == 0) {
            String s = (String) tokens.get(after);
            int i = 0;
            while (i < s.length() && Character.isDigit(s.charAt(i))) {
                fixed.append(s.charAt(i++));
            }
            tokens.set(after, s.substring(i));
        }
        boolean negative = value < 0;
        double abs = Math.abs(value);
        // Without a whole part the whole value goes into the fraction: 1.25 under "?/?" gives 5/4.
        long intPart = whole ? (long) Math.floor(abs) : 0;
        double frac = abs - intPart;
        long num;
        long den;
        if (fixed.length() > 0) {
            den = Long.parseLong(fixed.toString());
            num = Math.round(frac * den);
        } else {
            // One denominator placeholder allows up to 9, two up to 99.
            long maxDen = (long) Math.pow(10, Math.max(denDigits, 1)) - 1;
            long[] best = bestFraction(frac, maxDen);
            num = best[0];
            den = best[1];
        }
        // A fraction that rounds up to 1 moves into the whole part: 0.99 under "# ?/?" gives 1/1,
        // so the result is "1".
        if (whole && num == den) {
            intPart++;
            num = 0;
        }
        StringBuilder out = new StringBuilder();
        if (negative) {
            out.append('-');
        }
        for (int t = 0; t < numStart; t++) {
            Object o = tokens.get(t);
            if (o instanceof String) {
                out.append((String) o);
            } else if (t == numStart - 1 || !(tokens.get(t + 1) instanceof Character)) {
                // The whole number is written at the last placeholder of each run before the
                // numerator; a zero whole part with a fraction prints nothing, so 0.5 shows "1/2"
                // after trimming.
                out.append(intPart != 0 || num == 0 ? Long.toString(intPart) : "");
            }
        }
        if (!whole || num != 0) {
            // Numerator and denominator are written once as num/den without padding to their
            // placeholders: 1.25 under "# ?/?" gives "1 1/4".
            out.append(num).append('/').append(fixed.length() > 0 ? fixed.toString() : Long.toString(den));
        }
        for (int t = after; t < tokens.size(); t++) {
            if (tokens.get(t) instanceof String) {
                out.append((String) tokens.get(t));
            }
        }
        // Trims the spaces a missing whole part or a blanked place leaves at either end.
        return out.toString().replaceAll("^\\s+|\\s+$", "");
    }

    /** The fraction nearest the value with a denominator up to maxDen. */
    private static long[] bestFraction(double value, long maxDen) {
        long bestNum = Math.round(value);
        long bestDen = 1;
        double bestErr = Math.abs(value - bestNum);
        // Tries each denominator from 2 to maxDen and keeps a fraction only when it is closer by
        // more than 1e-12, so ties keep the smaller denominator: 0.333 with maxDen 9 gives 1/3,
        // not 2/6. The search stops early once the error is 0.
        for (long d = 2; d <= maxDen && bestErr > 0; d++) {
            long n = Math.round(value * d);
            double err = Math.abs(value - (double) n / d);
            if (err < bestErr - 1e-12) {
                bestErr = err;
                bestNum = n;
                bestDen = d;
            }
        }
        return new long[] {bestNum, bestDen};
    }

    // ---------------------------------------------------------------------------------------
    // dates and times

    /** Formats a serial date with a date or time section. */
    private static String formatDate(double serial, String section) {
        // Month and weekday names are always US English; only the decimal separator of fractional
        // seconds follows the default locale.
        DateFormatSymbols names = DateFormatSymbols.getInstance(Locale.US);
        // AM/PM or A/P anywhere in the section switches every hour field to the 12-hour clock.
        boolean ampm = section.toUpperCase(Locale.US).contains("AM/PM") || section.toUpperCase(Locale.US).contains("A/P");
        // fractions of seconds shown ("ss.0") round to that place
        int secDecimals = 0;
        // The zeros after "s." set the shown decimals of seconds: "mm:ss.0" has one.
        int ss = section.indexOf("s.");
        if (ss >= 0) {
            int i = ss + 2;
            while (i < section.length() && section.charAt(i) == '0') {
                secDecimals++;
                i++;
            }
        }
        double scale = 86400 * Math.pow(10, secDecimals);
        // The serial is rounded to the shown precision first, so 59.6 seconds with no decimals
        // displays as the next minute.
        double rounded = Math.round(serial * scale) / scale;
        // The date fields use whole seconds; the remaining fraction of a second is kept for
        // "ss.0".
        LocalDateTime dt = fromSerial(Math.floor(rounded * 86400) / 86400);
        double secondsFraction = rounded * 86400 - Math.floor(rounded * 86400);
        StringBuilder out = new StringBuilder();
        boolean lastWasHour = false;
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            char lc = Character.toLowerCase(c);
            int run = 1;
            // A run of the same date letter, in either case, forms one field: "mmm" is one field
            // of length 3.
            while (i + run < section.length() && Character.toLowerCase(section.charAt(i + run)) == lc
                    && "ymdhs".indexOf(lc) >= 0) {
                run++;
            }
            if (c == '"') {
                int end = section.indexOf('"', i + 1);
                end = end < 0 ? section.length() : end;
                out.append(section, i + 1, end);
                i = end;
                continue;
            } else if (c == '\\' && i + 1 < section.length()) {
                out.append(section.charAt(++i));
                continue;
            } else if (c == '_' && i + 1 < section.length()) {
                out.append(' ');
                i++;
                continue;
            } else if (c == '*' && i + 1 < section.length()) {
                i++;
                continue;
            } else if (c == '[') {
                int end = section.indexOf(']', i);
                end = end < 0 ? section.length() : end;
                String inner = section.substring(i + 1, end).toLowerCase(Locale.US);
                // Elapsed brackets count from serial 0 without wrapping at a day: 1.5 under "[h]"
                // shows 36. The 1e-6 keeps a value just below a whole second from dropping a unit,
                // and the bracket length sets the zero padding.
                long total = (long) Math.floor(rounded * 86400 + 1e-6);
                if (inner.startsWith("h")) {
                    out.append(pad(total / 3600, inner.length()));
                    lastWasHour = true;
                } else if (inner.startsWith("m")) {
                    out.append(pad(total / 60, inner.length()));
                } else if (inner.startsWith("s")) {
                    out.append(pad(total, inner.length()));
                }
                i = end;
                continue;
            }
            // AM/PM is matched before the letter fields so its M is not read as a month or minute.
            if (section.regionMatches(true, i, "AM/PM", 0, 5)) {
                out.append(dt.getHour() < 12 ? "AM" : "PM");
                i += 4;
                continue;
            }
            if (section.regionMatches(true, i, "A/P", 0, 3)) {
                out.append(dt.getHour() < 12 ? "A" : "P");
                i += 2;
                continue;
            }
            switch (lc) {
            case 'y':
                // One or two y give a two-digit year, three or more the full year.
                out.append(run <= 2 ? pad(dt.getYear() % 100, 2) : Integer.toString(dt.getYear()));
                break;
            case 'd':
                if (run == 1) {
                    out.append(dt.getDayOfMonth());
                } else if (run == 2) {
                    out.append(pad(dt.getDayOfMonth(), 2));
                } else {
                    // Maps Monday=1..Sunday=7 to the Sunday=1..Saturday=7 indices of the
                    // DateFormatSymbols arrays: Monday 1%7+1 = 2, Sunday 7%7+1 = 1.
                    int dow = dt.getDayOfWeek().getValue() % 7 + 1;
                    out.append(run == 3 ? names.getShortWeekdays()[dow] : names.getWeekdays()[dow]);
                }
                break;
            case 'm':
                // An m or mm means minutes right after an hour field or before a seconds field
                // ("h:mm", "mm:ss"); otherwise it is the month, mmm the short name, mmmmm the
                // first letter, and mmmm or longer the full name.
                if (run <= 2 && (lastWasHour || nextIsSeconds(section, i + run))) {
                    out.append(run == 1 ? Integer.toString(dt.getMinute()) : pad(dt.getMinute(), 2));
                } else if (run == 1) {
                    out.append(dt.getMonthValue());
                } else if (run == 2) {
                    out.append(pad(dt.getMonthValue(), 2));
                } else if (run == 3) {
                    out.append(names.getShortMonths()[dt.getMonthValue() - 1]);
                } else if (run == 5) {
                    out.append(names.getMonths()[dt.getMonthValue() - 1].charAt(0));
                } else {
                    out.append(names.getMonths()[dt.getMonthValue() - 1]);
                }
                break;
            case 'h':
                int hour = dt.getHour();
                if (ampm) {
                    // The 12-hour clock turns hour 0 into 12 and 13 into 1.
                    hour = hour % 12 == 0 ? 12 : hour % 12;
                }
                out.append(run == 1 ? Integer.toString(hour) : pad(hour, 2));
                break;
            case 's':
                out.append(run == 1 ? Integer.toString(dt.getSecond()) : pad(dt.getSecond(), 2));
                if (secDecimals > 0 && i + run < section.length() && section.charAt(i + run) == '.') {
                    String f = BigDecimal.valueOf(secondsFraction).setScale(secDecimals, RoundingMode.HALF_UP).toPlainString();
                    out.append(DecimalFormatSymbols.getInstance().getDecimalSeparator());
                    out.append(f.substring(f.indexOf('.') + 1));
                    // Skips the '.' and its zeros; together with the run step below, the loop
                    // resumes right after "ss.0".
                    i += secDecimals + 1;
                }
                break;
            default:
                out.append(c);
                break;
            }
            if ("ymdhs".indexOf(lc) >= 0) {
                // Records whether the last field was an hour; separators in between do not clear
                // it, so the mm in "h:mm" sees the hour.
                lastWasHour = lc == 'h';
                i += run - 1;
            }
        }
        return out.toString();
    }

    /** A seconds field follows, past separators, so an "m" before it means minutes. */
    private static boolean nextIsSeconds(String section, int from) {
        // Looks past non-letters; the first letter decides, and a '[' stops the search, so "mm/dd"
        // gives false at 'd'.
        for (int i = from; i < section.length(); i++) {
            char c = Character.toLowerCase(section.charAt(i));
            if (c == 's') {
                return true;
            }
            if (Character.isLetter(c) || c == '[') {
                return false;
            }
        }
        return false;
    }

    private static String pad(long value, int width) {
        String s = Long.toString(value);
        // Zeros are added on the left up to the width; a longer value is not cut, so pad(5, 2) is
        // "05" and pad(123, 2) is "123".
        while (s.length() < width) {
            s = "0" + s;
        }
        return s;
    }
}
