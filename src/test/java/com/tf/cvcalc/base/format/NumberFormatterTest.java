package com.tf.cvcalc.base.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NumberFormatterTest {

    private final NumberFormatter formats = new NumberFormatter();

    @Test
    public void builtInFormatsHaveTheirBiffIdsAndCustomOnesStartAt164() {
        assertEquals("0%", formats.get(9).getPattern());
        assertEquals("0.00E+00", formats.get(11).getPattern());
        assertEquals("m/d/yy", formats.get(14).getPattern());
        assertEquals("h:mm", formats.get(20).getPattern());
        assertEquals("@", formats.get(49).getPattern());
        assertEquals(4, formats.register("#,##0.00"));
        assertEquals(164, formats.register("0.000"));
        assertEquals(165, formats.register("#,##0.0"));
        assertEquals(164, formats.register("0.000"));
        assertEquals("0.000", formats.lookup((short) 164));
    }

    @Test
    public void theKindOfAFormatComesFromItsFirstSection() {
        assertEquals(FormatTypes.GENERAL, formats.getFormatType(0));
        assertEquals(FormatTypes.CURRENCY, formats.getFormatType(7));
        assertEquals(FormatTypes.ACCOUNTING, formats.getFormatType(43));
        assertEquals(FormatTypes.DATE, formats.getFormatType(15));
        assertEquals(FormatTypes.TIME, formats.getFormatType(46));
        assertEquals(FormatTypes.DATE_TIME, formats.getFormatType(22));
        assertEquals(FormatTypes.TEXT, formats.getFormatType(49));
        assertEquals(FormatTypes.NUMBER, formats.getFormatType("0 \"days\""));
    }

    @Test
    public void numbersShowAsTheirSectionSays() {
        assertEquals("1,234.50", formats.format(1234.5, 4));
        assertEquals("($1,235)", formats.format(-1234.5, 5));
        assertEquals("12.35%", formats.format(0.12345, 10));
        assertEquals("1.23E+03", formats.format(1234.5, 11));
        assertEquals("1234 1/2", formats.format(1234.5, 12));
        assertEquals(" -   ", formats.format(0, 43));
        assertEquals("1.2", formats.format(1234.5, "#,##0.0,"));
        assertEquals("0.333333333", formats.format(1.0 / 3, 0));
        assertEquals("1E+20", formats.format(1e20, 0));
    }

    @Test
    public void generalWithTextAroundItIsStillGeneral() {
        assertEquals("-4.5", formats.format(-4.5, "General;[Red]-General"));
    }

    @Test
    public void datesCountTheLeapDayOf1900() {
        assertEquals("2/28/00", formats.format(59, 14));
        assertEquals("3/1/00", formats.format(61, 14));
        assertEquals("15-Mar-24 14:30", formats.format(45366.6041666667, "d-mmm-yy hh:mm"));
        assertEquals("26:30:00", formats.format(1.1041666667, 46));
    }

    @Test
    public void typedDatesTimesAndAmountsGiveAValueAndAFormat() {
        FormatCache cache = new FormatCache();
        formats.parseInput(formats, cache, "3/15/2024", '.');
        assertEquals(45366, cache.value, 0);
        assertEquals(14, cache.formula);
        formats.parseInput(formats, cache, "2:30 PM", '.');
        assertEquals(14.5 / 24, cache.value, 1e-9);
        assertEquals(18, cache.formula);
        formats.parseText(formats, "($1,200.50)", cache);
        assertEquals(-1200.5, cache.value, 0);
        assertEquals(7, cache.formula);
        for (String text : new String[] {"#N/A", "2/30/2024", "10:75", "1,2,3"}) {
            try {
                formats.parseInput(formats, cache, text, '.');
                fail(text);
            } catch (NumberFormatException e) {
                // not a date or time
            }
        }
    }
}
