package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.Workbook;

import com.tf.cvcalc.doc.SheetBase;

public interface CellEntry {

    // TODO-SKELETON (CellStyleApplier.java:113)
    int getFormatIndex();

    // TODO-SKELETON (CellStyleApplier.java:313)
    boolean isEmpty();

    // TODO-SKELETON (CellStyleApplier.java:854)
    boolean isFormula();

    // TODO-SKELETON (CellStyleApplier.java:1112)
    Object clone();

    // TODO-SKELETON (SheetEditor.java:441)
    Object getType();

    // TODO-SKELETON (SheetEditor.java:1261)
    boolean isNumber();

    // TODO-SKELETON (SheetEditor.java:1261)
    boolean isText();

    // TODO-SKELETON (SheetEditor.java:1824)
    Object getText();

    // TODO-SKELETON (SheetEditor.java:1853)
    Object getNumber();

    // TODO-SKELETON (SheetEditor.java:1858)
    boolean isBoolean();

    // TODO-SKELETON (SheetEditor.java:1870)
    Object getBoolean();

    // TODO-SKELETON (SheetEditor.java:1875)
    boolean isError();

    // TODO-SKELETON (SheetEditor.java:1887)
    Object getErrorCode();

    // TODO-SKELETON (SheetEditor.java:3199)
    boolean isDataCell();

    // TODO-SKELETON (SheetEditor.java:4084)
    Object getStringIndex();

    // TODO-SKELETON (SheetEditor.java:5722)
    boolean isSkippable();

    // TODO-SKELETON (SheetEditor.java:5722)
    boolean isCovered();

    // TODO-SKELETON (SheetEditor.java:5723)
    boolean hasValue();

    // TODO-SKELETON (CellData.java:337)
    Object getString(Workbook workbook, boolean a1);

    // TODO-SKELETON (CellSorter.java:1597)
    boolean isShared();

    // TODO-SKELETON (CellAttributeRange.java:317)
    Object changeContent(Workbook book, int flag, short value, boolean a3);

    // TODO-SKELETON (CellAttributeRange.java:73)
    void updateValue(Workbook book, SheetBase a1, int rowIndex, int cellIndex, byte[] fmla, long value, byte format, short styleIndex);

    // TODO-SKELETON (CellAttributeRange.java:87)
    Object updateText(Workbook book, SheetBase a1, int rowIndex, int cellIndex, byte[] fmla, String value, byte format, short a7);

    // TODO-SKELETON (CellAttributeRange.java:44)
    int isStyleOnly();

    // TODO-SKELETON (CellAttributeRange.java:47)
    int setStyleIndex(Workbook book, int a1);

    // TODO-SKELETON (CellAttributeRange.java:345)
    int getStyleIndex();

    // TODO-SKELETON (CellAttributeRange.java:389)
    int setStyleIndex(Workbook book, short a1);

    // TODO-SKELETON (SheetEditor.java:199)
    Object isBlank();

    // TODO-SKELETON (SheetEditor.java:1474)
    Object isNumeric();

    // TODO-SKELETON (SheetEditor.java:5378)
    boolean isSummary();

    // TODO-SKELETON (SheetEditor.java:5749)
    Object getXfIndex();

    // TODO-SKELETON (NumberFormatConverter.java:27)
    Object getFormatId();
}
