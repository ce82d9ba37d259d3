package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

public class MergedArea {

    // TODO-SKELETON (CellStyleApplier.java:519)
    public int getRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:521)
    public int getColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:725)
    public DrawingShape getShape(IShapeList shGP) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
