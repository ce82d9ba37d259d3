package com.tf.cvcalc.doc;

import com.tf.calc.doc.CellAttributeRange;
import com.tf.calc.doc.CellData;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.calc.doc.ValueRange;

public abstract class AttributeRange {

    // TODO-SKELETON (CellStyleApplier.java:269)
    public Object getEntry(int row) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:304)
    public int getMinIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:306)
    public int getMaxIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:469)
    public void setFormatIndex(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellStyleApplier.java:553)
    public int getCellCount() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2822)
    public short getFormat() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2833)
    public short getIndex() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2834)
    public boolean getHeight() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2878)
    public void trim() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5043)
    public Object setSize(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5059)
    public void setCustomFlag(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5060)
    public boolean isHidden() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5061)
    public void setHidden(boolean a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (IndexedCellStore.java:35)
    public int releaseContents() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (IndexedCellStore.java:46)
    public int shiftForInsert(int col, int main) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (IndexedCellStore.java:56)
    public int shiftForDelete(int col, int main) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellSorter.java:546)
    public Object getOutlineLevel() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (ReferenceUpdater.java:637)
    public void setOutlineLevel(byte a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:28)
    public int getDefaultValue() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:32)
    public void setValue(Workbook book, int i, short val) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (CellAttributeRange.java:42)
    protected short firstIndex;

    // TODO-SKELETON field (CellAttributeRange.java:42)
    protected short lastIndex;

    // TODO-SKELETON field (CellAttributeRange.java:43)
    protected com.tf.cvcalc.doc.util.CellEntry[] entries;

    // TODO-SKELETON (CellAttributeRange.java:45)
    public void setEntry(int i, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:52)
    public void markModified() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:59)
    public void setDefaultValue(short val) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:76)
    public Object setEntry(int cellIndex, CellData a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:132)
    public void copyTo(CellAttributeRange ar) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:160)
    public void removeAll() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON field (CellAttributeRange.java:252)
    protected short stateValue;

    // TODO-SKELETON field (CellAttributeRange.java:252)
    protected short stateFlags;

    // TODO-SKELETON field (CellAttributeRange.java:252)
    protected int stateCount;

    // TODO-SKELETON (CellAttributeRange.java:270)
    public void changeDefault(short value) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:313)
    public Object createEntry(Workbook book) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:323)
    public boolean isDefaultOnly(short value) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:339)
    public boolean isUniform() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (CellAttributeRange.java:16)
    public AttributeRange(short a0, short a1, boolean a2) {
    }

    // TODO-SKELETON (CellAttributeRange.java:20)
    public AttributeRange(CellAttributeRange a0) {
    }

    // TODO-SKELETON (SheetEditor.java:1449)
    public void resetAttribute(Object a0, short style) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3582)
    public void removeColumns(IndexSpan a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:6538)
    public void updateAllEntries(Object a0, ValueRange a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2856)
    public Object putCell(short col, BlankCell a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2947)
    public int getBehaviour() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2958)
    public Object setFormat(short insertedGeoId) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:2959)
    public Object setBehaviour(byte behaviour) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:3685)
    public int setCell(int j, Object a1) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetEditor.java:5638)
    public boolean canEdit(int startCol, int endCol) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (IndexedCellStore.java:36)
    public boolean isBlank(short a0) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:408)
    public void copyRowSettings(AttributeRange entry) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:565)
    public Object getSize() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:571)
    public Object getOptions() {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }

    // TODO-SKELETON (SheetBase.java:602)
    public boolean hasEntry(int col) {
        throw new UnsupportedOperationException("TODO-SKELETON");
    }
}
