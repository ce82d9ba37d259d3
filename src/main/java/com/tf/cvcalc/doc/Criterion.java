package com.tf.cvcalc.doc;

public interface Criterion {

    // TODO-SKELETON (ReferenceUpdater.java:267)
    int getFirstColumn();

    // TODO-SKELETON (ReferenceUpdater.java:267)
    int getLastColumn();

    // TODO-SKELETON (ReferenceUpdater.java:273)
    int getFirstRow();

    // TODO-SKELETON (ReferenceUpdater.java:274)
    boolean getLastRow();
}
