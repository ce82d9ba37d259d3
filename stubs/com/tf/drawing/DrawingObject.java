// Stand-in for the framework's drawing object: an object of a drawing, held by an owner (the
// container of a sheet's shapes) until it is detached.
package com.tf.drawing;

public class DrawingObject {

    private Object owner;

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** Takes the object out of its owner; it belongs to no drawing afterwards. */
    public void detach() {
        owner = null;
    }
}
