/*
 * Mutable display settings; a new instance shows gridlines, headers and formulas, is enabled and
 * unmodified, and has zero decimal places.
 */
package com.tf.calc.doc;

public class DisplayOptions {

    public boolean showGridlines;
    public boolean showHeaders;
    public boolean showFormulas;
    public int decimalPlaces;

    public boolean enabled;
    public boolean modified;

    public DisplayOptions() {
        showGridlines = true;
        showHeaders = true;
        showFormulas = true;
        enabled = true;
        decimalPlaces = 0;
        modified = false;
    }

}
