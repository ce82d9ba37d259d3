package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.StringCollator;

import java.text.Collator;

/**
 * Gives the collator shared by the sorting code, made once for the default locale.
 */
public class CollatorFactory {

    private static StringCollator collator;

    public static synchronized StringCollator getCollator() {
        if (collator == null) {
            collator = new StringCollator(Collator.getInstance());
        }
        return collator;
    }
}
