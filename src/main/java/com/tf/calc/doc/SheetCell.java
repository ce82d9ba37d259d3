/*
 * Represents an array formula spread over a cell range on one sheet, and also acts as a node in a
 * row-grouping tree and as a filter spec. applyTo evaluates the shared formula once per member
 * cell and writes each result into that cell. The edit methods rewrite the formula bytes through
 * FormulaAdjuster when rows, columns or sheets change. Filter criteria live in a FilterState
 * created on first set, while the collapsed, visited, visible, selected and parent fields hold the
 * grouping state that clone copies.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.formula.ArrayEvaluator;
import com.tf.cvcalc.doc.formula.FormulaAdjuster;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;
import com.tf.cvcalc.doc.formula.FormulaTokens;

import java.util.List;

public class SheetCell extends com.tf.cvcalc.doc.ArrayFormula implements RowGroupNode {

	/**
	 * The sheet the range lives on; it is used for evaluation, for every FormulaAdjuster call and
	 * as the first key in compareTo.
	 */
	private int sheetIndex;
	private boolean collapsed = false; //  Collapsed
	private boolean visited = false; //  Visited
	private boolean dirty; //  Selected
	private boolean visible; //  Visible
	/**
	 * Set by addChild. isSummary is true when this is the very object CellData.NULL_CELL, and
	 * clone shares the same reference.
	 */
	private RowGroupNode parent;
	/**
	 * Null until setEnabled or setCriteria runs; getCriteria returns null and isEnabled false then.
	 */
	private FilterState filterState;
	
	public SheetCell(int sheet, com.tf.cvcalc.doc.CellRange bounds, byte[] parsedFormula, byte type){
		super(bounds, parsedFormula, type);
		sheetIndex = sheet;
	}
	
	/**
	 * Evaluates the formula for every cell of the range, using that cell's offset from the
	 * top-left corner; for range B2:C3, cell C3 gets row 1, col 1. When evaluation yields a
	 * two-dimensional array, the element at that offset is picked, and a FunctionException there
	 * becomes an ErrorValue carrying its code. Each sheet cell must be a CellData. Nothing happens
	 * when wb has no sheet at sheetIndex.
	 */
	public void applyTo(com.tf.cvcalc.doc.Workbook wb) {
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		SheetBase sheet = wb.getSheet(sheetIndex);
		if(sheet == null){
			return;
		}
		
		for(int i = bounds.getFirstRow(); i <= bounds.getLastRow(); ++i){
			for(int x = bounds.getFirstCol(); x <= bounds.getLastCol(); ++x){
				CellData data = (CellData)sheet.getCell(i, x);
				int row = i - bounds.getFirstRow();
				int col = x - bounds.getFirstCol();
				
				try {
					byte[] formula = getFormula();
					Object value = wb.getFormulaManager().getEvaluator().evaluate(FormulaEvaluator.ARRAY, formula, getSheetIndex(), bounds.getFirstRow(), bounds.getFirstCol(), row, col, bounds);
					if (value instanceof Object[][]){
						try{
							value = ArrayEvaluator.getValueAt(FormulaEvaluator.ARRAY,
								wb, sheetIndex, (byte)64, value, row, col);
						}catch(com.tf.cvcalc.base.func.FunctionException e){
							value = new com.tf.cvcalc.base.formula.ErrorValue(e.getErrorCode());
						}
					}
					data.setValue(wb, value);
				} catch (com.tf.cvcalc.doc.formula.FormulaException e) {
					//  A failed evaluation stores #VALUE!, as CellData.applyTo does.
					data.setErrorValue(FormulaTokens.ERROR_VALUE);
				}
			}
		}
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#getCriteria()
	 */
	public Criterion[] getCriteria() {
		
		return filterState != null ?
			filterState.getCriteria() : null;
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#getSheetIndex()
	 */
	public int getSheetIndex() {
		
		return sheetIndex;
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#isEnabled()
	 */
	public boolean isEnabled() {

		return filterState != null && filterState.isEnabled();
	}

	/**
	 * Creates the FilterState on first use, so a cell that has never been given criteria or an
	 * enabled flag holds none.
	 */
	public void setEnabled(boolean enabled) {

		if(filterState == null){
			filterState = new FilterState();
		}
		filterState.setEnabled(enabled);
	}

	public void setCriteria(Criterion[] criteria){

		if(filterState == null){
			filterState = new FilterState();
		}
		filterState.setCriteria(criteria);
	}
	
	/**
	 * editSheet is not passed on. This cell's sheetIndex fills both sheet arguments of
	 * FormulaAdjuster.updateReferences, which also gets the top-left row and column.
	 */
	public void applyToRange(com.tf.cvcalc.doc.Workbook wb,
		int editSheet,
		com.tf.cvcalc.doc.CellRange area,
		int action,
		boolean isNewWorkbook){
		
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		FormulaAdjuster.updateReferences(wb, getFormula(), getSheetIndex(), bounds.getFirstRow(), bounds.getFirstCol(), sheetIndex,
			area, action, isNewWorkbook);
	}
	
	/**
	 * editSheet is not used; references are renamed against this cell's own sheet index, in the
	 * array getFormula returns.
	 */
	public void applyToSingle(com.tf.cvcalc.doc.Workbook wb, int editSheet, com.tf.cvcalc.doc.CellRange area) {
		
		FormulaAdjuster.renameReferences(wb, getFormula(), sheetIndex, area);
	}

	/**
	 * The range formula is shifted first, then every member cell's formula when the sheet index
	 * has a sheet, all with the same sameSheet flag.
	 */
	public void applyToRangeBetween(com.tf.cvcalc.doc.Workbook wb,
		int fromSheet,
		com.tf.cvcalc.doc.CellRange source,
		int destSheet,
		com.tf.cvcalc.doc.CellRange destination){
		
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		SheetBase sheet = wb.getSheet(sheetIndex);
		// True only when the top-left cell lies inside destination and this range is on destSheet.
		// It is worked out before the shift, so it reflects the old position.
		boolean sameSheet = (destination.contains(new com.tf.cvcalc.doc.CellRange(bounds.getFirstRow(),bounds.getFirstCol(),bounds.getFirstRow(),bounds.getFirstCol())) && sheetIndex == destSheet);
		//  Adjust the formula.
		setFormula(FormulaAdjuster.shiftReferences(wb, getFormula(), sheetIndex, fromSheet, source, destSheet, destination, sameSheet));
		if(sheet == null){
			return;
		}
		//  Adjust each cell's formula.
		for(int i = bounds.getFirstRow(); i <= bounds.getLastRow(); ++i){
			for(int x = bounds.getFirstCol(); x <= bounds.getLastCol(); ++x){
				// Each cell must be a CellData; the cell's own compiled bytes from getPtg are
				// shifted, not a copy of the range formula.
				CellData data = (CellData)sheet.getCell(i, x);
				data.setCompiledFormula(FormulaAdjuster.shiftReferences(wb, data.getPtg(), sheetIndex, fromSheet, source, destSheet, destination, sameSheet));
			}
		}
	}
	
	/**
	 * Every cell receives the same reference to the top-left cell. Only the top-left cell gets the
	 * style resolved from style; the rest keep their own. wb must be a Workbook.
	 */
	public void fillCellStyle(com.tf.cvcalc.doc.Workbook wb, int fromSheet, short style) {
		
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		// Cells are taken from fromSheet, not from this range's own sheetIndex.
		SheetBase sheet = wb.getSheet(fromSheet);
		byte[] reference = wb.getFormulaManager().getReferenceBuilder().buildReference(wb, bounds.getFirstRow(), bounds.getFirstCol());
		// Walks from the bottom-right cell to the top-left, so the top-left cell is written last.
		// Each other cell's current style index is read before setCell replaces that cell.
		for(int r = bounds.getLastRow(); r>= bounds.getFirstRow(); --r){
			for(int c = bounds.getLastCol(); c >= bounds.getFirstCol(); --c){
				short styleIndex;
				if(r == bounds.getFirstRow() && c == bounds.getFirstCol()){
					styleIndex = ((Workbook) wb).getStyleIndex(fromSheet,r,c, style);
				}else{
					styleIndex = sheet.getCellStyleIndex(r, c);
				}
				sheet.setCell(r, c, reference, null, (byte)0,styleIndex);
			}
		}
	}
	
	/**
	 * The criteria passed here and in referencesAny are null while no FilterState exists, that is,
	 * before setEnabled or setCriteria has run.
	 */
	public List collectReferences(CalcDocument doc, int row) {
		
		return CellData.findArrayFormulasAt(getCriteria(), doc, row);
	}

	public boolean referencesAny(CalcDocument doc) {
		
		return CellData.hasMultiCellArray(getCriteria(), doc);
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		
		// Orders by sheet index, then first row, then first column of the top-left cell,
		// ascending: this at sheet 0 row 5 against another at sheet 0 row 3 gives 1. A CellData is
		// compared by its own sheet, row and column; any other type, null included, gives -1.
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		int otherSheet, otherRow, otherCol;
		if(o instanceof CellData){
			CellData customCell = (CellData)o;
			otherSheet = customCell.getSheetIndex();
			otherRow = customCell.getRow();
			otherCol = customCell.getColumn();
		}else if(o instanceof SheetCell){
			SheetCell customCell = (SheetCell)o;
			com.tf.cvcalc.doc.CellRange r = customCell.getRange();
			otherSheet = customCell.getSheetIndex();
			otherRow = r.getFirstRow();
			otherCol = r.getFirstCol();
		}else
			return -1;
		if(otherSheet > getSheetIndex())
			return -1;
		if(otherSheet < getSheetIndex())
			return 1;
		if(otherRow > bounds.getFirstRow())
			return -1;
		if(otherRow < bounds.getFirstRow())
			return 1;
		if(otherCol > bounds.getFirstCol())
			return -1;
		if(otherCol < bounds.getFirstCol())
			return 1;
		return 0;
	}
	
	public String toString(){
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		return "sheet = " + getSheetIndex() + ", row = " + bounds.getFirstRow() + ", col = " + bounds.getFirstCol(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Reports the collapsed field that setCollapsed writes.
	 */
	public boolean isCollapsed() {
		return collapsed;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		// The same flag also goes to the inherited setSelected.
		setSelected(collapsed);
	}

	/**
	 * True only when parent is the exact object CellData.NULL_CELL; a null parent gives false.
	 */
	public boolean isSummary() {
		return parent == CellData.NULL_CELL;
	}

	/**
	 * The given node is stored as this node's parent, replacing any earlier one; no child list is
	 * kept.
	 */
	public void addChild(RowGroupNode node) {
		this.parent = node;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public boolean isSelected() {
		return dirty;
	}

	public RowGroupNode getParent() {
		return parent;
	}
	
	public boolean isVisited() {
		return visited;
	}

	
	public void setVisited(boolean visited) {
		this.visited = visited;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// The formula bytes are copied into a new array and the range is cloned, so in-place edits
		// to the copy's bytes do not touch the original's array. parent is shared, and filterState
		// is not copied, so the copy starts with null criteria and isEnabled false.
		byte[] formulaCopy = null;
		if( formula != null) {
			formulaCopy = new byte[formula.length];
			System.arraycopy( formula, 0, formulaCopy, 0 , formula.length );   
		}
		SheetCell copy = new SheetCell(sheetIndex, (com.tf.cvcalc.doc.CellRange)range.clone(),formulaCopy, type);
		copy.collapsed = collapsed;
		copy.visited = visited;
		copy.parent = parent;
		copy.dirty = dirty;
		copy.visible = visible;
		return copy;
	}
}
