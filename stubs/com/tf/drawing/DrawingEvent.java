// Stand-in for the framework's drawing event: a change of kind type to a drawing object.
package com.tf.drawing;

public class DrawingEvent {

    private final Object source;
    private final int type;

    public DrawingEvent(Object source, int type) {
        this.source = source;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getSource() {
        return source;
    }
}
