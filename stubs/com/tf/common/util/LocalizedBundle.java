// Stand-in for the framework's localized string bundle: a java.util.ResourceBundle by base name.
package com.tf.common.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class LocalizedBundle {

    private final ResourceBundle bundle;

    private LocalizedBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** Loads the bundle; a missing bundle throws MissingResourceException. */
    public static LocalizedBundle load(String baseName, Locale locale, ClassLoader loader) {
        return new LocalizedBundle(ResourceBundle.getBundle(baseName, locale, loader));
    }

    /** Returns the text of the key; a missing key throws MissingResourceException. */
    public String getString(String key) {
        return bundle.getString(key);
    }
}
