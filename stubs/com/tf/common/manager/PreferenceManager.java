// Stand-in for the framework's preference manager: the shared instance that owns the preferences.
package com.tf.common.manager;

public class PreferenceManager {

    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }
}
