// Stand-in for the framework's user-interface options: whether mnemonic markers are shown.
package com.tf.common.util;

public class UIOptions {

    /** System property that hides mnemonic markers when set to "true". */
    private static final String HIDE_MNEMONICS_PROPERTY = "tf.hideMnemonics";

    public static boolean hideMnemonics() {
        return Boolean.getBoolean(HIDE_MNEMONICS_PROPERTY);
    }
}
