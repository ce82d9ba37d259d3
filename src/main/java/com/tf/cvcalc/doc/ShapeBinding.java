package com.tf.cvcalc.doc;

/**
 * Ties a shape, by the low 10 bits of its id (the key), to a place given by three offsets. The
 * shape carries the binding as its KEY property.
 */
public class ShapeBinding {

    /** Name of the shape property holding the binding. */
    public static final String KEY = "shapeBinding";

    private final long key;
    private final int offsetA;
    private final int offsetB;
    private final int offsetC;

    public ShapeBinding(long key, int offsetA, int offsetB, int offsetC) {
        this.key = key;
        this.offsetA = offsetA;
        this.offsetB = offsetB;
        this.offsetC = offsetC;
    }

    public long getKey() {
        return key;
    }

    public int getOffsetA() {
        return offsetA;
    }

    public int getOffsetB() {
        return offsetB;
    }

    public int getOffsetC() {
        return offsetC;
    }
}
