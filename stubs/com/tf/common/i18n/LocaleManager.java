// Stand-in for the framework's locale service: the locale of the user interface.
package com.tf.common.i18n;

import java.util.Locale;

public class LocaleManager {

    /** Returns the locale the strings are shown in: the JVM's default locale. */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
