package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SheetBase;

public class StyleBuilder {

    // TODO-SKELETON (CellStyleApplier.java:103)
    public void setLineMode(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:211)
    public Object setBorders(boolean a0, byte a1, byte a2, boolean a3, byte a4, byte a5, boolean a6, byte a7, byte a8, boolean a9, byte a10, byte a11, boolean a12, byte a13, byte a14, boolean a15, byte a16, byte a17, boolean a18, byte a19, byte a20, boolean a21, byte a22) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:436)
    public void mergeInto(CellFormat rowRecord, boolean a1, boolean a2, boolean a3, boolean a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:749)
    public Object setAlignment(boolean a0, int a1, boolean a2, byte a3, boolean a4, int a5, boolean a6, boolean a7, boolean a8, boolean a9, boolean a10, boolean a11, boolean a12, short a13) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:753)
    public void applyToRanges(CellRange[] ranges) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:768)
    public void applyToRange(CellRange range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:920)
    public boolean isLeftBorderSet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:921)
    public void setLeftBorderSet(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:933)
    public byte getLeftColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:934)
    public byte getLeftStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:939)
    public boolean isRightBorderSet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:940)
    public void setRightBorderSet(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:952)
    public byte getRightStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:953)
    public byte getRightColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:956)
    public boolean isTopBorderSet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:957)
    public void setTopBorderSet(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:969)
    public byte getTopStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:970)
    public byte getTopColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:973)
    public boolean isBottomBorderSet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:974)
    public void setBottomBorderSet(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:986)
    public byte getBottomStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:987)
    public byte getBottomColor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:76)
    public StyleBuilder(SheetBase a0) {
    }

    // TODO-SKELETON (CellStyleApplier.java:202)
    public Object setFill(boolean a0, byte a1, boolean a2, byte a3, boolean a4, Object a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:205)
    public Object setFill(boolean a0, int a1, boolean a2, byte a3, boolean a4, Object a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:883)
    public Object setFont(boolean a0, String a1, boolean a2, Object a3, boolean a4, Object a5, boolean a6, Object a7, boolean a8, Object a9, boolean a10, Object a11, boolean a12, Object a13, boolean a14, Object a15, Object a16) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:887)
    public void setNumberFormat(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:893)
    public Object setFill(boolean a0, byte a1, boolean a2, int a3, boolean a4, byte a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:896)
    public Object setFill(boolean a0, int a1, boolean a2, byte a3, boolean a4, byte a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:899)
    public void setProtection(boolean a0, Object a1, boolean a2, Object a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
