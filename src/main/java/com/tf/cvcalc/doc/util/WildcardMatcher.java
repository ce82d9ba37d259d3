package com.tf.cvcalc.doc.util;

public class WildcardMatcher {

    // TODO-SKELETON (SheetEditor.java:3824)
    public boolean matches(String cellText, String a1, boolean a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
