package com.tf.cvcalc.base.format;

import java.util.Currency;
import java.util.Locale;

/**
 * The currency conventions of the default locale.
 */
public class CurrencySettings {

    /**
     * The number of decimals the locale's currency is written with: 0 (as the won or the yen) or
     * 2 (as the dollar). A locale without a country uses the US dollar.
     */
    public int getConvention() {
        Locale locale = Locale.getDefault();
        if (locale.getCountry().length() == 0) {
            locale = Locale.US;
        }
        return Currency.getInstance(locale).getDefaultFractionDigits();
    }
}
