/*
 * Declares no members, so an implementing type takes on no methods.
 */
package com.tf.calc.doc.util;

public interface EditableSheet {
}
