package com.tf.cvcalc.base.util;

/**
 * Conversions to the unit row heights are kept in: twips (1/20 of a point).
 */
public class SizeUnits {

    /** Twips per point. */
    private static final int TWIPS_PER_POINT = 20;

    /** Screen pixels (96 per inch, 0.75 point each) to twips. */
    public static int convert(short pixels) {
        return pixels * 15;
    }

    /** Points to twips, rounded. */
    public static int fromPoints(double points) {
        return (int) Math.round(points * TWIPS_PER_POINT);
    }
}
