package com.tf.cvcalc.base.text;

public class TextRun {
}
