package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcResources;

import java.util.Locale;

/**
 * Loads the header and footer sections for a locale, in the order the string resources list them.
 */
public class SectionLoader {

    private final String[] names;

    public SectionLoader(Locale locale, Workbook workbook) {
        names = CalcResources.getHeaderFooterItems();
    }

    public int getCount() {
        return names.length;
    }

    public SectionData getSection(int i) {
        return new SectionData(i, names[i]);
    }
}
