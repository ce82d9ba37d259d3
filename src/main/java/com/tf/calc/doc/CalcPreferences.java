package com.tf.calc.doc;

import com.tf.common.debug.DebugConfig;
import com.tf.common.manager.ApplicationManager;
import com.tf.common.manager.PreferenceManager;
import com.tf.common.manager.ProfileListener;
import com.tf.common.util.EnvironmentUtil;
import com.tf.common.util.PrivateProfile;
import com.tf.io.XFile;

import java.io.File;

/**
 * Loads calc.ini from the application configuration directory. A restricted environment neither
 * loads nor saves.
 */
public class CalcPreferences implements ProfileListener {

    private static final String iniFileName = "calc.ini";
    private static PrivateProfile properties;

    /**
     * Returns the preference manager
     * @return the preference manager
     */
    public static PreferenceManager getManager() {
        return PreferenceManager.getInstance();
    }

    public static PrivateProfile getProperties() {
        return properties;
    }

    /**
     * Saves the preferences and unregisters from the application manager.
     * @param force passed on when saving the Calc settings
     */
    public final void shutdown(boolean force) {
        if (!EnvironmentUtil.isRestricted()) {
            CalcPreferences2.saveSettings(force);
            properties.save();
            ApplicationManager.getInstance().unregisterProfile(this);
        }
    }

    public void loadProperties() {

        if (EnvironmentUtil.isRestricted()) {
            return;
        }

        String sysConfigPath = ApplicationManager.getInstance().getConfigDirectory();
        String privateIni = sysConfigPath + File.separator + iniFileName;
        XFile privateFile = new XFile(privateIni);
        privateIni = privateFile.getAbsolutePath();

        if (DebugConfig.enabled) {
            System.out.println("[CALC::Property] Init File >>  " + privateIni);
        }

        // Create a Private Property object and initialize it.
        properties = new PrivateProfile(privateIni, "Calc");
        properties.load();

        // Register the private Property to the application manager.
        ApplicationManager.getInstance().registerProfile(this);

        initSettings();
    }

    /**
     * Initialize Calc settings
     */
    private final void initSettings() {
        CalcPreferences2.loadSettings();
    }

    /**
     * Reloads the file and settings whenever the profile changes.
     */
    public void onProfileChanged() {
        loadProperties();

        if (DebugConfig.enabled) {
            System.out.println("[CALC::Property] privateProfileChanged ");
        }
    }
}
