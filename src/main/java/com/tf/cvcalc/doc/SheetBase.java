package com.tf.cvcalc.doc;

import com.tf.calc.doc.AutoFilter;
import com.tf.calc.doc.CellAttributeRange;
import com.tf.calc.doc.CellData;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.calc.doc.ChartDataSet;
import com.tf.drawing.DrawingEvent;
import com.tf.drawing.IShapeList;
import com.tf.cvcalc.doc.util.InsertDeleteRowColUpdater;
import com.tf.calc.doc.RangeAttributeList;
import com.tf.calc.doc.event.RangeChangeListener;
import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.text.TextRun;

public abstract class SheetBase implements SheetDimensions {

    // TODO-SKELETON (CellStyleApplier.java:54)
    public MergeModel getMergedCells() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:101)
    public void setSelection(SelectionRange selection) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:195)
    public Object getWorkbook() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:252)
    public AttributeRange getRow(int column) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:256)
    public AttributeRange getOrCreateCell(int column) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:288)
    public CellEntry getCell(int a0, int row) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:425)
    public short getColumnFormatIndex(int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:429)
    public RangeAttributeList getRowAttributes() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:452)
    public short getRowFormatIndex(int index) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:497)
    public void setCellFormat(int column, int row, short a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:591)
    public Object getFirstRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:593)
    public Object getLastRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:662)
    public boolean isEmptyCell(int column, int row) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:723)
    public IShapeList getShapes() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:816)
    public CellFormat getFormatAt(int column, int row) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:817)
    public void setCell(int column, int row, CellEntry anAttributes) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:859)
    public Object registerCell(CellData cellData) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:876)
    public StyleRecord getFont(CellFormat refObject) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1074)
    public ShapeRefs getShapeRefs() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:1101)
    public Object getFormatOf(CellEntry attr) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:155)
    public void setRanges(CellAttributeRange[] a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:161)
    protected AttributeList columnStyles;

    // TODO-SKELETON (SheetEditor.java:199)
    public boolean hasValue(int row, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:199)
    public boolean hasFormulaAt(int row, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:252)
    public Object getSpanTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:256)
    public Object getTypedCellTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:358)
    public SelectionRange getSelection() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:429)
    protected Workbook workbook;

    // TODO-SKELETON (SheetEditor.java:431)
    public Object getFormulaContext() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:538)
    public boolean canMoveUp(int n4, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:826)
    public AttributeRange toSpan(CellEntry cellItem) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:938)
    public boolean isCellMissing(int j, int k) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1019)
    public Object getSelectionListener() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1059)
    public short getCellStyleIndex(int row, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1063)
    public Object getSheetIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1202)
    public boolean isColumnRangeBlankAt(int j, int startRow, int a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1215)
    public Object getCellAttributeRange() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1233)
    public boolean isRowRangeBlankAt(int i, int startCol, int a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1305)
    public boolean isRowRangeEmpty(int startRow, int startCol, int endCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1318)
    public boolean isColumnRangeEmpty(int startCol, int startRow, int endRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1331)
    public int getRowCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1342)
    public short getColumnCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1457)
    public void applyStyleFlag(CellRange area, short styleIdx) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1464)
    public int getRowIntersection() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1464)
    public int getColumnIntersection() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1475)
    public short getMaxStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1501)
    public RangeHelper getNumberParserHelper() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1657)
    public StyleRecord getStyleRecord(CellFormat fmt) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1740)
    public void setInputValue(int row, int col, CellEntry a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1761)
    public ArrayFormulaList getArrayFormulas() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1790)
    public void prepareRange(SelectionRange p_objCursor) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1799)
    public com.tf.cvcalc.base.text.TextRun[] getTextRuns(int p_nRow, int p_nCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1833)
    public void setTextRuns(int j, int k, TextRun[] p_btaFillEdges) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2195)
    public int getMaxRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2196)
    public short getMaxColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2442)
    public CellFormat getColumnStyle(int p_nCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2449)
    public Object getRowStyle(int p_nRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2626)
    public void resetExtent(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2634)
    public ArrayFormulaList getAnnotations() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2639)
    public void clearRangeExtras(SelectionRange p_range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2741)
    public Object getRanges() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2846)
    public RowCellIterator rowCellIterator(AttributeRange above, byte a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2853)
    public short getCellFormat(int inserted, short col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2882)
    public Object getDefaultXf() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2904)
    public void updateRangeReferences(CellRange area, byte a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2905)
    public void updateSheetObjects(CellRange area, byte a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2906)
    public void updateRangeData(CellRange area, byte a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2908)
    public Object updateSelection(CellRange area, byte a1, boolean a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2925)
    public void insertRowEntries(int fromRow, int toRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2931)
    public Object setRow(int i, AttributeRange a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2941)
    public short getRowGeometry(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2942)
    public Object getRowOptions(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2966)
    public SheetEditor getRowBreaks() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2989)
    public void updateDependencies(int fromRow, int toRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3018)
    public Object getFirstRowInColumn(short c) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3018)
    public Object getLastRowInColumn(short c) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3027)
    public short getCellFormat(int r, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:3102)
    protected DataBlock[] blocks;

    // TODO-SKELETON (SheetEditor.java:3113)
    public Object getColumnBreaks() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3170)
    public int getLastFormattedColumn(int i, int i1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3218)
    public boolean hasCell(int i, int j) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3234)
    public SheetFilter getAutoFilter() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3316)
    public void resetRow(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3377)
    public void clearRangeReferences(CellRange area, byte action) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3378)
    public void clearSheetObjects(CellRange area, byte action) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3389)
    public void removeRowEntries(int fromRow, int toRow) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3501)
    public void setAutoFilter(SheetFilter a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3900)
    public int getAnchorRowIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3901)
    public int getAnchorColumnIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3903)
    public boolean findNext(boolean a0, byte a1, boolean matchCase, boolean matchEntireCell, String mzRegex, int startRow, int startCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4038)
    public String getDisplayText(int r, int c) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4045)
    public Object getCodePage() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4302)
    public CellFormat getFormat(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4308)
    public CellManager getCellManager() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4310)
    public Object getDefaultStyle() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4345)
    public void clearListeners(RangeChangeListener[] a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:4354)
    protected com.tf.drawing.IShapeList shapes;

    // TODO-SKELETON field (SheetEditor.java:4354)
    protected ShapeRefs shapeFilter;

    // TODO-SKELETON (SheetEditor.java:4660)
    public short getDefaultRowHeight() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:4812)
    public RangeCursor openCursor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:4872)
    protected RangeCursor RangeIndex;

    // TODO-SKELETON (SheetEditor.java:5018)
    public void handleEvent(DrawingEvent event) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5089)
    public void setDefaultCustomHeight(boolean customFlag) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5151)
    public void setDefaultRowHeight(short height) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5237)
    public short firstColumnWithData(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5238)
    public short lastColumnWithData(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5353)
    public Object getRangeStore() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5373)
    public int isRowFormatted(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5477)
    public int isColumnFormatted(int a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5687)
    public boolean isCellDefault(int row, int selector) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5925)
    public void moveRange(CellRange source, CellRange target) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5943)
    public void setDefaultStyle(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:5967)
    protected OutlineStore rowModel;

    // TODO-SKELETON (SheetEditor.java:5968)
    public OutlineSettings getOutlineSettings() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:5975)
    protected OutlineStore columnModel;

    // TODO-SKELETON (SheetEditor.java:6008)
    public void clearCellData(SelectionRange area) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6019)
    public short getLastBlockIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6023)
    public short getBlockIndex(int rowIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (SheetEditor.java:6024)
    protected short firstBlockIndex;

    // TODO-SKELETON (SheetEditor.java:6032)
    public int getBlockStart(short blockIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6062)
    public void updateRowBounds() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6132)
    public int getBlockStart(int blockNo) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6252)
    public Object getBlock(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6405)
    public int getFirstRow(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6406)
    public int getLastUsedRow(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6432)
    public void setRow(int i, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6573)
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCell.java:177)
    public void setCell(int r, int c, byte[] data, Object a3, byte a4, short s) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:172)
    public Object getFormulaCells() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:310)
    public Object getArrayFormulaTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (NumberFormatConverter.java:207)
    public boolean isNumeric(int fr, int fc) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:42)
    public int getSheetType() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:48)
    public CellIterator iterateCells(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:86)
    public boolean isHidden() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:87)
    public void setHidden(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:88)
    public SelectionRange getPrintInfo() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:95)
    public Object getName() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:100)
    public void setType(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:101)
    public Object getDataSet() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:102)
    public void setDataSet(ChartDataSet data) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:103)
    public void attachDataSet(ChartDataSet data) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:104)
    public LazyValue getSheetFormula() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:104)
    public void setSheetFormula(SheetFormula a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:126)
    public void setRow(int row, CellAttributeRange copyAttributes) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:133)
    public Object getSharedFormulas() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:150)
    public Object getDefaultRowFlag() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:154)
    public Object getViewRow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:155)
    public Object getViewColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:156)
    public Object getZoom() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:157)
    public Object getPaneState() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:158)
    public Object getDisplayOptions() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:159)
    public Object getMargins() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:163)
    public AutoFilter getPrintSettings() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:169)
    public ShapeBindings getShapeBindings() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:193)
    public void prepareShape() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:194)
    public Object getShapeOwner() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:224)
    public ObjectCollection getObjects() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:230)
    public Object getDisplayFlags() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:231)
    public Object getOutlineLevel() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:232)
    public Object getPrintFlags() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:233)
    public Object getSheetFlags() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:257)
    public RangeCursor getRangeCursor() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:266)
    public Object getChart() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:337)
    public void setActive(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (Workbook.java:480)
    public static final String SHEET_NAME_PREFIX = DocResources.getString("ID_OBJECT_SHEET_NAME");

    // TODO-SKELETON (SheetUtil.java:178)
    public void setAutoFilter(FilterInfo a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:343)
    public boolean isSummaryRowBelow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:437)
    public boolean isSummaryColumnRight() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetUtil.java:443)
    public short getLastColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:208)
    public CellRange getMergedArea(int i, int j) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:234)
    public boolean isMergedCell(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:588)
    public Object getReferenceUpdater() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:592)
    public boolean isAscending() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:593)
    public boolean isDescending() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:637)
    public short getCellType(int i, int keyIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:643)
    public Object getBooleanValue(int i, int keyIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:646)
    public Object getDisplayValue(int i, int keyIndex) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1297)
    public boolean isTextValue(int lSec, int rSec) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1298)
    public Object getTextValue(int lSec, int rSec) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1301)
    public double getNumberValue(int lSec, int rSec) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1310)
    public StyleTable getStyleTable() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:1363)
    public boolean isFormulaCell(int s, int z) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:114)
    public SheetBase(Workbook a0, int a1) {
    }

    // TODO-SKELETON (SheetEditor.java:131)
    public SheetBase(Workbook a0, int a1, String a2) {
    }

    // TODO-SKELETON (CellStyleApplier.java:247)
    public int getLastRowInColumns(int a0, int range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:365)
    public int getLastColumnInRows(int a0, int range) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:525)
    public boolean isBlockedAbove(int a0, int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1034)
    public boolean isCellMerged(int i, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1518)
    public void setBooleanAt(int startRow, int startCol, boolean a2, short a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:1532)
    public void setNumberAt(int startRow, int startCol, double val, short a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2627)
    public void clearCells(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2630)
    public void clearCells(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2773)
    public void cellIterator(byte a0, int fromRow, int a2, int a3, short a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2790)
    public void cellIterator(byte a0, int a1, short fromCol, int a3, short a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2939)
    public Object applyRowAttributes(CellRange a0, short a1, Object a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3018)
    public void cellIterator(byte a0, Object a1, short c, Object a3, short c4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3407)
    public Object refreshArea(CellRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3961)
    public void setSelectionValue(SelectionRange a0, String label, boolean reCalculate, boolean a3, boolean a4, Object a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5322)
    public Object clearAreaFormat(int a0, int a1, int a2, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5622)
    public boolean isRowBlank(int row, int a1, int a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5914)
    public void pasteRange(SelectionRange a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellData.java:265)
    public com.tf.cvcalc.doc.util.CellEntry getValue(int a0, int a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:92)
    public CellIterator iterateRange(byte a0, int a1, int a2, int a3, int a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:95)
    public void resetIterator(CellIterator c, byte a1, int a2, int a3, int a4, int a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetCollector.java:126)
    public void setNumber(int r, short cl, double nval, int a3) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:150)
    public void setDefaultRowFlag(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:154)
    public void setViewRow(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:155)
    public void setViewColumn(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:156)
    public void setZoom(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:157)
    public void setPaneState(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:158)
    public void setDisplayOptions(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:230)
    public void setDisplayFlags(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:231)
    public void setOutlineLevel(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:232)
    public void setPrintFlags(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:233)
    public void setSheetFlags(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:259)
    public void setRangeCursor(Object a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:394)
    public boolean isGrouped() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (Workbook.java:452)
    public Object setFlags(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2026)
    public Object setFormula(int nRow2, int nCol2, byte[] a2, Object a3, byte a4, Object a5) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5259)
    public Object setStyleAt(int row, int a1, StyleFormat a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3165)
    public Object moveMergedAreas(InsertDeleteRowColUpdater a0, CellRange areaWalker, CellRange[] a2, int a3, int a4) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:67)
    public Object getFirstUsedColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:68)
    public Object getLastUsedColumn() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:84)
    public boolean isSummaryBelow() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:85)
    public boolean isSummaryRight() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:176)
    public void setSummaryRight(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:222)
    public void setSummaryBelow(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:582)
    public OutlineGroups getColumnOutline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:606)
    public void clearColumnOutline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:607)
    public Object getOutlineView() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:618)
    public OutlineGroups getRowOutline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:640)
    public void setRowsHidden(int start, int end, boolean a2) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:644)
    public void clearRowOutline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:711)
    public OutlineGroups getOrCreateRowOutline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:716)
    public AttributeRange createRow(int i) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:726)
    public OutlineGroups getOrCreateColumnOutline() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
