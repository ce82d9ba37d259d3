// Stand-in for the framework's file checks: whether a name denotes a document that may be listed.
package com.tf.io.custom;

import java.io.File;

public class CustomFileUtils {

    /** A name is valid when it names an existing file. */
    public static boolean isValidFile(String name) {
        return name != null && new File(name).isFile();
    }
}
