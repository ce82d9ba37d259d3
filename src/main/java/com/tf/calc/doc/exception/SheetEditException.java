package com.tf.calc.doc.exception;

public class SheetEditException extends Exception {
}
