package com.tf.cvcalc.doc;

/**
 * The size limits of a sheet: the last row and column index a range may reach.
 */
public interface SheetDimensions {

    int getMaxRow();

    short getMaxColumn();
}
