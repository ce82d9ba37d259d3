package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.formula.FormulaManager;
import com.tf.cvcalc.base.util.IndexSpan;

import com.tf.calc.doc.CalcResources;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.common.i18n.LocaleManager;
import com.tf.calc.doc.SheetEditor;

public abstract class Workbook {

    // TODO-SKELETON (SheetEditor.java:161)
    public FormatTable getStyleTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:430)
    public NameTable getNameTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:884)
    public FormulaManager getFormulaManager() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4045)
    public Object getStringTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4770)
    public int getMaxColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4769)
    public int getMaxRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:39)
    public SheetBase getSheet(int sheetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:657)
    public Object getOptions() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:34)
    public int getActiveSheetIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:38)
    public int getSheetCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:73)
    public Object getCalcSettings() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (Workbook.java:47)
    protected com.tf.cvcalc.doc.formula.FormulaManager formulaEngine;

    // TODO-SKELETON (Workbook.java:52)
    public void initWorkbook() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:63)
    public void setSheets(SheetEditor[] a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:64)
    public Object getSheets() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:65)
    public void setSheetAt(int i, SheetEditor a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (Workbook.java:70)
    protected NameTable sheetFactory;

    // TODO-SKELETON field (Workbook.java:74)
    protected com.tf.cvcalc.base.format.StyleFactory styleFactory;

    // TODO-SKELETON field (Workbook.java:78)
    protected com.tf.calc.doc.func.FunctionTable functionTable;

    // TODO-SKELETON (Workbook.java:200)
    public void activateSheet(int targetIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:342)
    public SheetBase getFirstVisibleSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:343)
    public SheetBase getActiveSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }


    // TODO-SKELETON (Workbook.java:354)
    public void fireSheetEvent(SheetBase sheet, String a1, Object a2, Object a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:372)
    public Object getSheetRefs() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:379)
    public void fireSheetEvent(SheetEditor sheet, String a1, Object a2, Object a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:443)
    public int getFirstSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:444)
    public int findVisibleSheet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:461)
    public void setFirstSheet(int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:546)
    public void setSheetIndex(SheetEditor movedSheet, int target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:666)
    public CalcResources getNumberFormats() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:34)
    public NameTable getRowTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:365)
    public int getIndexLimit() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2028)
    public Object createFormulaRecord(Object a0, int nRow2, int nCol2, short sharedIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2102)
    public Object getNumberParser() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2106)
    public Object getValueParser() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2106)
    public LocaleManager getDisplaySettings() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4053)
    public com.tf.cvcalc.base.format.NumberFormatter getFormatter() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4357)
    public int getLastColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:795)
    public Object getStyleRecords() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:524)
    public Object getOwner() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:885)
    public Object getParseContext() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1496)
    public IndexSpan toCellValue(String a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1545)
    public Object getParserHolder() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1545)
    public Object getFormatList() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1545)
    public Object getCalcOptions() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1823)
    public Object getCellStyles() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2669)
    public String[] getSheetNames() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4058)
    public Object getCellFormats() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4068)
    public LocaleManager getSettings() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4085)
    public String getSharedString(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5751)
    public Object getXfList() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:135)
    public Object getFormulaEngine() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
