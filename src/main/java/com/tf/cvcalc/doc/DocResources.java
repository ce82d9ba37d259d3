package com.tf.cvcalc.doc;

import com.tf.common.i18n.LocaleManager;
import com.tf.common.util.LocalizedBundle;

import java.util.MissingResourceException;

/**
 * Looks up the strings shared by every document from the DocResource bundle; CalcResources falls
 * back to it for keys its own bundle lacks.
 */
public class DocResources {

    private static final LocalizedBundle resourceBundle = LocalizedBundle.load(
        "com.tf.cvcalc.doc.resources.DocResource", LocaleManager.getLocale(),
        DocResources.class.getClassLoader());

    /**
     * Returns the text of the key, or null when the bundle has no such key.
     */
    public static String getString(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
