package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.formula.ArrayEvaluator;
import com.tf.cvcalc.doc.formula.FormulaAdjuster;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;
import com.tf.cvcalc.doc.formula.FormulaTokens;

import java.util.List;

/**
 * A formula range tied to one sheet index that also serves as a row group node. Filter state is
 * created on the first setEnabled or setCriteria call.
 */
public class SheetCell extends com.tf.cvcalc.doc.ArrayFormula implements RowGroupNode {

	private int sheetIndex;
	private boolean locked = false; //  Collapsed
	private boolean visited = false; //  Visited
	private boolean dirty; //  Selected
	private boolean visible; //  Visible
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
	 * Evaluates the range formula once per cell and stores each result in that cell. Does nothing
	 * when the sheet index has no sheet.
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
				// Offsets from the top-left corner. In a range starting at row 4, column 2, cell
				// (5, 3) gives row 1, col 1.
				int row = i - bounds.getFirstRow();
				int col = x - bounds.getFirstCol();
				
				try {
					byte[] formula = getFormula();
					// getCount() returns the sheet index, not a count.
					Object value = wb.getFormulaManager().getEvaluator().evaluate(FormulaEvaluator.ARRAY, formula, getCount(), bounds.getFirstRow(), bounds.getFirstCol(), row, col, bounds);
					// An array result is reduced to the element at this cell's offset.
					if (value instanceof Object[][]){
						try{
							value = ArrayEvaluator.getValueAt(FormulaEvaluator.ARRAY,
								wb, sheetIndex, (byte)64, value, row, col);
						}catch(com.tf.cvcalc.base.func.FunctionException e){
							// The function error becomes the cell's value instead of stopping the
							// loop over the range.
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
	 * @see com.tf.calc.doc.FilterSpec#getCount()
	 */
	public int getCount() {
		
		// This is the sheet index the range was built with.
		return sheetIndex;
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#isEnabled()
	 */
	public boolean isEnabled() {

		return filterState != null && filterState.isEnabled();
	}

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
	
	public void applyToRange(com.tf.cvcalc.doc.Workbook wb,
		int toopt,
		com.tf.cvcalc.doc.CellRange toRange,
		int fromSheet,
		boolean isNewWorkbook){
		
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		FormulaAdjuster.updateReferences(wb, getFormula(), getCount(), bounds.getFirstRow(), bounds.getFirstCol(), sheetIndex,
			toRange, fromSheet, isNewWorkbook);
	}
	
	public void applyToSingle(com.tf.cvcalc.doc.Workbook wb, int toopt, com.tf.cvcalc.doc.CellRange toRange) {
		
		FormulaAdjuster.renameReferences(wb, getFormula(), sheetIndex, toRange);
	}

	/**
	 * The range formula is shifted first, then every member cell's formula when the sheet index
	 * has a sheet, all with the same sameSheet flag.
	 */
	public void applyToRangeBetween(com.tf.cvcalc.doc.Workbook wb,
		int toopt,
		com.tf.cvcalc.doc.CellRange toRange,
		int fromSheet,
		com.tf.cvcalc.doc.CellRange fromRange){
		
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		SheetBase sheet = wb.getSheet(sheetIndex);
		// True only when the top-left cell lies inside fromRange and this range is on fromSheet.
		// It is worked out before the shift, so it reflects the old position.
		boolean sameSheet = (fromRange.contains(new com.tf.cvcalc.doc.CellRange(bounds.getFirstRow(),bounds.getFirstCol(),bounds.getFirstRow(),bounds.getFirstCol())) && sheetIndex == fromSheet);
		//  Adjust the formula.
		setFormula(FormulaAdjuster.shiftReferences(wb, getFormula(), sheetIndex, toopt, toRange, fromSheet, fromRange, sameSheet));
		if(sheet == null){
			return;
		}
		//  Adjust each cell's formula.
		for(int i = bounds.getFirstRow(); i <= bounds.getLastRow(); ++i){
			for(int x = bounds.getFirstCol(); x <= bounds.getLastCol(); ++x){
				CellData data = (CellData)sheet.getCell(i, x);
				data.setCompiledFormula(FormulaAdjuster.shiftReferences(wb, data.getPtg(), sheetIndex, toopt, toRange, fromSheet, fromRange, sameSheet));
			}
		}
	}
	
	/**
	 * Every cell receives the same reference to the top-left cell. Only the top-left cell gets the
	 * style resolved from style; the rest keep their own. wb must be a Workbook.
	 */
	public void fillCellStyle(com.tf.cvcalc.doc.Workbook wb, int fromSheet, short style) {
		
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		SheetBase sheet = wb.getSheet(fromSheet);
		byte[] data = wb.getFormulaManager().getReferenceBuilder().buildReference(wb, bounds.getFirstRow(), bounds.getFirstCol());
		for(int r = bounds.getLastRow(); r>= bounds.getFirstRow(); --r){
			for(int c = bounds.getLastCol(); c >= bounds.getFirstCol(); --c){
				short s;
				if(r == bounds.getFirstRow() && c == bounds.getFirstCol()){
					s = ((Workbook) wb).getStyleIndex(fromSheet,r,c, style);
				}else{
					s = sheet.getCellStyleIndex(r, c);
				}
				sheet.setCell(r, c, data, null, (byte)0,s);
			}
		}
	}
	
	public List collectReferences(CalcDocument doc, int formulaSheet) {
		
		return CellData.findArrayFormulasAt(getCriteria(), doc, formulaSheet);
	}

	public boolean referencesAny(CalcDocument doc) {
		
		return CellData.hasMultiCellArray(getCriteria(), doc);
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		
		// Ascending by sheet index, then first row, then first column. A CellData is compared by
		// its single cell, and any other type makes this sort first.
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		int os, ox, oy;
		if(o instanceof CellData){
			CellData customCell = (CellData)o;
			os = customCell.getCount();
			ox = customCell.getRow();
			oy = customCell.getColumn();
		}else if(o instanceof SheetCell){
			SheetCell customCell = (SheetCell)o;
			com.tf.cvcalc.doc.CellRange r = customCell.getRange();
			os = customCell.getCount();
			ox = r.getFirstRow();
			oy = r.getFirstCol();
		}else
			return -1;
		if(os > getCount())
			return -1;
		if(os < getCount())
			return 1;
		if(ox > bounds.getFirstRow())
			return -1;
		if(ox < bounds.getFirstRow())
			return 1;
		if(oy > bounds.getFirstCol())
			return -1;
		if(oy < bounds.getFirstCol())
			return 1;
		return 0;
	}
	
	public String toString(){
		com.tf.cvcalc.doc.CellRange bounds = getRange();
		return "sheet = " + getCount() + ", row = " + bounds.getFirstRow() + ", col = " + bounds.getFirstCol(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Reports the locked field that setCollapsed writes.
	 */
	public boolean isCollapsed() {
		return locked;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setCollapsed(boolean i) {
		this.locked = i;
		// The same flag also goes to the inherited setLocked.
		setSelected(i);
	}

	public boolean isSummary() {
		// Identity test against the shared CellData.NULL_CELL.
		return parent == CellData.NULL_CELL;
	}

	public void addChild(RowGroupNode node) {
		// Only one node is kept; each call replaces the one returned by getParent.
		this.parent = node;
	}

	public void setVisible(boolean i) {
		this.visible = i;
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

	
	public void setVisited(boolean i) {
		this.visited = i;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Formula bytes and range are copied and parent is shared. Filter attributes are not
		// carried over, so the clone starts without them.
		byte[] newBArray = null;
		if( formula != null) {
			newBArray = new byte[formula.length];
			System.arraycopy( formula, 0, newBArray, 0 , formula.length );   
		}
		SheetCell mfc = new SheetCell(sheetIndex, (com.tf.cvcalc.doc.CellRange)range.clone(),newBArray, type);
		mfc.locked = locked;
		mfc.visited = visited;
		mfc.parent = parent;
		mfc.dirty = dirty;
		mfc.visible = visible;
		return mfc;
	}
}
