// Stand-in for the framework's application manager: the configuration directory and the profile
// listeners.
package com.tf.common.manager;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationManager {

    /** System property naming the configuration directory. */
    private static final String CONFIG_DIR_PROPERTY = "tf.config.dir";

    private static final ApplicationManager instance = new ApplicationManager();

    private final CopyOnWriteArrayList<ProfileListener> profileListeners = new CopyOnWriteArrayList<>();

    public static ApplicationManager getInstance() {
        return instance;
    }

    /**
     * Returns the directory the settings files live in, without a trailing separator: the
     * tf.config.dir system property, or the folder .tfcalc under the user's home.
     */
    public String getConfigDirectory() {
        return System.getProperty(CONFIG_DIR_PROPERTY,
            System.getProperty("user.home") + File.separator + ".tfcalc");
    }

    /** Adds a listener; one already registered is kept once. */
    public void registerProfile(ProfileListener listener) {
        profileListeners.addIfAbsent(listener);
    }

    public void unregisterProfile(ProfileListener listener) {
        profileListeners.remove(listener);
    }

    /** Tells every registered listener that the profile has changed. */
    public void fireProfileChanged() {
        for (ProfileListener listener : profileListeners) {
            listener.onProfileChanged();
        }
    }
}
