/*
 * Callback that is handed a FilterSpec through notifyUpdate.
 */
package com.tf.calc.doc.util;

import com.tf.calc.doc.FilterSpec;

public interface CalcListener {
    
    void notifyUpdate(FilterSpec filterSpec);
}
