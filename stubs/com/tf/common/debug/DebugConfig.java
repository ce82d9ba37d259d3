// Stand-in for the framework's debug settings: the switch that turns on console tracing.
package com.tf.common.debug;

public class DebugConfig {

    /** When true, callers print trace lines to the console. */
    public static boolean enabled = false;
}
