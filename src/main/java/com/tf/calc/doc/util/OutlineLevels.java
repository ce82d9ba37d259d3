/*
 * Byte constants for outline levels 0 to 7, each equal to its number. LEVEL_4_ALIAS has the same
 * value as LEVEL_4. Classes that implement the interface can use the constants unqualified.
 */
package com.tf.calc.doc.util;

public interface OutlineLevels {

	public static final byte LEVEL_0 = (byte)0x00;
	public static final byte LEVEL_1 = (byte)0x01;
	public static final byte LEVEL_2 = (byte)0x02;
	public static final byte LEVEL_3 = (byte)0x03;
	public static final byte LEVEL_4 = (byte)0x04;
	public static final byte LEVEL_4_ALIAS = LEVEL_4;
	public static final byte LEVEL_5 = (byte)0x05;
	public static final byte LEVEL_6 = (byte)0x06;
	public static final byte LEVEL_7 = (byte)0x07;
	
}
