package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.exception.SelectionException;
import com.tf.calc.doc.util.CellSorter;
import com.tf.calc.doc.util.OutlineState;
import com.tf.cvcalc.base.format.StyleBlock;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.BaseSheet;
import com.tf.cvcalc.doc.CellManager;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ObjectShape;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.ShapeAnchor;
import com.tf.cvcalc.doc.ShapeProperties;
import com.tf.cvcalc.doc.SheetLocator;
import com.tf.cvcalc.doc.chart.ChartObject;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.ArrayList;
import java.util.List;

public class SheetEditor extends BaseSheet implements com.tf.calc.doc.util.EditableSheet {

    
    /**
     * Set and cleared only through setChangeListener and clearChangeListener. Every notification
     * checks it for null.
     */
    private com.tf.calc.doc.event.SheetChangeListener changeListener2 = null;

    
    private int anchorRow = 0;

    
    private int anchorCol = 0;

    
    private ChartData chartData = null;

    
    public final void setStartRow(int row) {
        anchorRow = row;
    }

    
    public final int getStartRow() {
        return anchorRow;
    }

    
    public final void setStartColumn(int col) {
        anchorCol = col;
    }

    
    public final int getStartColumn() {
        return anchorCol;
    }

    
    protected final boolean matchCell(int row, int col, byte direction, boolean matchEntireCell, boolean matchCase, String searchText) { 

        boolean cellMatched = false;
        com.tf.cvcalc.doc.CellRange rng = getCell(row, col);
        int startRow = rng.getFirstRow();
        int startCol = rng.getFirstCol();

        // Only the position at the first row and column of the range that getCell returns is
        // tested. Any other cell inside that range returns false.
        if (row == startRow && col == startCol) {
            com.tf.cvcalc.doc.util.CellValue rowCell = getCellValue(row, col);

            // An empty search text matches empty cells and nothing else.
            if (searchText.length() == 0) {
                return rowCell.isEmpty();
            }

            if (rowCell.isEmpty()) {
                return false;
            }

            String cellText = null;
            // Direction 0 searches the formula text and 1 searches the displayed text. Any other
            // value never matches.
            switch(direction) {
                case 0:
                    cellText = getCellText(rowCell, row, col, true);
                    break;

                case 1:
                    cellText = getCellText(rowCell, row, col, false);
                    break;

                default:

                    return false;
            }

            String searchText2 = new String(searchText);

            // Case-insensitive matching upper-cases both sides. A null cell text becomes "" only
            // in this branch.
            if (!matchCase) {
                searchText2 = searchText.toUpperCase();
                cellText = (cellText == null) ? "" : cellText.toUpperCase();
            }

            // For example, "1+2" becomes "1\+2" before it is matched.
            searchText2 = escapeRegex(searchText2);

            if (matchEntireCell) {
                
                cellMatched = cellText.equals(searchText2);
            } else {

                
                // Wrapping the text in "*" turns the wildcard match into a "contains" test.
                cellMatched = com.tf.cvcalc.doc.util.WildcardMatcher.matches(cellText, "*" + searchText2 + "*", true);
            }
        }
        return cellMatched;
    }
    
    // Escapes the characters that the wildcard matcher would otherwise treat as special.
    private String escapeRegex(String text) {
        char[] textArray = text.toCharArray();
        String newText = "";
        for (int i = 0; i < textArray.length; i++) {
            switch(textArray[i]) {
            case '^':
            case '$':
            case '+':
                newText += "\\" + textArray[i];
                break;
            default:
                newText += textArray[i];
            }
        }
        return newText;
    }

    
    public final boolean replaceCell(boolean isRegex, boolean matchCase, boolean matchEntireCell, String searchFor, String replaceBy, int byColumns, int byRows, NamedIndex counter, boolean dataOnly)
            throws com.tf.cvcalc.doc.formula.FormulaException,
            com.tf.calc.doc.exception.CircularReferenceException {

        SelectionRange sel =  getSelection();

        int row = sel.getActiveRow();
        int col = sel.getActiveColumn();

        // The active cell is always tested on its formula text (direction 0).
        boolean cellMatched = matchCell(row, col, (byte) 0, matchEntireCell, matchCase, searchFor);

        
        if (cellMatched) {
            com.tf.calc.doc.event.SheetChangeEvent event = new com.tf.calc.doc.event.SheetChangeEvent(this);
            event.setRow(row);
            event.setColumn(col);
            // The old value is captured before the cell is rewritten, so the event carries both
            // states.
            event.setOldRange(getCellValue(row, col));

            try {
                replaceInSelection(row, col, matchCase, searchFor, replaceBy, counter, dataOnly);
                event.setNewRange(getCellValue(row, col));
                
                if (changeListener2 != null) {
                    changeListener2.beforeChange(event);
                }
            } catch (com.tf.calc.doc.exception.CircularReferenceException e) {
                event.setNewRange(getCellValue(row, col));
                
                if (changeListener2 != null) {
                    changeListener2.beforeChange(event);
                }
                throw e;
            }
        }

        return cellMatched;
    }

    
    public final int replaceAll(boolean matchCase, boolean matchEntireCell, String mzRegex, String msReplaceWord, boolean reCalculate) 
    throws
    com.tf.cvcalc.doc.formula.FormulaException, 
    com.tf.calc.doc.exception.CircularReferenceException { 

        // findNext moves the active cell, so a copy of the selection is taken here and put back
        // once the replacing is done.
        SelectionRange saveSelection = (SelectionRange)getSelection().clone();

        int startRow = getAnchorRowIndex();
        int startCol = getAnchorColumnIndex();

        boolean bFindFirst = findNext(true, (byte) 0, matchCase, matchEntireCell, mzRegex, startRow, startCol);

        // The first hit's position is the stop mark: findNext wraps around the sheet, and reaching
        // this cell again means every hit has been visited.
        int lastRow = getSelection().getActiveRow();
        int lastCol = getSelection().getActiveColumn();

        int nResult = 0;
        NamedIndex result = new NamedIndex();

        if (bFindFirst) {
            
            if (changeListener2 != null) {
                changeListener2.afterChange(new com.tf.calc.doc.event.SheetChangeEvent(this));
            }
            
            // Each pass replaces in the active cell and then moves to the next hit. The loop ends
            // when a pass replaces nothing or the search lands back on the first hit's cell. The
            // count is reset every pass, so nResult adds up per-cell counts.
            do {
                result.label = null;
                result.count = 0;
                replaceCell(true, matchCase, matchEntireCell, mzRegex, msReplaceWord, startRow, startCol, result, reCalculate);
                findNext(true, (byte) 0, matchCase, matchEntireCell, mzRegex, startRow, startCol);

                SelectionRange selection = getSelection();

                int fRow = selection.getActiveRow();
                int fCol = selection.getActiveColumn();

                if (fRow == lastRow && fCol == lastCol) {
                    bFindFirst = false;
                }
                nResult += result.count;
            } while (result.count > 0 && bFindFirst);
            
            
            if (changeListener2 != null) {
                changeListener2.rangeChanged(new com.tf.calc.doc.event.SheetChangeEvent(this));
            }
        }

        setSelection(saveSelection);

        return nResult;
    }

    
    private final void replaceInSelection(int row, int col, boolean matchCase, String mzRegex, String msReplaceWord, NamedIndex result, boolean reCalculate)
            throws
            com.tf.cvcalc.doc.formula.FormulaException,
            com.tf.calc.doc.exception.CircularReferenceException {

        com.tf.cvcalc.doc.util.CellValue rowCell = getCellValue(row, col);
        String temp = getCellText(rowCell, row, col, true);
        replaceText(temp, mzRegex, msReplaceWord, matchCase, result);
        // The rewritten text is written through the current selection, not only through row and
        // column.
        setSelectionValue(getSelection(), result.label, reCalculate, false, false, null);
    }

    
    /**
     * Case-insensitive mode searches upper-cased copies but cuts pieces from the original text, so
     * text outside the matches keeps its case. For example, "abcABC" with find "b", replacement
     * "x" and isExact false gives "axcAxC" and a count of 2.
     */
    private static void replaceText(String sSrc, String sFind, String sRepalce, boolean isExact, NamedIndex result) {

        sSrc = (sSrc == null) ? "" : sSrc;
        sFind = (sFind == null) ? "" : sFind;

        String src = sSrc;
        String find = sFind;

        StringBuffer sb = new StringBuffer();

        if (!isExact) {
            src = sSrc.toUpperCase();
            find = sFind.toUpperCase();
        }

        int nOffset = 0;
        int nCount = 0;
        int nFound;

        // An empty source takes the replacement text as its new value, with a count of 0. That
        // count of 0 ends the replaceAll loop.
        if (sSrc.length() == 0) {
            result.label = sRepalce;
            result.count = 0;
            return;
        }

        int len = src.length() - 1;

        while (nOffset <= len) {
            nFound = src.indexOf(find, nOffset);
            if (nFound != -1) {
                String str = sSrc.substring(nOffset, nFound);
                sb.append(str);
                sb.append(sRepalce);
                // Scanning resumes just past the match, so text that was just inserted is never
                // searched again.
                nOffset = nFound + sFind.length();
                nCount++;
            } else {
                sb.append(sSrc.substring(nOffset));
                nOffset = sSrc.length();
            }
        }

        result.label = sb.toString();
        result.count = nCount;
    }

    
    public final void setChangeListener(com.tf.calc.doc.event.SheetChangeListener l) {
        changeListener2 = l;
    }

    
    public final void clearChangeListener() {
        changeListener2 = null;
    }

    
    public final String getCellText(com.tf.cvcalc.doc.util.CellValue rowCell, int r, int c, boolean fmla)
    { 
        // An empty cell gives null. Cells of types not handled below give "" instead.
        if (rowCell.isEmpty()) {
            return null;
        }

        if (!fmla) {
            return getDisplayText(r, c);
        } else {
            // Stored compiled formula bytes are decoded first and take priority over the cell's
            // value. If they decode to null, the value branches below are used.
            if (rowCell instanceof CellData) {
                byte[] bytes = ((CellData)rowCell).getCompiledBytes();
                if (bytes != null) {
                    String formula = ((Workbook)getWorkbook()).getStringTable().getCodec().decode(bytes, getCodePage());
                    if (formula != null) {
                        return formula;
                    }
                }
            }
            
            if (com.tf.cvcalc.base.util.CellTypeUtil.isNumeric(rowCell.getType())) {
                com.tf.cvcalc.base.format.NumberFormatter f = formats.getFormatter();
                double fltNum = rowCell.getNumber();
                
                short nStyleIdx = resolveCellType(r, c).getStyleIndex();
                com.tf.cvcalc.base.format.CellFormat style = (com.tf.cvcalc.base.format.CellFormat)getWorkbook().getCellFormats().getFormat(nStyleIdx);

                int nFormatIdx = f.getFormatType(style.getFormatIndex());

                if (com.tf.cvcalc.base.format.NumberFormatter.isGeneralType(nFormatIdx)) {
                    // Under the general format, values strictly between -1 and 1 (zero included)
                    // use formatFraction, whole numbers use formatInteger, and the rest use
                    // formatDecimal. For example, 0.5, 3.0 and 3.25 take the three paths in that
                    // order.
                    if (fltNum < 1 && fltNum > -1) {
                        return f.formatFraction(fltNum, getWorkbook().getSettings().getLocale());
                    }
                    if (fltNum == (long) fltNum) {
                        return f.formatInteger(fltNum, getWorkbook().getSettings().getLocale());
                    } else  {
                        return f.formatDecimal(fltNum, getWorkbook().getSettings().getLocale());
                    }
                } else if (com.tf.cvcalc.base.format.NumberFormatter.isTextType(nFormatIdx)) {
                    return com.tf.cvcalc.base.format.CellFormat.toDisplayString(fltNum, true);
                }

                return com.tf.cvcalc.base.format.CellFormat.toDisplayString(fltNum, false);

            } else if (rowCell.getType() == 4) {
                return new String(com.tf.cvcalc.base.formula.FormulaSymbols.toText(rowCell.getCode()));

            } else if (rowCell.getType() == 2) {
                return getWorkbook().getSharedString(rowCell.getStringIndex());

            } else if (rowCell.getType() == 3) {
                return rowCell.getBoolean() ? "TRUE": "FALSE";

            } else {
                // Any type not handled above yields an empty string, not null.
                return "";
            }
        }
    }

    
    public final void setCellValuesInRange(int idxOfHeadSet, boolean keepHeadSetStyle, int idxOfHeadRow, boolean keepHeadRowStyle, int idxOfHeadColumn, boolean keepHeadColumnStyle, boolean cellFormat, boolean caseSensitive, String[] fldKeyList, CellRange range) throws SelectionException, CircularReferenceException {
        
        CellSorter sorter = new CellSorter(this, fldKeyList, cellFormat , caseSensitive);
                
        // -1 means there is no header of this kind, and no outline listener is added for it.
        if (idxOfHeadSet != -1){
		    OutlineState headState = new OutlineState(idxOfHeadSet, keepHeadSetStyle);
		    sorter.addListener(headState);
        }
        if (idxOfHeadRow != -1){
		    OutlineState headRow = new OutlineState(idxOfHeadRow, keepHeadRowStyle);
		    sorter.addListener(headRow);
        }
        if (idxOfHeadColumn != -1){
		    OutlineState headColumn = new OutlineState(idxOfHeadColumn, keepHeadColumnStyle);
		    sorter.addListener(headColumn);
        }
		    
	sorter.sortRange(range);
        SelectionRange snapRange = new SelectionRange(SheetLocator.indexOf(this), range);
		    
	// The change is fired for the whole sorted range after sortRange returns.
	fireChange("cellContent", null, snapRange);
    }

    
	public final void setCellValues(int idxOfHeadSet, boolean keepHeadSetStyle,
                                    int idxOfHeadRow, boolean keepHeadRowStyle,
		                    int idxOfHeadColumn, boolean keepHeadColumnStyle,
		                    boolean cellFormat, boolean caseSensitive,
		                    String[] fldKeyList) throws SelectionException, CircularReferenceException {

		SelectionRange cells =  getSelection();
		
		// Sorting needs exactly one range, so a multi-range selection is rejected before anything
		// changes.
		if (cells.getRangeCount() > 1){
			throw new com.tf.calc.doc.exception.SelectionException("MULTIPLE_SELECTION");
		}
		
		// A copy is sorted so the range handed on is not the selection's own object.
		CellRange snapRange = (CellRange) cells.getCurrentRange().clone();
		setCellValuesInRange(idxOfHeadSet, keepHeadSetStyle, idxOfHeadRow,
                                     keepHeadRowStyle, idxOfHeadColumn, keepHeadColumnStyle,
                                     cellFormat, caseSensitive, fldKeyList, snapRange);
    }

    
    public final boolean isSingleSelection(){
        SelectionRange cells =  getSelection();
        if (cells.getRangeCount() > 1){
            return false;
        }else{
            return true;
        }            
    }
  
  
    public void onChartRemoved(ChartObject chart){
    }
    
 
    @Override
    public void setChart(ChartObject chart){
		addCellEntry((ChartDataSet)chart);
    }


    
    protected boolean hasFormulaInRow(int sheetIndex, int cmin, int cmax, int row){
    	// The bounds are inclusive, so cmax - cmin + 1 cells are checked. If cmax is below cmin,
    	// none are checked and the result is false.
    	for (int i = 0; i <= cmax - cmin; i++){
    		com.tf.cvcalc.doc.util.CellValue cell = getWorkbook().getSheet(sheetIndex).getCellValue(cmin + i, row);
    		// A cell counts when it is non-empty and either has type 2 or carries a text number
    		// format.
    		if (!cell.isEmpty() && (cell.getType() == 2 ||
    				formats.getFormatter().isTextType(getCellNumberFormat(cmin + i, row).getFormatId()))){
    			return true;
    		}
    	}
    	return false;
    }

    
    protected boolean hasFormulaInColumn(int sheetIndex, int rmin, int rmax, int col){
    	for (int i = 0; i <= rmax - rmin; i++){
    		com.tf.cvcalc.doc.util.CellValue cell = getWorkbook().getSheet(sheetIndex).getCellValue(col, rmin + i);
    		if (!cell.isEmpty() && (cell.getType() == 2 ||
    				formats.getFormatter().isTextType(getCellNumberFormat(col, rmin + i).getFormatId()))){
    			return true;
    		}
    	}
    	return false;
    }

    // Shrinks a whole-row, whole-column or whole-sheet selection to its used part; null if nothing is used.
    public final com.tf.cvcalc.doc.CellRange getSingleSelectionRange() {
        if (getSelection().getRangeCount() != 1) {
            return null;
        }

        SelectionRange sel = getSelection();
        com.tf.cvcalc.doc.CellRange rng = sel.getRange(0);
        
        // cmin and cmax hold the row bounds and rmin and rmax the column bounds, and the result is
        // built in that order.
        int cmin = rng.getFirstRow();
        int rmin = rng.getFirstCol();
        
        int cmax = rng.getLastRow();
        int rmax = rng.getLastCol();

        // This stays true only when a whole-sheet, whole-row or whole-column selection contains no
        // used line. Any other selection is returned unchanged.
        boolean bad = true;

        if (sel.isEntireSheet(formats)) {
            for (int i = rmin; i <= rmax; i++) {
                if(!isColumnRangeBlank(i, cmin, cmax)) {
                    bad = false;
                    rmin = i;
                    break;
                }
            }

            // The backward scan stops at the already trimmed start, so it finds at least the line
            // the forward scan found.
            for (int i = rmax; i >= rmin; i--) {
                if(!isColumnRangeBlank(i, cmin, cmax)) {
                    bad = false;
                    rmax = i;
                    break;
                }
            }

            // For the whole sheet, the row trim uses the column bounds that were already narrowed
            // above.
            for (int i = cmin; i <= cmax; i++) {
                if (!isCellEditable(i, rmin, rmax)) {
                    bad = false;
                    cmin = i;
                    break;
                }
            }

            for (int i = cmax; i >= cmin; i--) {
                if (!isCellEditable(i, rmin, rmax)) {
                    bad = false;
                    cmax = i;
                    break;
                }
            }

        } else if (sel.isEntireRows(formats)) {

            // Whole rows already span every column, so only the column bounds are trimmed.
            for (int i = rmin; i <= rmax; i++) {
                if(!isColumnRangeBlank(i, cmin, cmax)) {
                    bad = false;
                    rmin = i;
                    break;
                }
            }

            for (int i = rmax; i >= rmin; i--) {
                if(!isColumnRangeBlank(i, cmin, cmax)) {
                    bad = false;
                    rmax = i;
                    break;
                }
            }

        } else if (sel.isEntireColumns(formats)) {
            // Whole columns already span every row, so only the row bounds are trimmed.
            for (int i = cmin; i <= cmax; i++) {
                if (!isCellEditable(i, rmin, rmax)) {
                    bad = false;
                    cmin = i;
                    break;
                }
            }

            for (int i = cmax; i >= cmin; i--) {
                if (!isCellEditable(i, rmin, rmax)) {
                    bad = false;
                    cmax = i;
                    break;
                }
            }

        } else {
            bad = false;
        }

        if (bad) {
            return null;
        }

        return new com.tf.cvcalc.doc.CellRange(cmin, rmin, cmax, rmax);
    }

    
    public final StyleBlock getDefaultFormat() {
        // The default format is style block 0.
        return getStyleBlock(0); 
    }

    
    public void applyGeneralFormat(SelectionRange sel) {
        com.tf.cvcalc.doc.CellRange[] rangeList = sel.getRanges();
        CellManager cellMgr = getCellManager();
        for (int i = 0; i < rangeList.length; i++) {
            cellMgr.applyStyle(rangeList[i], null, getDefaultStyle());
        }
    }

    
    public ChartData getChartData() {
        return chartData;
    }
    
    
    public void setChartData(ChartData data) {
        chartData = data;
    } 

    
    protected void updateShapeVisibility(DrawingShape obj) {
        // AUTO_HIDDEN marks shapes that this method hid. Only those are shown again, and a shape
        // hidden for any other reason stays hidden.
        if(obj.isInHiddenCells()) {
            if(obj.isVisible()) {
                obj.setVisible(false);
                obj.setProperty(ShapeProperties.AUTO_HIDDEN, Boolean.TRUE);
            }
        } else {
            Boolean o = (Boolean)obj.getProperty(ShapeProperties.AUTO_HIDDEN);
            if(o != null && o.booleanValue()) {
                obj.removeProperty(ShapeProperties.AUTO_HIDDEN);
                obj.setVisible(true);
            }
        }
    }
    
    
    public final void reset() {
        setRowHeight(0);
        clearListeners(new SheetListener[0]);
    }
    
    private void fillRange(CellRange range, byte direction) {
        // Directions 6 and 7 update the range as given, 4 widens it to whole rows, and 5 widens it
        // across the columns. Other directions leave the shapes alone.
        switch(direction){
            case 6:
            case 7:
                shapeFilter.updateShapes(range, null, this.shapes);                
                break;           
            case 4:
            	int endCol = formats.getLastColumn(); 
                shapeFilter.updateShapes(new CellRange(range.getFirstRow(), 0, range.getLastRow(), endCol), null, this.shapes);
            	break;
            case 5:
            	shapeFilter.updateShapes(new CellRange(0, range.getFirstCol(), getMaxColumn(), range.getLastCol()), null, this.shapes);
            	break;
        }
    }
    
    private void moveRange(CellRange range, byte direction) {
        // The shift equals the range's height or width, for example 3 for rows 5 to 7. Directions
        // 0 to 3 shift forward and the others shift back.
        switch(direction){
            case 0:                
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), 0, getMaxColumn(), getMaxRow()), range.getLastRow() - range.getFirstRow() + 1, 0);
                break;
            case 1:
                shapeFilter.moveShapes(new CellRange(0, range.getFirstCol(), getMaxColumn(), getMaxRow()), 0, range.getLastCol() - range.getFirstCol() + 1);
                break;
            case 2:
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), getMaxColumn(), range.getLastCol()), range.getLastRow() - range.getFirstRow() + 1, 0);
                break;
            case 3:
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), getMaxRow()), 0, range.getLastCol() - range.getFirstCol() + 1);
                break;
            case 4:
                shapeFilter.moveShapes(new CellRange(range.getLastRow(), 0, getMaxColumn(), getMaxRow()), -(range.getLastRow() - range.getFirstRow() + 1), 0);
                break;
            case 5:
                shapeFilter.moveShapes(new CellRange(0, range.getLastCol(), getMaxColumn(), getMaxRow()), 0, -(range.getLastCol() - range.getFirstCol() + 1));
                break;
            case 6:
                shapeFilter.moveShapes(new CellRange(range.getLastRow(), range.getFirstCol(), getMaxColumn(), range.getLastCol()), -(range.getLastRow() - range.getFirstRow() + 1), 0);
                break;
            default: 
                shapeFilter.moveShapes(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), getMaxRow()), 0, -(range.getLastCol() - range.getFirstCol() + 1));
                break;
        }
    }

    
    public List getShapesInRange(CellRange range, byte dir) {
        List shapeList = new ArrayList();
        CellRange shiftedArea = shiftedArea(this.getWorkbook(), range, dir);
        CellRange shapeRange = new CellRange();
        ShapeAnchor otb;
        AnchorBounds tba;
        
        // shapeRange is reused for each shape, and setFirst and setLast overwrite its bounds.
        for(int j = 0; j < shapes.getShapeCount(); j++) {
            DrawingShape obj = shapes.getShape(j);
            
            
            // Shapes inside a container and embedded charts are never listed.
            if(shapeFilter.getContainer(obj) != null) {
                continue;
            } else if(obj instanceof ObjectShape) {
                Object oleObj = ((ObjectShape)obj).getObject();
                if(oleObj instanceof com.tf.cvcalc.doc.EmbeddedChart) {
                    continue;
                }
            } 
            otb = (ShapeAnchor)obj.getAnchor();
            tba = otb.getBounds();
            shapeRange.setFirst(tba.getFirstRow(), tba.getFirstCol());
            shapeRange.setLast(tba.getLastRow(), tba.getLastCol());
            
            // Only shapes that touch the shifted area are classified. Directions 0 and 2 test
            // isBelowRange, 1 and 3 test isAboveRange, 5 and 7 test overlap, and the rest test
            // containment.
            if(shapeRange.intersects(shiftedArea)) {
                switch(dir){
                    case 0:
                    case 2:
                        if(isBelowRange(range, shapeRange, otb, tba)) {
                            shapeList.add(obj);
                        }
                        break;
                    case 1:
                    case 3:
                        if(isAboveRange(range, shapeRange, otb, tba)) {
                            shapeList.add(obj);
                        }
                        break;
                    case 5:
                    case 7:
                        if(isOverlappingShape(range, shapes, shapeRange, obj, otb, tba)) {
                            shapeList.add(obj);
                        }
                        break;
                    default:
                        if(isContainingShape(range, shapes, shapeRange, obj, otb, tba)) {
                            shapeList.add(obj);
                        }
                        break;
                }
            }
        }
        
        return shapeList;
    }

    
    private boolean isAboveRange(CellRange range, CellRange bound, ShapeAnchor otb, AnchorBounds tba) {
        boolean b = false;
        
        if(range.containsRows(bound.getFirstRow(), bound.getLastRow()) && bound.getFirstCol() < range.getFirstCol() && 
                Math.abs(bound.getLastCol() - range.getLastCol()) >= 0) {
            b = true;
        }
        
        return b;
    }

    
    private boolean isBelowRange(CellRange range, CellRange bound, ShapeAnchor otb, AnchorBounds tba) {
        boolean b = false;
        
        if(range.containsCols(bound.getFirstCol(), bound.getLastCol()) && bound.getFirstRow() < range.getFirstRow() 
                && Math.abs(bound.getLastRow() - range.getLastRow()) >= 0) {
            b = true;
        }
        
        return b;
    }

    
    private boolean isOverlappingShape(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape obj, ShapeAnchor otb, AnchorBounds tba) {
        boolean b = false;
        
        if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
            if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
                b = true;
            } else if(shapeRange.containsCols(range.getFirstCol(), range.getLastCol()) && 
                    range.getFirstCol() > shapeRange.getFirstCol() && range.getLastCol() < shapeRange.getLastCol()) {
                b = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() < range.getFirstCol() 
                    && Math.abs(shapeRange.getLastCol() - range.getLastCol()) >= 0) {
                b = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() >= range.getFirstCol()
                    && shapeRange.getLastCol() > range.getLastCol()) {
                b = true;
            }
        }
        
        return b;
    }

    
    private boolean isContainingShape(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape obj, ShapeAnchor otb, AnchorBounds tba) {
        boolean b = false;
        
        if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
            if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
                b = true;
            } else if(shapeRange.containsRows(range.getFirstRow(), range.getLastRow()) && 
                    range.getFirstRow() > shapeRange.getFirstRow() && range.getLastRow() < shapeRange.getLastRow()) {
                b = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() < range.getFirstRow() 
                    && Math.abs(shapeRange.getLastRow() - range.getLastRow()) >= 0) {
                b = true;
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() >= range.getFirstRow()
                    && shapeRange.getLastRow() > range.getLastRow()) {
                b = true;
            }
        }
        
        return b;
    }

    private void adjustShapes(CellRange range, byte dir) {
        Object obj = null;
        CellRange shiftedArea = this.shiftedArea(this.getWorkbook(), range, dir);
        CellRange shapeRange = new CellRange();
        ShapeAnchor otb;
        AnchorBounds tba;
        
        for(int i = 0; i < shapes.getShapeCount(); i++) {
            DrawingShape obj2 = shapes.getShape(i);
            // Shapes inside a container are skipped here too. Unlike getShapesInRange, embedded
            // charts are adjusted.
            if(shapeFilter.getContainer(obj2) != null) {
                continue;
            }
            otb = (ShapeAnchor)obj2.getAnchor();
            tba = otb.getBounds();
            shapeRange.setFirst(tba.getFirstRow(), tba.getFirstCol());
            shapeRange.setLast(tba.getLastRow(), tba.getLastCol());
            
            if(shapeRange.intersects(shiftedArea)) {
                switch(dir){
                    case 0:
                    case 2:
                        extendHorizontally(range, shapeRange, otb, tba);
                        break;
                    case 1:
                    case 3:
                        extendVertically(range, shapeRange, otb, tba);
                        break;                    
                    case 5:
                    case 7:
                        shiftShapeLeft(range, shapes, shapeRange, obj2, otb, tba);
                        break;
                    default:
                        shiftShapeUp(range, shapes, shapeRange, obj2, otb, tba);
                        break;
                }
            }
        }
    }

    
    private void shiftShapeUp(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape obj, ShapeAnchor otb, AnchorBounds tba) {
        AnchorBounds newBounds;
        
        // Only shapes whose columns lie within the range's columns are moved.
        if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
            // A shape lying wholly inside the range collapses onto its first row, with row offsets
            // 0 to 1.
            if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
                newBounds = new AnchorBounds(range.getFirstRow(), 0, shapeRange.getFirstCol(), 
                        tba.getFirstColOffset(), range.getFirstRow(), 1, shapeRange.getLastCol(), tba.getLastColOffset());
            } else if(shapeRange.containsRows(range.getFirstRow(), range.getLastRow()) && 
                    range.getFirstRow() > shapeRange.getFirstRow() && range.getLastRow() < shapeRange.getLastRow()) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), tba.getFirstColOffset(), 
                        shapeRange.getLastRow() - range.getRowCount(), tba.getLastRowOffset(), 
                        shapeRange.getLastCol(), tba.getLastColOffset());
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() < range.getFirstRow() 
                    && Math.abs(shapeRange.getLastRow() - range.getLastRow()) >= 0) {
                
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), tba.getFirstColOffset(), range.getFirstRow() - 1, 
                        256, 
                        shapeRange.getLastCol(), tba.getLastColOffset());
            } else if(range.intersects(shapeRange) && shapeRange.getFirstRow() >= range.getFirstRow() 
                    && shapeRange.getLastRow() > range.getLastRow()) {
                newBounds = new AnchorBounds(range.getFirstRow(), 0, shapeRange.getFirstCol(), 
                        tba.getFirstColOffset(), shapeRange.getLastRow() - range.getRowCount(), tba.getLastRowOffset(), 
                        shapeRange.getLastCol(), tba.getLastColOffset());
            } else {
                // A shape wholly below moves up by the row count. For example, removing rows 10 to
                // 12 takes rows 20 to 25 to 17 to 22.
                newBounds = new AnchorBounds(shapeRange.getFirstRow() - range.getRowCount(), tba.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), tba.getFirstColOffset(), 
                        shapeRange.getLastRow() - range.getRowCount(), tba.getLastRowOffset(), 
                        shapeRange.getLastCol(), tba.getLastColOffset());
            }
            // The new bounds are set into the shape's existing anchor object.
            otb.set(new ShapeAnchor(this, newBounds));
        }
    }

    
    private void shiftShapeLeft(CellRange range, IShapeList shapes, 
            CellRange shapeRange, DrawingShape obj, ShapeAnchor otb, AnchorBounds tba) {
        AnchorBounds newBounds;
        
        // Only shapes whose rows lie within the range's rows are moved.
        if(range.containsRows(shapeRange.getFirstRow(), shapeRange.getLastRow())) {
            // A shape lying wholly inside the range collapses onto its first column, with column
            // offsets 0 to 1.
            if(range.containsCols(shapeRange.getFirstCol(), shapeRange.getLastCol())) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), range.getFirstCol(), 
                        0, shapeRange.getLastRow(), tba.getLastRowOffset(), range.getFirstCol(), 1);
            } else if(shapeRange.containsCols(range.getFirstCol(), range.getLastCol()) && 
                    range.getFirstCol() > shapeRange.getFirstCol() && range.getLastCol() < shapeRange.getLastCol()) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), tba.getFirstColOffset(), shapeRange.getLastRow(), 
                        tba.getLastRowOffset(), shapeRange.getLastCol() - range.getColCount(), tba.getLastColOffset());
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() < range.getFirstCol() 
                    && Math.abs(shapeRange.getLastCol() - range.getLastCol()) >= 0) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), 
                        shapeRange.getFirstCol(), tba.getFirstColOffset(), shapeRange.getLastRow(), 
                        tba.getLastRowOffset(), range.getFirstCol() - 1, 
                        1024);
            } else if(range.intersects(shapeRange) && shapeRange.getFirstCol() >= range.getFirstCol() 
                    && shapeRange.getLastCol() > range.getLastCol()) {
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), range.getFirstCol(), 
                        0, shapeRange.getLastRow(), tba.getLastRowOffset(), 
                        shapeRange.getLastCol() - range.getColCount(), tba.getLastColOffset());
            } else {
                // A shape wholly to the right moves left by the column count. For example,
                // removing columns 4 to 5 takes columns 8 to 9 to 6 to 7.
                newBounds = new AnchorBounds(shapeRange.getFirstRow(), tba.getFirstRowOffset(), 
                        shapeRange.getFirstCol() - range.getColCount(), tba.getFirstColOffset(), 
                        shapeRange.getLastRow(), tba.getLastRowOffset(), 
                        shapeRange.getLastCol() - range.getColCount(), tba.getLastColOffset());
            }
            otb.set(new ShapeAnchor(this, newBounds));
        }        
    }
}
