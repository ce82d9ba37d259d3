// Stand-in for the framework's environment checks: whether the program runs without file access.
package com.tf.common.util;

public class EnvironmentUtil {

    /** System property that marks a restricted environment when set to "true". */
    private static final String RESTRICTED_PROPERTY = "tf.restricted";

    public static boolean isRestricted() {
        return Boolean.getBoolean(RESTRICTED_PROPERTY);
    }
}
