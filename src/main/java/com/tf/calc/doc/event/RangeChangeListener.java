/*
 * Listener for a RangeChangeEvent, with three callbacks: beforeChange, afterChange and
 * rangeChanged.
 */
package com.tf.calc.doc.event;

import java.util.EventListener;

public interface RangeChangeListener extends EventListener {
   
	public void beforeChange(RangeChangeEvent e);
	
	public void afterChange(RangeChangeEvent e);

	public void rangeChanged(RangeChangeEvent e);
}
