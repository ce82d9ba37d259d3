package com.tf.cvcalc.base.util;

public class CharUtils {

    // TODO-SKELETON (SheetEditor.java:2091)
    public boolean isSameChar(char first, char a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
