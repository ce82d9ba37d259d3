package com.tf.cvcalc.doc;

/**
 * A chart embedded as an object in an ObjectShape. The sheet never lists such shapes by range.
 */
public class EmbeddedChart {
}
