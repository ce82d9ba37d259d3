package com.tf.cvcalc.doc;

/**
 * An object kept with a sheet (in its ObjectCollection) and copied with it.
 */
public class SheetObject implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
