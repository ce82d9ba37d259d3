package com.tf.calc.doc.func;

public class FunctionTable {
}
