/*
 * Static helpers for a workbook and its sheets. They collect defined-name ids, merge two cell
 * formats into a newly registered one, drop the auto filter when a range touches its header row,
 * and find outline group extents. The outline helpers share one scheme: getMinOutlineLevel finds
 * the lowest level over a boundary, and findRangeContaining maps an index to an IndexSpan from the
 * caller's array. isExpansionBlocked, findOutlineRowExtent and findOutlineColumnExtent combine
 * these two with row or column attributes read from a SheetEditor. The format helpers build each
 * result on a clone and use whatever id the table's register or addStyleRecord returns.
 */
package com.tf.calc.doc.util;

import com.tf.calc.doc.AutoFilter;
import com.tf.calc.doc.ObjectTypes;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.formula.FormulaChecker;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.format.StyleFactory;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SheetFilter;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.base.util.IndexSpan;
import com.tf.cvcalc.doc.DefinedNameBase;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method is static and the class keeps no fields, so the calls share no state and can run in
 * any order.
 */
public class SheetUtil implements ObjectTypes {
    
    /**
     * Returns the ids of qualifying defined names, sorted ascending with each id at most once, or
     * null for a null workbook. A name qualifies when it has tokens and is neither deleted nor
     * hidden. It must also not be volatile, and it needs a formula span whose flags do not have
     * every bit of 0xff00 set. Finally, it must be shared or belong to the active sheet.
     */
    public static List collectFormulaRows(final Workbook workbook) {
        
        if (workbook != null) {
            
            final NameTable nameTable = workbook.getNameTable();
            // The name count is the most ids the list can hold, so it serves as the initial
            // capacity.
            final List nameIds = new ArrayList(nameTable.getCount());
            
            for (int i = 0; i < nameTable.getCount(); i++) {
                
                final DefinedNameBase name = nameTable.get(i);
                final byte[] rawFormula = name.getTokens();
                
                // Names without tokens, deleted names and hidden names are skipped before any
                // formula check.
                if (rawFormula == null || name.isDeleted() || name.isHidden()) {
                    continue;
                }
                
                boolean isVolatile = FormulaChecker.isVolatile(workbook, rawFormula);
                final FormulaSpan formulaSpan = name.getFormulaSpan();
                
                // The mask test passes when at least one bit of 0xff00 is clear in the flags. For
                // example, flags 0x0100 pass, while 0xff01 fails because all eight upper bits are
                // set.
                if (!isVolatile && formulaSpan != null && (formulaSpan.getFlags(workbook) & 0xff00) != 0xff00) {
                    
                    // contains compares the boxed id by equals, so a second name with the same id
                    // is not added again.
                    if (!nameIds.contains(name.getId())) {
                        
                        // A name that is not shared counts only when its sheet index equals the
                        // active sheet index.
                        if (name.isShared() || name.getSheetIndex() == workbook.getActiveSheetIndex()) {
                            nameIds.add(name.getId());
                        }
                    }
                }
            }
            
            // Sorting needs the ids to be mutually comparable, and it puts them in ascending
            // order.
            Collections.sort(nameIds);
            return nameIds;
        }
        
        // A null workbook gives null rather than an empty list, so callers must check for it.
        return null;
    }
    
    /**
     * Builds a format from the one at xfTarget, registers it and returns its id narrowed to short.
     * Five groups of values are checked: top/bottom border, font style/colour,
     * background/foreground colour, left/right border, and indent/pattern/alignment. A group keeps
     * xfTarget's values only when xfNew has the same value for every member; otherwise the whole
     * group becomes 0. For example, with equal borders and a different font colour, the borders
     * stay, while font style and colour become 0 and a matching font record is attached.
     */
    public static short mergeCellFormats( Workbook workbook, short xfTarget,
            short xfNew ) {
        
        final FormatTable formatList = workbook.getStyleTable();
        final CellFormat orig = formatList.get( xfTarget );
        // Changes go into the object returned by clone, while orig keeps supplying the values
        // compared below.
        final CellFormat xf = (CellFormat) orig.clone();
        
        // When either id is 0, no comparison is made and the else branch sets all eleven values to
        // 0 on the clone of xfTarget's format.
        if ( xfTarget != 0 && xfNew != 0 ) {
            final CellFormat newFormat = formatList.get( xfNew );
            
            // A group is kept or cleared as a whole: one differing member clears its partner too.
            if ( orig.getTopStyle() == newFormat.getTopStyle() && orig.getBottomStyle() == newFormat.getBottomStyle() ) {
                xf.setTopStyle( orig.getTopStyle() );
                xf.setBottomStyle( orig.getBottomStyle() );
            } else {
                xf.setTopStyle( (byte) 0 );
                xf.setBottomStyle( (byte) 0 );
            }
            
            if ( orig.getFontStyle() == newFormat.getFontStyle() && orig.getFontColor() == newFormat.getFontColor() ) {
                xf.setFontStyle( orig.getFontStyle() );
                xf.setFontColor( orig.getFontColor() );
            } else {
                xf.setFontStyle( (byte) 0 );
                xf.setFontColor( (byte) 0 );
                // Font style and colour are held both in the format and in its font record, so the
                // record is replaced to match the zeroed values.
                setFontRecord( workbook, xf );
            }
            
            if ( orig.getBackgroundColor() == newFormat.getBackgroundColor() && orig.getForegroundColor() == newFormat.getForegroundColor() ) {
                xf.setBackgroundColor( orig.getBackgroundColor() );
                xf.setForegroundColor( orig.getForegroundColor() );
            } else {
                xf.setBackgroundColor( (byte) 0 );
                xf.setForegroundColor( (byte) 0 );
            }
            
            if ( orig.getLeftStyle() == newFormat.getLeftStyle() && orig.getRightStyle() == newFormat.getRightStyle() ) {
                xf.setLeftStyle( orig.getLeftStyle() );
                xf.setRightStyle( orig.getRightStyle() );
            } else {
                xf.setLeftStyle( (byte) 0 );
                xf.setRightStyle( (byte) 0 );
            }
            
            if ( orig.getIndent() == newFormat.getIndent() && orig.getPattern() == newFormat.getPattern()
                    && orig.getAlignment() == newFormat.getAlignment() ) {
                xf.setIndent( orig.getIndent() );
                xf.setPattern( orig.getPattern() );
                xf.setAlignment( orig.getAlignment() );
            } else {
                xf.setIndent( (byte) 0 );
                xf.setPattern( (byte) 0 );
                xf.setAlignment( (byte) 0 );
            }
            
            // register returns an int id, which is narrowed to the short width that format ids use
            // here.
            return (short) formatList.register( xf );
            
        } else {
            
            // The eleven zeros are given in the order setValues takes them: font style, font
            // colour, left, right, top and bottom border, background colour, foreground colour,
            // pattern, alignment and indent. This is the same order in which StyleSnapshot.apply
            // passes its fields.
            xf.setValues( (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0 );
            // Keeps the font record in line with the zeroed font style and colour.
            setFontRecord( workbook, xf );
            
            return (short) formatList.register( xf );
        }        
    }
    
    /**
     * Gives the format a font record with the format's own font style and colour, so that both say
     * the same, as StyleBuilder.mergeFont keeps them.
     */
    private static void setFontRecord( final Workbook workbook, final CellFormat xf ) {
        final StyleFactory fonts = workbook.getStyleRecords();
        // The clone of the record at the format's current font index receives the new values; the
        // record at that index is not edited.
        final StyleRecord font = (StyleRecord) fonts.get( xf.getFontIndex() ).clone();
        font.setStyle( xf.getFontStyle() );
        font.setColor( xf.getFontColor() );
        // addStyleRecord gives the index the format now points to, narrowed to short.
        xf.setFontIndex( (short) fonts.addStyleRecord( font ) );
    }
    
    /**
     * Runs clearFormatsInRange on each range of the selection. The auto filter check only skips
     * the loop when the sheet has no filter. Once one range removes the filter, the later calls
     * find none and do nothing.
     */
    public static void clearFormatsInRanges( final SheetBase sheet, final SelectionRange ranges ) {
        
        final AutoFilter autoFilter = (AutoFilter) sheet.getAutoFilter();
        
        if ( autoFilter != null ) {
            for ( int i = 0; i < ranges.getRangeCount(); i++ ) {
                clearFormatsInRange( sheet, ranges.getRange( i ) );
            }
        }
    }
    
    /**
     * Removes the sheet's auto filter when the range intersects the filter's header row, which is
     * its first row across all its columns. Example: with a filter over rows 4 to 20 and columns 2
     * to 6, a range covering row 4, column 3 drops the filter, while a range over rows 5 to 10
     * leaves it in place.
     */
    public static void clearFormatsInRange( final SheetBase sheet, final CellRange range ) {
        
        final AutoFilter autoFilter = (AutoFilter) sheet.getAutoFilter();
        
        if ( autoFilter != null ) {
            final CellRange autoRange = autoFilter.getRange();
            // header row of the filtered range
            final CellRange filterRange =
                    new CellRange( autoRange.getFirstRow(), autoRange.getFirstCol(),
                            autoRange.getFirstRow(), autoRange.getLastCol() );
            
            if ( range.intersects( filterRange ) ) {
                // The filter is first told to remove itself, and then the sheet's reference is
                // cleared. The cast gives null the SheetFilter type when choosing setAutoFilter.
                autoFilter.remove();
                sheet.setAutoFilter( (SheetFilter) null );
            }
        }
    }
    
    /**
     * Copies ranges up to the first null entry and drops those whose start and end both lie more
     * than one past maxIndex. byRows selects the boundary's end row, otherwise its end column. With
     * an end row of 9, maxIndex is 10, so a range starting at 12 is dropped and one starting at 11
     * is kept.
     */
    public static IndexSpan[] filterRangesByRows( final IndexSpan[] ranges,
            final CellRange boundary, final boolean byRows ) {
        
        final List rangeList = new ArrayList();
        int maxIndex = boundary.getLastRow() + 1;
        
        if ( !byRows ) {
            maxIndex = boundary.getLastCol() + 1;
        }
        
        for ( int i = 0; i < ranges.length; i++ ) {
            IndexSpan range = ranges[i];
            if ( ranges[i] == null ) {
                break;
            }
            // A range is kept when at least one of start-1 or end-1 is not beyond maxIndex. With
            // maxIndex 10, a range from 5 to 30 is kept because its start is inside.
            if ( ( range.getEnd() - 1 > maxIndex && range.getStart() - 1 > maxIndex ) == false ) {
                rangeList.add( range );
            }
        }
        
        // The result is exactly as long as the kept list. An empty input, or a null first entry,
        // gives a zero-length array, not null.
        final IndexSpan[] filteredRanges = new IndexSpan[rangeList.size()];
        for ( int i = 0; i < rangeList.size(); i++ ) {
            filteredRanges[i] = (IndexSpan) rangeList.get( i );
        }
        
        return filteredRanges;
    }
    
    /**
     * Tells whether a boundary of ungrouped cells sits too far above the outline range of its
     * first level-1 row. The method returns false at once when the minimum level over the boundary
     * is above 0. Otherwise it scans the boundary's rows for the first existing row at level 1.
     * For that row, the answer is true only if a range in ranges contains the row and starts more
     * than two rows below the boundary's first row. If no row at level 1 is found, the answer is
     * false.
     */
    public static boolean isExpansionBlocked( final IndexSpan[] rows,
            final CellRange boundary, final SheetEditor sheet,
            final IndexSpan[] ranges, final boolean byRows ) {
        
        final int minimumLevel = getMinOutlineLevel( boundary, sheet, byRows );
        
        // A positive minimum means every index in the boundary has an entry at level 1 or more.
        if ( minimumLevel > 0 ) {
            return false;
        }
        else {
            // The scan always walks rows, even when byRows is false and the minimum above came
            // from columns.
            int start = boundary.getFirstRow();
            int stop = boundary.getLastRow();

            // Only the first existing row at level 1 decides the result; absent rows and rows at
            // other levels are passed over.
            for ( int i = start; i <= stop; i++ ) {
                if ( sheet.getRow( i ) != null ) {
                    if ( ( minimumLevel + 1 ) == sheet.getRow( i ).getOutlineLevel() ) {
                        final IndexSpan searchRange = findRangeContaining( ranges,
                                i );
                        
                        // Example: boundary rows 3 to 9, first level-1 row 6, containing range
                        // starting at 7. Then 3+2=5 is less than 7, so the result is true. If the
                        // range starts at 5 instead, 5<5 fails and the result is false.
                        if ( searchRange != null
                                && boundary.getFirstRow() + 2 < searchRange.getStart() ) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        continue;
                    }
                }
            }
        }
        
        return false;
    }
    
    // Lowest outline level of the boundary's rows (byRow) or columns, at most 8.
    public static int getMinOutlineLevel( final CellRange boundary,
            final SheetEditor sheet, final boolean byRow ) {
        
        // Starting at 8 means a boundary with no indices returns 8; any index lowers the value to
        // its own level when that is smaller.
        byte lowest = 8;
        byte level = 0;
        
        int startIndex = boundary.getFirstRow();
        int stopIndex = boundary.getLastRow();
        
        if ( byRow ) {
            for ( int i = startIndex; i <= stopIndex; i++ ) {
                if ( sheet.getRow( i ) != null ) {
                    if ( sheet.getRow( i ) != null ) {
                        level = sheet.getRow( i ).getOutlineLevel();
                    }
                }
                else {
                    // Rows without an entry count as level 0, so a single empty row brings the
                    // minimum to 0. For example, rows at levels 2, absent and 1 give 0.
                    level = 0;
                }
                
                if ( lowest > level ) {
                    lowest = level;
                }
            }
        }
        
        // The indices are switched to columns in every case, but only the column branch below uses
        // them.
        startIndex = boundary.getFirstCol();
        stopIndex = boundary.getLastCol();
        
        if ( !byRow ) {
            for ( int i = startIndex; i <= stopIndex; i++ ) {
                // Columns without an attribute entry count as level 0, as absent rows do above.
                if ( sheet.getColumnAttributes().getEntry( i ) != null ) {
                    level = sheet.getColumnAttributes().getEntry( i ).getOutlineLevel();
                }
                else {
                    level = 0;
                }
                
                if ( lowest > level ) {
                    lowest = level;
                }
            }
        }
        
        return lowest;
    }
    
    // Returns the last range whose span (starting one before its start) holds the value.
    public static IndexSpan findRangeContaining( final IndexSpan[] ranges, final int value ) {
        // A value matches a span from start-1 to end. Value 4 matches a span from 5 to 8 because
        // 5-1=4, but not a span from 1 to 3. No match returns null, and a null entry in ranges
        // throws NullPointerException.
        IndexSpan found = null;
        
        for ( int j = 0; j < ranges.length; j++ ) {
            if ( value >= ranges[j].getStart() - 1
                    && value <= ranges[j].getEnd() ) {
                found = ranges[j];
            }
        }
        
        return found;
    }
    
    /**
     * Finds an edge of the neighbouring outline group that the boundary's rows would join. The
     * upward look applies when the first row is at the boundary's minimum level and the row above
     * it is deeper. It walks up to the nearest row at one level deeper and returns the start minus
     * one of the range containing the row below that match. The downward look does the same below
     * the last row, but only when summary rows are not below, and it returns the range's end minus
     * one. The result is 0 when neither look finds a group.
     */
    public static int findOutlineRowExtent( final CellRange boundary, final SheetEditor sheet,
            final IndexSpan[] ranges ) {
        
        int lastRow = 0;
        int firstRow = 0;
        
        int minimumLevel = getMinOutlineLevel( boundary, sheet, true );

        firstRow = boundary.getFirstRow();
        // Here lastRow holds the boundary's end row.
        lastRow = boundary.getLastRow();
                
        boolean isSummaryRowBelow = sheet.isSummaryBelow();
        
        // Absent rows count as level 0, both at the first row and at the row just above it.
        byte edgeLevel = sheet.getRow( firstRow ) != null ? sheet.getRow( firstRow ).getOutlineLevel() : 0;
        byte levelBefore = sheet.getRow( firstRow - 1 ) != null ? sheet.getRow( firstRow - 1 ).getOutlineLevel() : 0;
        
        // stays 0 while no neighbouring group has been found
        int afterMatch = 0;
        
        // Example: boundary rows 10 to 12 all at level 0, with row 9 at level 1. Then edgeLevel 0
        // equals the minimum 0, which is below 1, so the upward search starts.
        if ( edgeLevel == minimumLevel && minimumLevel < levelBefore ) {
            // The search stops before row 0, so a match at row 0 is never found.
            for ( int i = firstRow - 1; i > 0; i-- ) {
                if ( sheet.getRow( i ) != null
                        && sheet.getRow( i ).getOutlineLevel() == minimumLevel + 1 ) {
                    // afterMatch is one past the matching row, so a match at row 9 gives 10.
                    // Because of this, findRangeContaining looks up the row below the match.
                    afterMatch = i + 1;
                    break;
                }
            }
            
            if ( afterMatch != 0 ) {
                IndexSpan range = findRangeContaining( ranges, afterMatch );
                // For a range from 5 to 10 containing 10, the result is 5-1=4.
                return range.getStart() - 1;
            }
        }
        
        // The downward look runs only when summary rows are not below and the upward look has not
        // returned.
        if ( !isSummaryRowBelow ) {
            edgeLevel = sheet.getRow( lastRow ) != null ? sheet.getRow( lastRow ).getOutlineLevel() : 0;
            byte levelAfter = sheet.getRow( lastRow + 1 ) != null ? sheet.getRow( lastRow + 1 )
                    .getOutlineLevel() : 0;
            
            // afterMatch is still 0 here, because a find in the upward search has already returned.
            if ( edgeLevel == minimumLevel && minimumLevel < levelAfter ) {
                // The scan stops before index 65536 and stops at the first deeper row.
                for ( int i = lastRow + 1; i < 65536; i++ ) {
                    if ( sheet.getRow( i ) != null && sheet.getRow( i ).getOutlineLevel() == minimumLevel + 1 ) {
                        afterMatch = i + 1;
                        break;
                    }
                }
                
                if ( afterMatch != 0 ) {
                    IndexSpan range = findRangeContaining( ranges, afterMatch );
                    // The lower edge is the range's end minus one, while the upper edge uses start
                    // minus one.
                    return range.getEnd() - 1;
                }
            }
        }
        
        // 0 is also returned when the edge level conditions do not hold on either side.
        return 0;
    }
    
    /**
     * Column form of findOutlineRowExtent: it reads column attribute entries in place of rows. The
     * downward look depends on isSummaryRight being false. The forward scan is bounded by the
     * sheet's last used column instead of a fixed limit.
     */
    public static int findOutlineColumnExtent( final CellRange boundary,
            final SheetEditor sheet, final IndexSpan[] ranges ) {
        
        int firstCol = 0;
        int lastCol = 0;
        
        final int minimumLevel = getMinOutlineLevel( boundary, sheet, false );
        
        firstCol = boundary.getFirstCol();
        // Here lastCol holds the boundary's end column.
        lastCol = boundary.getLastCol();

        // stays 0 while no neighbouring group has been found
        int afterMatch = 0;
        byte edgeLevel = sheet.getColumnAttributes().getEntry( firstCol ) != null ? sheet.getColumnAttributes().getEntry( firstCol )
                .getOutlineLevel() : 0;
        byte levelBefore = sheet.getColumnAttributes().getEntry( firstCol - 1 ) != null ? sheet.getColumnAttributes()
                .getEntry( firstCol - 1 ).getOutlineLevel() : 0;
        
        if ( edgeLevel == minimumLevel && minimumLevel < levelBefore ) {
            // As for rows, the search stops before column 0.
            for ( int i = firstCol - 1; i > 0; i-- ) {
                if ( sheet.getColumnAttributes().getEntry( i ) != null && sheet.getColumnAttributes().getEntry( i ).getOutlineLevel() == minimumLevel + 1 ) {
                    afterMatch = i + 1;
                    break;
                }
            }
            
            if ( afterMatch != 0 ) {
                IndexSpan range = findRangeContaining( ranges, afterMatch );
                return range.getStart() - 1;
            }
        }
        
        if ( !sheet.isSummaryRight() ) {
            edgeLevel = sheet.getColumnAttributes().getEntry( lastCol ) != null ? sheet.getColumnAttributes().getEntry( lastCol ).getOutlineLevel() : 0;
            byte levelAfter = sheet.getColumnAttributes().getEntry( lastCol + 1 ) != null ? sheet.getColumnAttributes().getEntry( lastCol + 1 )
                    .getOutlineLevel() : 0;
            
            if ( edgeLevel == minimumLevel && minimumLevel < levelAfter ) {
                // The forward scan stops before the value getLastUsedColumn returns, so a deeper
                // column at or past it is not found and the result stays 0.
                final short lastUsedCol = sheet.getLastUsedColumn();

                for ( int i = lastCol + 1; i < lastUsedCol; i++ ) {
                    if ( sheet.getColumnAttributes().getEntry( i ) != null && sheet.getColumnAttributes().getEntry( i ).getOutlineLevel() == minimumLevel + 1 ) {
                        afterMatch = i + 1;
                        break;
                    }
                }
                
                if ( afterMatch != 0 ) {
                    IndexSpan range = findRangeContaining( ranges, afterMatch );
                    // Same as the row form: the matching column plus one is mapped to its range,
                    // and the range's end minus one is returned.
                    return range.getEnd() - 1;
                }
            }
        }
        
        return 0;
    }
}
