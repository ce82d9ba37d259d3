/*
 * Holds a chart's series data and keeps each series' four link formulas (label, value, category
 * and trend) in step with sheet edits, parsing them into FormulaSpan records marked as chart
 * references. The collect*Bytes helpers read the raw formula bytes per series, the get*Records
 * methods parse those bytes, and getAllRecords and collectAllBytes join the four kinds in label,
 * category, value, trend order. The update, remove, shift and rename methods walk every series and
 * pass each non-null link formula to FormulaAdjuster. The FilterSpec methods route to those edits,
 * to the sheet or to the FilterState. refreshSeries recounts each series and then calls every
 * registered Refreshable.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaAdjuster;
import com.tf.cvcalc.doc.formula.FormulaManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Chart data whose series link formulas (label, value, category, trend) are kept in step with
 * sheet edits. The FilterSpec methods forward to a FilterState.
 */
public class ChartDataSet extends com.tf.cvcalc.doc.ChartDataBase implements FilterSpec{
	
	/**
	 * Holds Refreshable objects; notifyListeners casts each entry, so anything added through
	 * addAllListeners must be a Refreshable or notification fails with a ClassCastException.
	 */
	private Vector listeners = new Vector();
	/**
	 * Backs the FilterSpec criteria and enabled flag; it is created with the object and replaced
	 * only in clone, so the getters here do not meet a null state.
	 */
	private FilterState filterState = new FilterState();
	
	public ChartDataSet(SheetBase sheet){
		super(sheet);
	}
	
	public void addListener(Refreshable listener){
		listeners.add(listener);
	}
	
	public void removeListener(Refreshable listener){
		listeners.removeElement(listener);
	}
	
	public Vector getListeners(){
		return listeners;
	}

	/**
	 * Appends in the vector's order without checking for duplicates, so a listener already
	 * registered is refreshed twice per notification.
	 */
	public void addAllListeners(Vector vector) {
		for(int i = 0; i < vector.size(); i++) {
			listeners.add(vector.get(i));
		}
	}
	
	/**
	 * Listeners are refreshed in the order they were added.
	 */
	public void notifyListeners(){
		for(int x = 0; x < listeners.size(); ++x){
			((Refreshable)listeners.elementAt(x)).refresh();
		}
	}

	private void collectNonNull(ArrayList into, byte[][] bytes){
		if(bytes != null){
			for(int i = 0, count = bytes.length; i < count; ++i){
				if(bytes[i] != null)
					into.add(bytes[i]);
			}
		}
	}
	
	/**
	 * Returns one slot per series, null where a series has no label formula; with no series it
	 * returns an empty array rather than null, which getNameRecords then turns into null.
	 */
	private byte[][] collectLabelBytes(){
		int count = getSeriesCount();
		byte[][] labels = new byte[count][];
		if(count == 0)
			return labels;
		for(int i = 0; i < count; ++i){
			labels[i] = getSeries(i).getLabelLink().getFormula();
		}
		return labels;
	}

	/**
	 * Always two slots. Slot 0 takes the first category formula that parses. Slot 1 is decided by
	 * the last later series that parses: its bytes if its parsed span differs from slot 0, else null.
	 * Categories A, B, A therefore leave slot 1 null.
	 */
	private byte[][] collectCategoryBytes(){
		byte[][] cats = new byte[2][];
		int count = getSeriesCount();
		if(count == 0)
			return cats;
		byte[] bytes = null;
		FormulaSpan catRecord = null;
		FormulaManager manager = sheet.getWorkbook().getFormulaManager();
		for(int i = 0; i < count; ++i){
			bytes = getSeries(i).getCategoryLink().getFormula();
			if(bytes != null){
				// A formula that fails to parse leaves catRecord null, so the next non-null
				// category formula gets its turn at slot 0.
				if(catRecord == null){
					catRecord = manager.toFormulaSpan(bytes, sheet.getSheetIndex());
					if(catRecord != null){
						catRecord.setChartReference(true);
						cats[0] = bytes;
					}
				}else{
					// Later formulas are compared only with slot 0's span, never with each other,
					// so categories A, B, C leave C in slot 1.
					FormulaSpan otherRecord = manager.toFormulaSpan(bytes, sheet.getSheetIndex());
					if(otherRecord == null)
						continue;
					otherRecord.setChartReference(true);
					cats[1] = bytes;
					if(catRecord != null && catRecord.equals(otherRecord)){
						otherRecord = null;
						cats[1] = null;
					}
				}
			}
		}
		return cats;
	}

	/**
	 * Unlike collectLabelBytes, returns null rather than an empty array when there are no series;
	 * slots stay null for series without a value formula.
	 */
	private byte[][] collectValueBytes(){
		int count = getSeriesCount();
		if(count == 0)
			return null;
		byte[][] values = new byte[count][];
		for(int i = 0; i < count; ++i){
			values[i] = getSeries(i).getValueLink().getFormula();
		}
		return values;
	}
	
	/**
	 * Works like collectValueBytes on the trend links, returning null when there are no series.
	 */
	private byte[][] collectTrendBytes(){
		int count = getSeriesCount();
		if(count == 0)
			return null;
		byte[][] trendFormulas = new byte[count][];
		for(int i = 0; i < count; ++i){
			trendFormulas[i] = getSeries(i).getTrendLink().getFormula();
		}
		return trendFormulas;
	}
	
	/**
	 * Only non-null trend formulas are parsed, so trend formulas f, null, g over three series give
	 * two records whose positions no longer match series indexes. A null parse result stays in the
	 * array as a null entry. Returns null when there are no series or none has a trend formula.
	 */
	public FormulaSpan[] getTrendRecords(){
		//  Collect the trend formulas and parse them.
		byte[][] collected = null;
		collected = collectTrendBytes();
		if(collected != null && collected.length == 0)
			collected = null;
		if(collected != null){
			final int count = collected.length;
			FormulaSpan[] records;
			ArrayList newRecords = new ArrayList();
			FormulaManager manager = sheet.getWorkbook().getFormulaManager();
			for(int i = 0; i < count; ++i){
				if(collected[i] != null)
					newRecords.add(manager.toFormulaSpan(collected[i], sheet.getSheetIndex()));
			}
			if(newRecords.size() == 0)
				return null;
			records = new FormulaSpan[newRecords.size()];
			for(int i = 0; i < newRecords.size(); ++i){
				records[i] = (FormulaSpan) newRecords.get(i);
				if(records[i] != null)
					records[i].setChartReference(true);
			}
			return records;
		}
		return null;
	}
	
	/**
	 * The bytes chosen by collectCategoryBytes are parsed a second time here. The result has two
	 * records when both slots parse, one when only one does, and null when neither does.
	 */
	public FormulaSpan[] getCategoryRecords(){
		//  Collect the category formulas and parse them.
		FormulaSpan firstRecord = null,
			secondRecord = null;
		byte[][] collected = collectCategoryBytes();
		FormulaManager manager = sheet.getWorkbook().getFormulaManager();
		if(collected[0] != null)
			firstRecord = manager.toFormulaSpan(collected[0], sheet.getSheetIndex());
		if(collected[1] != null)
			secondRecord = manager.toFormulaSpan(collected[1], sheet.getSheetIndex());
		if(firstRecord != null && secondRecord != null){
			FormulaSpan[] records = new FormulaSpan[2];
			records[0] = firstRecord;
			records[1] = secondRecord;
			return records;
		}else if(firstRecord != null){
			FormulaSpan[] records = new FormulaSpan[1];
			records[0] = firstRecord;
			return records;
		}else if(secondRecord != null){
			FormulaSpan[] records = new FormulaSpan[1];
			records[0] = secondRecord;
			return records;
		}else
			return null;
	}
	
	/**
	 * Same shape as getTrendRecords, built from the value formulas.
	 */
	public FormulaSpan[] getValueSeriesRecords(){
		//  Collect the value formulas and parse them.
		byte[][] collected = null;
		collected = collectValueBytes();
		if(collected != null && collected.length == 0)
			collected = null;
		if(collected != null){
			final int count = collected.length;
			FormulaSpan[] records;
			ArrayList newRecords = new ArrayList();
			FormulaManager manager = sheet.getWorkbook().getFormulaManager();
			for(int i = 0; i < count; ++i){
				if(collected[i] != null)
					newRecords.add(manager.toFormulaSpan(collected[i], sheet.getSheetIndex()));
			}
			if(newRecords.size() == 0)
				return null;
			records = new FormulaSpan[newRecords.size()];
			for(int i = 0; i < newRecords.size(); ++i){
				records[i] = (FormulaSpan) newRecords.get(i);
				if(records[i] != null)
					records[i].setChartReference(true);
			}
			return records;
		}
		return null;
	}
	
	/**
	 * Builds a new set on the same sheet through the public constructor; chart and listeners are
	 * not set here.
	 */
	protected com.tf.cvcalc.doc.chart.ChartProxy createCopy(){
		return new ChartDataSet(sheet);
	}

	/**
	 * Returns a copy of itself.
	 */
	@Override
	public Object clone(){
		// The listener vector and filter state are replaced after the base clone, so the copy
		// starts with no listeners and a fresh FilterState, and changes to either do not reach the
		// original.
		ChartDataSet copy = (ChartDataSet)super.clone();
		copy.listeners = new Vector();
		copy.filterState = new FilterState();
		copy.setSheet(sheet);
		copy.setChart(chart);
		return copy;
	}
	
	/**
	 * Copies the contents of this proxy into the supplied one.
	 */
	@Override
	public void copyTo(com.tf.cvcalc.doc.chart.ChartProxy proxy){
		// proxy must be a ChartDataSet or the casts below throw. After the base copy only the
		// sheet and chart are set here, so the target keeps its own listeners and filter state.
		super.copyTo(proxy);
		((ChartDataSet)proxy).setSheet(sheet);
		((ChartDataSet)proxy).setChart(chart);
	}
	
	/**
	 * Sets both the category count and the value count of each series to the number of values
	 * getSeriesValues returns, or 0 when that is null; counts above 32767 wrap when cast to short.
	 * Listeners are notified once, after every series is updated.
	 */
	public void refreshSeries(){
		int count = getSeriesCount();
		com.tf.cvcalc.doc.chart.ChartSeries series = null;
		Double[] newData = null;
		for(int i = 0; i < count; ++i){
			series = getSeries(i);
			newData = getSeriesValues(i);
			series.getInfo().setCategoryCount((short)(newData == null 
					? 0 
					: newData.length));
			series.getInfo().setValueCount((short)(newData == null 
					? 0
					: newData.length));
		}
		notifyListeners();
	}
	
	/**
	 * Hands each non-null link formula of every series to FormulaAdjuster.updateReferences, along
	 * with this set's sheet index. Nothing is set back on the links and formula lengths are left
	 * as they were, so any change reaches a series only through the same byte arrays.
	 */
	public void updateReferences(int editSheet, com.tf.cvcalc.doc.CellRange range, int action, boolean isNew){
		int count = getSeriesCount();
		com.tf.cvcalc.doc.chart.ChartSeries series = null;
		byte[] origVals = null;
		byte[] origLabels = null;
		byte[] origCats = null;
		byte[] origTrendFormulas = null;
		for(int i = 0; i < count; ++i){
			series = getSeries(i);
			origLabels = series.getLabelLink().getFormula();
			origVals = series.getValueLink().getFormula();
			origCats = series.getCategoryLink().getFormula();
			origTrendFormulas = series.getTrendLink().getFormula();
			if(origLabels != null)
				FormulaAdjuster.updateReferences(sheet.getWorkbook(), origLabels, sheet.getSheetIndex(), editSheet, range,
						action, isNew);

			if(origVals != null)
				FormulaAdjuster.updateReferences(sheet.getWorkbook(), origVals, sheet.getSheetIndex(), editSheet, range,
						action, isNew);

			if(origCats != null)
				FormulaAdjuster.updateReferences(sheet.getWorkbook(), origCats, sheet.getSheetIndex(), editSheet, range,
						action, isNew);
			
			if(origTrendFormulas != null)
				FormulaAdjuster.updateReferences(sheet.getWorkbook(), origTrendFormulas, sheet.getSheetIndex(), editSheet, range,
						action, isNew);
		}
	}

	/**
	 * After each removal the link's stored length is reset from the array getFormula now returns,
	 * keeping the length field in step with the bytes.
	 */
	public void removeRange(int sheetNumber, int index) {
		int count = getSeriesCount();
		int i = 0;
		com.tf.cvcalc.doc.chart.ChartSeries series = null;
		byte[] origVals = null;
		byte[] origLabels = null;
		byte[] origCats = null;
		byte[] origTrendFormulas = null;

		for( ; i < count; ++i){
			series = getSeries(i);
			origLabels = series.getLabelLink().getFormula();
			origVals = series.getValueLink().getFormula();
			origCats = series.getCategoryLink().getFormula();
			origTrendFormulas = series.getTrendLink().getFormula();
			if( origLabels != null ){
				FormulaAdjuster.removeReferences( sheet.getWorkbook() , origLabels , sheetNumber , index );
				series.getLabelLink().setFormulaLength((short) series.getLabelLink().getFormula().length);
			}
			if( origVals != null ){
				FormulaAdjuster.removeReferences( sheet.getWorkbook() , origVals , sheetNumber , index );
				series.getValueLink().setFormulaLength((short) series.getValueLink().getFormula().length);
			}
			if( origCats != null ) {
				FormulaAdjuster.removeReferences( sheet.getWorkbook() , origCats , sheetNumber , index );
				series.getCategoryLink().setFormulaLength((short) series.getCategoryLink().getFormula().length);
			}
			if( origTrendFormulas != null ){
				FormulaAdjuster.removeReferences( sheet.getWorkbook() , origTrendFormulas , sheetNumber , index );
				series.getTrendLink().setFormulaLength((short) series.getTrendLink().getFormula().length);
			}
		}
	}

	/**
	 * FormulaAdjuster.shiftReferences returns new bytes, so each link first gets the shifted
	 * formula through setFormula and only then has its length read back from it; swapping the two
	 * steps would store the old length.
	 */
	public void shiftReferences(int fromSheet, com.tf.cvcalc.doc.CellRange range, int toSheet, com.tf.cvcalc.doc.CellRange target){
		int count = getSeriesCount();
		com.tf.cvcalc.doc.chart.ChartSeries series = null;
		byte[] origVals = null;
		byte[] origLabels = null;
		byte[] origCats = null;
		byte[] origTrendFormulas = null;
		for(int i = 0; i < count; ++i){
			series = getSeries(i);
			origLabels = series.getLabelLink().getFormula();
			origVals = series.getValueLink().getFormula();
			origCats = series.getCategoryLink().getFormula();
			origTrendFormulas = series.getTrendLink().getFormula();
			if(origLabels != null){
				series.getLabelLink().setFormula(FormulaAdjuster.shiftReferences(sheet.getWorkbook(), origLabels,
						sheet.getSheetIndex(), fromSheet, range, toSheet, target));
					
				series.getLabelLink().setFormulaLength((short)series.getLabelLink().getFormula().length);
			}
			if(origVals != null){
				series.getValueLink().setFormula(FormulaAdjuster.shiftReferences(sheet.getWorkbook(), origVals,
						sheet.getSheetIndex(), fromSheet, range, toSheet, target));
				series.getValueLink().setFormulaLength((short)series.getValueLink().getFormula().length);
			}
			if(origCats != null){
				series.getCategoryLink().setFormula(FormulaAdjuster.shiftReferences(sheet.getWorkbook(), origCats,
						sheet.getSheetIndex(), fromSheet, range, toSheet, target));
				
				series.getCategoryLink().setFormulaLength((short)series.getCategoryLink().getFormula().length);
			}
			if(origTrendFormulas != null){
				series.getTrendLink().setFormula(FormulaAdjuster.shiftReferences(sheet.getWorkbook(), origTrendFormulas,
						sheet.getSheetIndex(), fromSheet, range, toSheet, target));
				series.getTrendLink().setFormulaLength((short)series.getTrendLink().getFormula().length);
			}
		}
	}
	
	/**
	 * Like updateReferences, this works only on the arrays each link already holds: nothing is set
	 * back and lengths are not recomputed.
	 */
	public void renameReferences(int fromSheet, com.tf.cvcalc.doc.CellRange range){
		int count = getSeriesCount();
		com.tf.cvcalc.doc.chart.ChartSeries series = null;
		byte[] origVals = null;
		byte[] origLabels = null;
		byte[] origCats = null;
		byte[] origTrendFormulas = null;
		for(int i = 0; i < count; ++i){
			series = getSeries(i);
			origLabels = series.getLabelLink().getFormula();
			origVals = series.getValueLink().getFormula();
			origCats = series.getCategoryLink().getFormula();
			origTrendFormulas = series.getTrendLink().getFormula();
			if(origLabels != null)
				FormulaAdjuster.renameReferences(sheet.getWorkbook(), origLabels, fromSheet, range);

			if(origVals != null)
				FormulaAdjuster.renameReferences(sheet.getWorkbook(), origVals, fromSheet, range);

			if(origCats != null)
				FormulaAdjuster.renameReferences(sheet.getWorkbook(), origCats, fromSheet, range);

			if(origTrendFormulas != null)
				FormulaAdjuster.renameReferences(sheet.getWorkbook(), origTrendFormulas, fromSheet, range);

		}
	}

	// Fix-up the formula when the sheet's index has changed.
	private void fixReferences(byte[] formula, int oldSheetIndex, int shift) {

		// Only the sign of shift is used: any negative value moves references backward, and zero
		// or any positive value moves them forward.
		if (shift < 0) {
			FormulaAdjuster.shiftSheetBackward(sheet.getWorkbook(), formula, oldSheetIndex);
		} else {
			FormulaAdjuster.shiftSheetForward(sheet.getWorkbook(), formula, oldSheetIndex);
		}
	}
	
	/**
	 * Joins labels, categories, values and trends in that order, each freshly parsed. For example,
	 * two series sharing one category range, each with a label and a value, give label, label,
	 * category, value, value. Null parse results are kept, and null is returned when all four
	 * lists are empty.
	 */
	public FormulaSpan[] getAllRecords(){
		FormulaSpan[] labels = getNameRecords();
		FormulaSpan[] categories = getCategoryRecords();
		FormulaSpan[] values = getValueSeriesRecords();
		FormulaSpan[] trends = getTrendRecords();
		FormulaSpan[] combined = null;
		ArrayList allRecords = new ArrayList();
		if(labels != null){
			for(int x = 0; x < labels.length; ++x)
				allRecords.add(labels[x]);
		}
		if(categories != null){
			for(int x = 0; x < categories.length; ++x)
				allRecords.add(categories[x]);
		}
		if(values != null){
			for(int x = 0; x < values.length; ++x)
				allRecords.add(values[x]);
		}
		if(trends != null){
			for(int x = 0; x < trends.length; ++x)
				allRecords.add(trends[x]);
		}
		if(allRecords.size() == 0)
			return null;
		combined = new FormulaSpan[allRecords.size()];
		for(int x = 0; x < allRecords.size(); ++x){
			combined[x] = (FormulaSpan)allRecords.get(x);
			if(combined[x] != null)
				combined[x].setChartReference(true);
		}
		return combined;
	}
	
	/**
	 * Label formulas are parsed in series order, skipping series without one, so results are not
	 * indexed by series; no series or all-null labels give null.
	 */
	public FormulaSpan[] getNameRecords(){
		//  Collect the label formulas and parse them.
		byte[][] collected = collectLabelBytes();
		if(collected != null && collected.length == 0)
			collected = null;
		if(collected != null){
			final int count = collected.length;
			FormulaSpan[] names = new FormulaSpan[count];
			ArrayList newRecords = new ArrayList();
			FormulaManager manager = sheet.getWorkbook().getFormulaManager();
			for(int i = 0; i < count; ++i){
				if(collected[i] != null)
					newRecords.add(manager.toFormulaSpan(collected[i], sheet.getSheetIndex()));
			}
			if(newRecords.size() == 0)
				return null;
			names = new FormulaSpan[newRecords.size()];
			for(int i = 0; i < newRecords.size(); ++i){
				names[i] = (FormulaSpan) newRecords.get(i);
				if(names[i] != null)
					names[i].setChartReference(true);
			}
			return names;
		}
		return null;
	}
	
	/**
	 * Returns raw bytes in the same label, category, value, trend order as getAllRecords, leaving
	 * out nulls. Categories add at most two arrays, and only ones that parsed; the other kinds are
	 * not parsed at all.
	 */
	public ArrayList collectAllBytes() {

		ArrayList allCells = new ArrayList();
		byte[][] labels = collectLabelBytes();
		byte[][] cats = collectCategoryBytes();
		byte[][] values = collectValueBytes();
		byte[][] trendFormulas = collectTrendBytes();
		collectNonNull(allCells, labels);
		collectNonNull(allCells, cats);
		collectNonNull(allCells, values);
		collectNonNull(allCells, trendFormulas);
		return allCells;
	}

	/**
	 * Orders data sets by getOrder, ascending: with orders 2 and 5, the set with order 2 gets -1.
	 * Anything that is not a ChartDataSet, null included, compares as 1.
	 */
	public int compareTo(Object o){
		if(o instanceof ChartDataSet){
			ChartDataSet other = (ChartDataSet)o;
			if(other.getOrder() > getOrder())
				return -1;
			if(other.getOrder() < getOrder())
				return 1;
			return 0;
		}				
		return 1;
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#getSheetIndex()
	 */
	public int getSheetIndex() {
		return sheet.getSheetIndex();
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#getCriteria()
	 */
	public Criterion[] getCriteria() {
		return filterState.getCriteria();
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#isEnabled()
	 */
	public boolean isEnabled() {
		return filterState.isEnabled();
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#setCriteria(com.tf.cvcalc.doc.Criterion[])
	 */
	public void setCriteria(Criterion[] criteria) {
		filterState.setCriteria(criteria);		
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		filterState.setEnabled(enabled);
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#getSheetIndexFor(com.tf.cvcalc.doc.Workbook)
	 */
	public int getSheetIndexFor(Workbook newWb) {
		// The workbook argument is not consulted; the index comes from this set's own sheet.
		return getSheetIndex();
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#applyToRange(com.tf.cvcalc.doc.Workbook, int, com.tf.cvcalc.doc.CellRange, int, boolean)
	 */
	public void applyToRange(Workbook newWb, int editSheet, com.tf.cvcalc.doc.CellRange area,
		int action, boolean isNew) {
		// editSheet is passed on as the edited sheet; newWb is ignored.
		updateReferences(editSheet, area, action, isNew);
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#applyToRangeBetween(com.tf.cvcalc.doc.Workbook, int, com.tf.cvcalc.doc.CellRange, int, com.tf.cvcalc.doc.CellRange)
	 */
	public void applyToRangeBetween(Workbook newWb, int fromSheet, com.tf.cvcalc.doc.CellRange source,
		int toSheet, com.tf.cvcalc.doc.CellRange target) {
		// newWb is not used; the move goes through shiftReferences on this set's series.
		shiftReferences(fromSheet, source, toSheet, target);
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#applyToSingle(com.tf.cvcalc.doc.Workbook, int, com.tf.cvcalc.doc.CellRange)
	 */
	public void applyToSingle(Workbook newWb, int fromSheet, com.tf.cvcalc.doc.CellRange range) {
		// newWb is not used; renameReferences does the work.
		renameReferences(fromSheet, range);
	}

	/**
	 * @see com.tf.calc.doc.FilterSpec#applyTo(com.tf.cvcalc.doc.Workbook)
	 */
	public void applyTo(Workbook newWb) {
		// The workbook argument is not used; applying here means recounting the series and
		// refreshing listeners.
		refreshSeries();
	}
}
