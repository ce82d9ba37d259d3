package com.tf.cvcalc.doc;

import java.util.Locale;

public class SectionLoader {

    // TODO-SKELETON (SheetEditor.java:169)
    public int getCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:172)
    public SectionData getSection(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:165)
    public SectionLoader(Locale a0, Object a1) {
    }
}
