// Stand-in for the framework's screen helpers: the usable screen area.
package com.tf.common.util;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class ScreenUtils {

    /** Returns the usable screen area, or an empty rectangle when there is no screen. */
    public static Rectangle getScreenBounds() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle();
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}
