package com.tf.cvcalc.doc;

/**
 * The outline settings of a sheet, with which its row model is made.
 */
public class OutlineSettings {

    public OutlineSettings(SheetBase sheet) {
    }
}
