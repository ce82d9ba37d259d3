/*
 * Byte constants for three name kinds: none, local and global.
 */
package com.tf.calc.doc;

public interface NameKind {

	byte KIND_NONE = 0;
	byte KIND_LOCAL = 1;
	byte KIND_GLOBAL = 2;
}
