package com.tf.cvcalc.doc;

public class SheetObject {
}
