/*
 * SheetEditException with the fixed message "Circular Reference" and two flags, iterative and
 * recalculated. Both flags are false with the no-argument constructor, and they are
 * package-visible with no setters.
 */
package com.tf.calc.doc.exception;

public class CircularReferenceException extends SheetEditException {
	
	boolean iterative;
	boolean recalculated;
	
	public CircularReferenceException() {
		super("Circular Reference");
		iterative = false;
		recalculated = false;
	}
	
	public CircularReferenceException(boolean iterative, boolean recalculated) {
		super("Circular Reference");
		this.iterative = iterative;
		this.recalculated = recalculated;
	}
	
	public boolean isIterative() {
		return iterative;
	}
	
	public boolean isRecalculated() {
		return recalculated;
	}
}
