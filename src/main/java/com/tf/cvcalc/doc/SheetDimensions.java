package com.tf.cvcalc.doc;

public interface SheetDimensions {
}
