// Stand-in for the framework's file system helpers: the default folder for documents.
package com.tf.common.filesystem.util;

public class FileSystemUtils {

    /** Returns the user's home folder. */
    public static String getDefaultDirectory() {
        return System.getProperty("user.home");
    }
}
