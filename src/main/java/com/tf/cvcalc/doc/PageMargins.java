package com.tf.cvcalc.doc;

/**
 * The page margins of a sheet in inches; each getter has a setter of the same name.
 */
public class PageMargins {

    private double top = 1.0;
    private double bottom = 1.0;
    private double left = 0.75;
    private double right = 0.75;

    public double marginTop() {
        return top;
    }

    public void marginTop(double top) {
        this.top = top;
    }

    public double marginBottom() {
        return bottom;
    }

    public void marginBottom(double bottom) {
        this.bottom = bottom;
    }

    public double marginLeft() {
        return left;
    }

    public void marginLeft(double left) {
        this.left = left;
    }

    public double marginRight() {
        return right;
    }

    public void marginRight(double right) {
        this.right = right;
    }
}
