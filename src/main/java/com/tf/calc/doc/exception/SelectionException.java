/*
 * Checked exception that takes any message string, and defines three string constants, each equal
 * to its own name, to pass as that message.
 */
package com.tf.calc.doc.exception;

public class SelectionException extends Exception {

	public final static String MULTIPLE_SELECTION = "MULTIPLE_SELECTION";
	public final static String NO_LIST = "NO_LIST";
	public final static String INVALID_MERGED_CELL = "INVALID_MERGED_CELL";
	
	public SelectionException(String msg){
		super(msg);
	}

}
