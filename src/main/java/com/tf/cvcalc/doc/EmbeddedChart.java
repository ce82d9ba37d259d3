package com.tf.cvcalc.doc;

public class EmbeddedChart {
}
