/*
 * Keeps a window of cell entries for indices firstIndex..lastIndex, with index i stored at
 * entries[i - firstIndex], plus a default style value inherited from AttributeRange. Cell values
 * and text are written into that window. Style changes arrive through applyToSheetRange, which
 * picks a whole-sheet path or a span path; both end in applyToRangeBetween. Inserting or removing
 * indices shifts the window bounds and rebuilds the array with resizeEntries, while ensureRange
 * grows the window to cover a span. assignRange and clearRange bring style-only entries into line
 * with a ValueRange.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.RangeSnapshot;

public class CellAttributeRange extends AttributeRange{

    public CellAttributeRange(short startIndex, short endIndex, boolean isRow){
        super(startIndex, endIndex, isRow);
    }

    protected CellAttributeRange(CellAttributeRange ar){
        super(ar);
    }

    /**
     * When the value equals the default and the span covers the whole window, entries are reset in
     * one pass instead of writing the default at each index; otherwise setValue is called for
     * every index from start to end inclusive.
     */
    protected final void applyValue(Workbook book, IndexSpan ci, short val){
        if(val == getDefaultValue() && ci.covers(getMinIndex(), getMaxIndex())){
            resetEntries(book);
        }else{
            for(int i = ci.getStart(), t = ci.getEnd(); i <= t; i++){
                setValue(book, i, val);
            }
        }
    }

    /**
     * Style-only entries are set to null, since the default style makes them redundant. Data cells
     * keep their content and only have their style index set to the default. The range is marked
     * modified even when nothing changed.
     */
    private void resetEntries(Workbook book){
        for(int i = firstIndex; i <= lastIndex; i++){
            if(entries[i - firstIndex] != null){
                if(entries[i - firstIndex].isStyleOnly()){
                    setEntry(i, null);
                }else{
                    entries[i - firstIndex].setStyleIndex(book, getDefaultValue());
                }
            }
        }

        markModified();
    }

    /**
     * The default must be set first, because resetEntries writes getDefaultValue() into each data
     * cell.
     */
    protected final void setAllValues(Workbook book, short val){
        setDefaultValue(val);
        resetEntries(book);
    }

    /**
     * getEntry is dereferenced without a null check, so it must return an entry object even for an
     * empty slot. An existing data cell is updated in place; any other slot is replaced by a new
     * CellData that carries the given style index.
     */
    public final void setCellValue(Workbook book, int sheetIndex, int rowIndex, int cellIndex, byte[] fmla,
        long value, byte flags, short styleIndex){

        // find the cell
        com.tf.cvcalc.doc.util.CellEntry entry = getEntry(cellIndex);

        if(entry.isDataCell()){
            entry.updateValue(book, book.getSheet(sheetIndex), rowIndex, cellIndex, fmla, value, flags, styleIndex);
        }else{
            // create a new cell
            setEntry(cellIndex, new CellData(book, sheetIndex, rowIndex, cellIndex, fmla, value, flags,
                styleIndex));
        }
    }

    /**
     * Makes the same choice as setCellValue, but stores text through setCellData instead of a
     * numeric value through updateValue.
     */
    public final void setCellText(Workbook book, int sheetIndex, int rowIndex, int cellIndex, byte[] fmla,
        String value, byte flags, short styleIndex){
        // find the cell
        com.tf.cvcalc.doc.util.CellEntry entry = getEntry(cellIndex);

        if(entry.isDataCell()){
            entry.setCellData(book, book.getSheet(sheetIndex), rowIndex, cellIndex, fmla, value, flags,
                styleIndex);
        }else{
            // create a new cell
            setEntry(cellIndex, new CellData(book, sheetIndex, rowIndex, cellIndex, fmla, value, flags,
                styleIndex));
        }
    }

    /**
     * Only indices in both the window and res are visited; if the two do not overlap, the loop
     * runs zero times, yet the range is still marked modified.
     */
    protected void clearEntries(com.tf.cvcalc.doc.IndexSet res){
        int fr = Math.max(firstIndex, res.getFirst());
        int to = Math.min(lastIndex, res.getLast());
        for(int i = fr; i <= to; i++){
            if(!getEntry(i).isEmpty()){
                setEntry(i, null);
            }
        }

        markModified();
    }

    /**
     * A null exception set clears every non-empty entry in the overlap, the same as clearEntries.
     */
    protected void clearEntriesExcept(com.tf.cvcalc.doc.IndexSet about, com.tf.cvcalc.doc.IndexSet but){
        int fr = Math.max(firstIndex, about.getFirst());
        int to = Math.min(lastIndex, about.getLast());
        for(int i = fr; i <= to; i++){
            if((but == null || !but.contains(i))
                && !getEntry(i).isEmpty()){
                setEntry(i, null);
            }
        }

        markModified();
    }

    @Override
    public Object clone(){
        // The copy constructor builds the new object and copyTo fills it, so both steps are needed
        // for a complete clone.
        CellAttributeRange ar = new CellAttributeRange(this);

        copyTo(ar);

        return ar;
    }

    /**
     * The entry must be a CellData or the cast throws ClassCastException; the new cell takes the
     * sheet, row, column, formula bytes, raw value, flags and format index.
     */
    protected final com.tf.cvcalc.doc.CellBase copyCell(Workbook book, com.tf.cvcalc.doc.util.CellEntry entry){
        CellData cd = (CellData)entry;

        return new CellData(book, cd.getSheetIndex(), cd.getRow(), cd.getColumn(),
            cd.getPtg(), cd.getRawValue(), cd.getFlags(), cd.getFormatIndex());
    }

    public void removeSpan(IndexSpan ci){
        removeIndices(ci.getStart(), ci.getEnd());
    }

    /**
     * Indices after the removed span move down by the removed count. Take firstIndex 5 and
     * lastIndex 10. Removing 3..6 keeps old 7..10 as 3..6. Removing 1..2 only shifts the window to
     * 3..8. Removing 7..8 copies the slots for 5 and 6, then 9 and 10, into four slots, giving
     * 5..8. Removing 9..12 trims the window to 5..8. A span starting after lastIndex changes
     * nothing.
     */
    public void removeIndices(int fr, int to){
        if(fr <= firstIndex && to >= lastIndex){
            removeAll();
        }else{
            // slice head
            int n = 0;
            if(fr <= firstIndex){
                n = to - fr + 1;
                if(to >= firstIndex){ // overlaps the head
                    int rest = lastIndex - to;
                    resizeEntries(to - firstIndex + 1, 0, rest, rest, rest);
                    firstIndex = (short)fr;
                }else{ // lies entirely before the entries
                    firstIndex -= n;
                }

                lastIndex -= n;
            }else if(fr <= lastIndex){
                // n counts only indices inside the window, so a span running past lastIndex
                // shortens the window by the overlap alone.
                n = Math.min(lastIndex, to) - fr + 1;
                int locpoint = fr - firstIndex;
                if(to < lastIndex){ // in the middle
                    resizeEntries(0, 0, locpoint, to - firstIndex + 1, locpoint + (lastIndex - to));
                }else{ // at the end
                    resizeEntries(0, 0, locpoint, locpoint, locpoint);
                }

                lastIndex -= n;
            }
        }

        markModified();
    }

    public void insertSpan(IndexSpan ci){
        insertIndices(ci.getStart(), ci.getEnd());
    }

    /**
     * Indices at or after fr move up by n. With firstIndex 5, lastIndex 10 and an insert of 7..8,
     * the array grows from 6 to 8 slots. The slots for 5 and 6 stay, old 7..10 fill the last four
     * slots, and the two slots between are null, giving 5..12. Inserting at or before firstIndex
     * only shifts both bounds; inserting after lastIndex changes nothing.
     */
    public void insertIndices(int fr, int to){
        int n = to - fr + 1;
        int m = lastIndex - firstIndex + 1;
        if(fr <= firstIndex){
            firstIndex += n;
            lastIndex += n;
        }else if(fr <= lastIndex){
            resizeEntries(0, 0, fr - firstIndex, fr - firstIndex, m + n);
            lastIndex += n;
        }
    }

    /**
     * Grows the window to the union of itself and fs..to, placing the old entries at offset
     * firstIndex - fs. With firstIndex 5, lastIndex 10 and a request for 3..12, the new array has
     * 10 slots, the old entries start at slot 2, and the window becomes 3..12.
     */
    public void ensureRange(int fs, int to){
        if(firstIndex > fs
            || lastIndex < to){
            fs = Math.min(fs, firstIndex);
            to = Math.max(lastIndex, to);
            com.tf.cvcalc.doc.util.CellEntry[] ddest = new com.tf.cvcalc.doc.util.CellEntry[to - fs + 1];
            System.arraycopy(entries, 0, ddest, firstIndex - fs, entries.length);
            entries = ddest;
            firstIndex = (short)fs;
            lastIndex = (short)(fs + entries.length - 1);
        }
    }

    /**
     * is and id are the source and destination starts of the head, and headLen is its length.
     * tailStart is where the source tail begins, and m is the new length. The tail is copied so it
     * ends at the end of the new array, leaving any gap between head and tail as null slots. The
     * tail copy is skipped when the head already fills the new array or uses up the source.
     */
    protected void resizeEntries(int is, int id, int headLen, int tailStart, int m){
        com.tf.cvcalc.doc.util.CellEntry[] ddest = new com.tf.cvcalc.doc.util.CellEntry[m];

        // move
        System.arraycopy(entries, is, ddest, id, headLen);
        if(id + headLen != ddest.length
            && is + headLen != entries.length){
            System.arraycopy(entries, tailStart, ddest, ddest.length - (entries.length - tailStart),
                entries.length - tailStart);
        }

        entries = ddest;
    }

    /**
     * Captures the inherited stateValue, stateFlags and stateCount in a new RangeSnapshot; the
     * entries are not included.
     */
    public RangeSnapshot createSnapshot(){
        return new RangeSnapshot(stateValue, stateFlags, stateCount);
    }

    /**
     * Applies the value to the given span, or to the whole sheet when the span covers it.
     *
     * @param	sheet			the sheet to apply
     * @param	flag					apply flags; bit 2 also changes the default value
     * @param	value					the value to apply
     * @param	ci					the span of indices
     */
    public final AttributeRange applyToSheetRange(SheetBase sheet, int flag, short value,
        IndexSpan ci){
        if(ci.coversSheet(sheet)){
            // flag bit 2 also changes the default value
            if((flag & 2) == 2){
                super.changeDefault(value);
            }

            return applyToSheet(sheet, flag, value);
        }else{
            return applyToRange(sheet.getWorkbook(), flag, value, ci);
        }
    }

    /**
     * When flag bit 2 is set and the sheet's column attributes do not hold this value, the span
     * widens to cover the column attributes' first to last index as well as this range's own min
     * and max. Otherwise only this range's min..max is visited.
     */
    public AttributeRange applyToSheet(SheetBase sheet, int flag, short value){
        if((flag & 2) == 2
            && !sheet.getColumnAttributes().hasValue(value)){
            return applyToRangeBetween(sheet.getWorkbook(), flag, value,
                Math.min(getMinIndex(),
                    sheet.getColumnAttributes().getFirstIndex()),
                Math.max(getMaxIndex(),
                    sheet.getColumnAttributes().getLastIndex()));
        }else{
            return applyToRangeBetween(sheet.getWorkbook(), flag, value, getMinIndex(), getMaxIndex());
        }
    }

    public AttributeRange applyToRange(Workbook book, int flag, short value, IndexSpan ci){
        return applyToRangeBetween(book, flag, value, ci.getStart(), ci.getEnd());
    }

    /**
     * An empty slot gets a fresh entry only when flag bit 2 is set and value is nonzero; every
     * non-empty slot is replaced by whatever changeContent returns. The caller receives null
     * instead of this range when isDefaultOnly holds for value.
     */
    protected AttributeRange applyToRangeBetween(Workbook book, int flag, short value,
        int fr, int to){
        for(int i = fr; i <= to; i++){
            com.tf.cvcalc.doc.util.CellEntry entry = getEntry(i);

            if(entry.isEmpty()){
                if((flag & 2) == 2
                    && value != 0){
                    setEntry(i, createEntry(book));
                }
            }else{
                setEntry(i,
                    entry.changeContent(book, flag, value, false));
            }
        }

        markModified();

        if(isDefaultOnly(value)){
            return null;
        }else{
            return this;
        }
    }

    public void updateEntries(Workbook book, ValueRange vr, int fs, int to){
        // The requested span is clipped to the window, so indices outside it are left alone.
        fs = Math.max(fs, firstIndex);
        to = Math.min(to, lastIndex);
        for(int i = fs; i <= to; i++){
            // Only style-only entries are rewritten; data cells keep their content. Each becomes a
            // StyleCell keeping its style index when that index differs from the expected value
            // (the default when uniform, otherwise vr's value at i), or null when it matches.
            if(entries[i - firstIndex] != null && entries[i - firstIndex].isStyleOnly()){
                short val;
                if(isUniform()){
                    val = getDefaultValue();
                }else{
                    val = vr.valueAt(i);
                }

                if(entries[i - firstIndex].getFormatIndex() != val){
                    entries[i - firstIndex] =
                        new com.tf.cvcalc.doc.StyleCell(book, entries[i - firstIndex].getFormatIndex());
                }else{
                    entries[i - firstIndex] = null;
                }
            }
        }

        markModified();
    }

    public void updateAll(Workbook book, ValueRange vr){
        updateEntries(book, vr, firstIndex, lastIndex);
    }

    public void assignRange(Workbook book, short value, ValueRange vr, int fs,
        int to){
        // A span whose to - fs equals the workbook's index limit counts as a full-span assignment.
        // The default changes, and the span becomes this range's min..max, widened to vr's start
        // and end when vr is not empty.
        if(to - fs == book.getIndexLimit()){
            // change default
            changeDefault(value);

            if(vr.isEmpty()){
                fs = getMinIndex();
                to = getMaxIndex();
            }else{
                fs = Math.min(getMinIndex(), vr.getStartIndex());
                to = Math.max(getMaxIndex(), vr.getEndIndex());
            }
        }

        // In the uniform case, the window grows to cover the span and each slot's style is zeroed.
        // An empty slot gets a StyleCell with style 0 only when the default is nonzero.
        if(isUniform()){
            ensureRange(fs, to);
            for(int i = fs; i <= to; i++){
                if(entries[i - firstIndex] == null){
                    if(getDefaultValue() != 0){
                        entries[i - firstIndex] =
                            new com.tf.cvcalc.doc.StyleCell(book, (short)0);
                    }
                }else{
                    entries[i - firstIndex].setStyleIndex(book, (short)0);
                }
            }
        }else{
            // nzr is the part of fs..to where vr holds nonzero values. When there is none and the
            // window is empty (lastIndex -1), only stateCount is reset and the method returns
            // without marking the range modified.
            IndexSpan nzr = vr.findNonZeroSpan(fs, to);
            if(nzr == null
                && lastIndex == -1){
                stateCount = 0;
                return;
            }

            if(nzr == null){
                fs = Math.max(firstIndex, fs);
                to = Math.min(lastIndex, to);
            }else{
                if(lastIndex == -1){
                    fs = nzr.getStart();
                    to = nzr.getEnd();
                    ensureRange(fs, to);
                }else{
                    fs = Math.max(firstIndex, fs);
                    to = Math.min(lastIndex, to);
                    fs = Math.min(fs, nzr.getStart());
                    to = Math.max(to, nzr.getEnd());
                    ensureRange(fs, to);
                }
            }

            // scan
            for(int i = fs; i <= to; i++){
                // An empty slot gets a StyleCell with style 0 where vr is nonzero. An entry with a
                // nonzero format is dropped when it is style-only and vr is zero at i; otherwise
                // its style is zeroed. Entries already at format 0 are left as they are.
                if(entries[i - firstIndex] == null){
                    if(vr.valueAt(i) != 0){
                        entries[i - firstIndex] =
                            new com.tf.cvcalc.doc.StyleCell(book,
                                (short)0);
                    }
                }else{
                    if(entries[i - firstIndex].getFormatIndex() != 0){
                        if(entries[i - firstIndex].isStyleOnly()
                            && vr.valueAt(i) == 0){
                            entries[i - firstIndex] = null;
                        }else{
                            entries[i - firstIndex].setStyleIndex(book, (short)0);
                        }
                    }
                }
            }
        }
        stateCount = 0;

        // set modified
        markModified();
    }

    public void clearRange(Workbook book, short value, ValueRange vr, int fs,
        int to){
        // Uses assignRange's full-span rule and widening, but later replaces entries instead of
        // restyling them, so data cells in the scanned span are replaced too.
        if(to - fs == book.getIndexLimit()){
            changeDefault(value);

            if(vr.isEmpty()){
                fs = getMinIndex();
                to = getMaxIndex();
            }else{
                fs = Math.min(getMinIndex(), vr.getStartIndex());
                to = Math.max(getMaxIndex(), vr.getEndIndex());
            }
        }

        // keepBlank is false only when value is 0 and the range is not uniform; in that case, a
        // span outside the window with an empty vr returns at once without marking the range
        // modified.
        boolean keepBlank = !(value == 0 && !isUniform());
        if(to < firstIndex
            || fs > lastIndex){
            if(!keepBlank
                && vr.isEmpty()){

                return;
            }
        }

        if(isUniform()){
            ensureRange(fs, to);
            for(int i = fs; i <= to; i++){
                if(getDefaultValue() != 0){
                    entries[i - firstIndex] =
                        new com.tf.cvcalc.doc.StyleCell(book, (short)0);
                }else{
                    entries[i - firstIndex] = null;
                }
            }

        }else{
            // As in assignRange, an empty nonzero span together with an empty window ends the
            // call, but here stateCount is not reset.
            IndexSpan nzr = vr.findNonZeroSpan(fs, to);
            if(nzr == null
                && lastIndex == -1){
                return;
            }

            if(nzr == null){
                fs = Math.max(firstIndex, fs);
                to = Math.min(lastIndex, to);
            }else{
                if(lastIndex == -1){
                    fs = nzr.getStart();
                    to = nzr.getEnd();
                    ensureRange(fs, to);
                }else{
                    fs = Math.max(firstIndex, fs);
                    to = Math.min(lastIndex, to);
                    fs = Math.min(fs, nzr.getStart());
                    to = Math.max(to, nzr.getEnd());
                    ensureRange(fs, to);
                }
            }

            // scan
            for(int i = fs; i <= to; i++){
                if(entries[i - firstIndex] == null){
                    if(vr.valueAt(i) != 0){
                        entries[i - firstIndex] =
                            new com.tf.cvcalc.doc.StyleCell(book,
                                (short)0);
                    }
                }else{
                    // Every existing entry, data cells included, becomes null where vr is zero at
                    // i, and a StyleCell with style 0 otherwise.
                    if(vr.valueAt(i) == 0){
                        entries[i - firstIndex] = null;
                    }else{
                        entries[i - firstIndex] =
                            new com.tf.cvcalc.doc.StyleCell(book,
                                (short)0);
                    }
                }
            }
        }

        markModified();
    }
}
