package com.tf.cvcalc.doc;

import com.tf.common.i18n.LocaleManager;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The calculation and display settings of a workbook.
 */
public class WorkbookSettings {

    private boolean roundingEnabled;

    /** Precision as displayed: numbers are stored as their number format shows them. */
    public boolean isRoundingEnabled() {
        return roundingEnabled;
    }

    public void setRoundingEnabled(boolean enabled) {
        roundingEnabled = enabled;
    }

    public Locale getLocale() {
        return LocaleManager.getLocale();
    }

    /** The decimal separator of the locale. */
    public char getSeparator() {
        return new DecimalFormatSymbols(getLocale()).getDecimalSeparator();
    }
}
