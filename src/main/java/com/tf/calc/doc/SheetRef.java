package com.tf.calc.doc;

/**
 * Holds a type code, an absolute flag and a range as given. The range is kept by reference.
 */
public class SheetRef {
	byte type;
	boolean absolute;
	com.tf.cvcalc.doc.CellRange range;
	
	public SheetRef(byte type, boolean absoluteMode, com.tf.cvcalc.doc.CellRange range){
		this.type = type;
		this.absolute = absoluteMode;
		this.range = range;
	}
	
	public com.tf.cvcalc.doc.CellRange getRange(){
		return range;
	}
	
	public byte getType(){
		return type;
	}
	
	public boolean isAbsolute(){
		return absolute;
	}
	
}
