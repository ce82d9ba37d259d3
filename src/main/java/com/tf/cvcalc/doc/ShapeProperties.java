package com.tf.cvcalc.doc;

/**
 * Names of the properties the sheet sets on its shapes.
 */
public class ShapeProperties {

    /** Set (Boolean.TRUE) on a shape the sheet hid because its cells are hidden. */
    public static final String AUTO_HIDDEN = "autoHidden";
}
