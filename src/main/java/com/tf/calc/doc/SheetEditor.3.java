package com.tf.calc.doc;

import com.tf.calc.doc.event.RangeChangeListener;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.formula.calculation.CalculationManager;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.calc.doc.util.OutlineLevels;
import com.tf.cvcalc.base.format.CellStyle;
import com.tf.cvcalc.base.format.FormatCache;
import com.tf.cvcalc.base.format.StyleRecord;
import com.tf.cvcalc.base.util.CellSpan;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.ArrayFormulaList;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.SectionData;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.formula.FormulaCompiler;
import com.tf.cvcalc.doc.formula.FormulaException;
import com.tf.cvcalc.doc.formula.FormulaShifter;
import com.tf.cvcalc.doc.util.BaseCell;

import java.util.ArrayList;

/**
 * Editing operations of a worksheet: cell input, formulas, array formulas
 * and formatting of the current selection.
 */
public class SheetEditor extends SheetBase implements OutlineLevels {

  private FormatCache byteStore = new FormatCache();

  private ComposerBase context;

  private Refreshable2 chartData = null;

  private FormulaCalculator calculator = new FormulaCalculator(this);

  private int anchorRow = 0, anchorCol = 0;

  private CellSpan doubleParser = new CellSpan();
  private SectionData[] bandsPrimary;
  private SectionData[] bandsSecondary;
  private RangeChangeListener changeListener2 = null;

  /** Removes an array formula from the dependency table. */
  public final void removeArrayFormula(SheetCell p_objCell) {

    // Only the dependency entry goes; the array list is unchanged.
    getDependencies().unregister(p_objCell);
  }

  /** Enters an array formula over the given range. */
  public final void addArrayFormula(String p_strText, CellRange p_objRange, boolean p_bolTruncate) throws FormulaException, CircularReferenceException {

    FormulaCompiler objFormulaCompiler = ((Workbook)getDocument()).getFormulaSupport().getCompiler();
    // Compiled before anything changes, so a FormulaException leaves the array list untouched.
    byte[] p_btaFormula = objFormulaCompiler.compileArray(p_strText, true);
    // The range is cloned so the stored array keeps its bounds if the caller's range object
    // changes later.
    SheetCell objSheetCell = new SheetCell(getSheetIndex(), (CellRange)p_objRange.clone(), p_btaFormula, (byte)0);

    getArrayFormulas().add(objSheetCell);

    // The shared index from compileArray binds the cell. The cell is already in the list before it
    // is bound and registered.
    short sharedIndex = objFormulaCompiler.getSharedIndex();
    objSheetCell.bind(wb, getSheetIndex(), sharedIndex);
    getDependencies().register(objSheetCell);
  }

  public void setCellContent(SelectionRange p_objCursor, String p_strText, boolean p_bolFormula, boolean p_bolTruncate, String p_strEncoding) {

  // The active cell is parsed first; applyCellAttributes reads it back as the source for the rest
  // of the selection.
  parseAndSetInput(p_objCursor, p_strText, p_objCursor.getActiveRow(), p_objCursor.getActiveCol(), p_strEncoding);

  if (p_bolFormula) {
      applyCellAttributes(p_objCursor, p_strText, p_objCursor.getActiveRow(), p_objCursor.getActiveCol(), p_strEncoding);
  }

  }

  /**
   * Copies the value at (p_nRow, p_nCol) to every cell of every selection range: last range first,
   * rows and columns from the end. Targets keep their own style index, except text targets that
   * may get a derived copy. A source that is not text, number, boolean or error clears the
   * targets' data but keeps their style.
   */
  private void applyCellAttributes(SelectionRange p_objCursor, String p_strText, int p_nRow, int p_nCol, String p_strEncoding) {

  prepareRange(p_objCursor);

  // findCell must return a cell here; null would throw.
  BaseCell objCellData = findCell(p_nRow, p_nCol);

  if (objCellData.isText()) {

      // Text runs and style are read from the source once, before the loop overwrites cells, the
      // source included.
      com.tf.cvcalc.base.text.TextRun[] p_btaFillEdges = getTextRuns(p_nRow, p_nCol);
      CellStyle destFormat = getCellStyle(p_nRow, p_nCol);

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          // rows in the outer loop, columns in the inner one, both from the end
          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply formatting

                // a derived source style makes the target style derived as well
                if (destFormat.isDerived() && !getCellStyle(j, k).isDerived()) {

                    CellStyle objStyleSheetFontFormat = getCellStyle(j, k);

                    // The target's style is flagged before it is added to the table, so the new
                    // entry carries the flag. The target then uses the returned index.
                    objStyleSheetFontFormat.setDerived(true);

                    short objStyleSheetFont = (short)getDocument().getCellStyles().add(objStyleSheetFontFormat);

                    setRangeValue(j, k, objCellData.getText(), objStyleSheetFont);
                }
                else {

                    setRangeValue(j, k, objCellData.getText(), getStyleIndex(j, k));
                }

                if (p_btaFillEdges != null) {

                    setTextRuns(j, k, p_btaFillEdges);
                }

                setCellTag(j, k, p_strEncoding);
              }
          }
      }
  }
  else if (objCellData.isNumber()) {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply format

                  setRangeValue(j, k, objCellData.getNumber(), getStyleIndex(j, k));
              }
          }
      }
  }
  else if (objCellData.isBoolean()) {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply format

                  setRangeValue(j, k, objCellData.getBoolean(), getStyleIndex(j, k));
              }
          }
      }
  }
  else if (objCellData.isError()) {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // apply format

                  setRangeValue(j, k, objCellData.getError(), getStyleIndex(j, k));
              }
          }
      }
  }
  else {

      for (int i = p_objCursor.getRangeCount() - 1; i > -1; --i) {

          CellRange objRange = p_objCursor.getRange(i);

          for (int j = objRange.getLastRow(); j >= objRange.getFirstRow(); --j) {

              for (int k = objRange.getLastCol(); k >= objRange.getFirstCol(); --k) {

                // Read before the cell is cleared and written back after, so clearing keeps each
                // cell's formatting.
                short styleSheetFont = getStyleIndex(j, k);

                // remove the object
                setCellData(j, k, (BaseCell)null);

                // but keep the style index
                setStyleIndex(j, k, styleSheetFont);
              }
          }
      }
  }
  }


  /**
   * First checks the active cell against existing array formulas, then enters the text as an array
   * formula, a formula shared over the selection, a single formula, or a plain value. A selection
   * that covers only part of an array is refused before anything changes.
   */
  public final void setCellFormula(SelectionRange p_cursor, java.lang.String p_formula,
          boolean p_a1RefStyle, boolean p_isShareCell, boolean p_isArray, String p_name)
      throws FormulaException, CircularReferenceException {

      int nRow = p_cursor.getActiveRow();
      int nCol = p_cursor.getActiveCol();

      CalculationManager cal = ((Workbook)getDocument()).getCalculation();

      ArrayFormulaList arrayList = getArrayFormulas();
      ArrayFormula mcArray = arrayList.find(nRow, nCol);

      if(mcArray != null) {
          CellRange area = p_cursor.getBounds();

          if(area.equals(mcArray.getRange())
                  || area.contains(mcArray.getRange())) {

              // Covering a whole multi-cell array is allowed only for an array or shared entry.
              if(!p_isArray && !p_isShareCell && !mcArray.getRange().isSingleCell())
                  throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);

              // A shared entry drops the array at the active cell here; for an array entry, old
              // arrays are removed further down.
              if(p_isShareCell)
                  arrayList.removeAt(arrayList.indexOf(nRow, nCol));

          } else if(mcArray.getRange().contains(area)) {

              if(p_isArray) {
                  // An array entry inside an existing array widens the last selection range to
                  // that whole array, so the array is entered again as one.
                  p_cursor.setRange(p_cursor.getRangeCount() - 1, mcArray.getRange());
              } else
                  throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);
          } else
              throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);
      }

      String formula = convertToFormula(p_formula);

      if (formula != null) {
          formula = quoteSheetRefs(formula);

          if (p_isArray) {
              // Bounds are read before insertCells, so the new array covers the selection as it
              // was before insertion.
              CellRange cursor = p_cursor.getBounds();

              CellRange cursorRange = p_cursor.getBounds();

              ArrayFormulaList updatedArray = arrayList.findIn(cursorRange);
              int updatedCount = updatedArray.size();
              ArrayFormulaList oldArray = updatedArray.findWithin(cursorRange);

              // Every array touching the selection must lie wholly inside it. If the two counts
              // differ, one reaches outside and the entry is refused.
              if(updatedCount != oldArray.size()) {
                  throw new FormulaException(
                          CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                          -1, -1, null);
              }

              insertCells(p_cursor);

              // Old arrays leave the list only after the count check has passed.
              arrayList.removeAll(oldArray);

              addArrayFormula(formula, cursor, p_a1RefStyle);
          } else if (p_isShareCell) {
              CellRange cursor = p_cursor.getBounds();

              FormulaCompiler objFormulaCompiler = ((Workbook)getDocument()).getFormulaSupport().getCompiler();
              // Compiled once for the whole block; the shared index comes from this compile.
              byte[] p_btaFormula = objFormulaCompiler.compile(formula, true);
              short sharedIndex = objFormulaCompiler.getSharedIndex();

              // Cells are visited from the bottom-right corner. The top-left cell comes last and
              // shifts p_btaFormula itself, so every other cell has already copied it while it was
              // still unshifted.
              for (int nRow2 = cursor.getLastRow(); nRow2 >= cursor.getFirstRow(); --nRow2) {
                  for (int nCol2 = cursor.getLastCol() ; nCol2 >= cursor.getFirstCol() ; --nCol2) {
                      byte[] btaNewFormula = null;

                      if (nRow2 == cursor.getFirstRow() && nCol2 == cursor.getFirstCol()) {
                          btaNewFormula = p_btaFormula;
                      } else {
                          btaNewFormula = new byte[p_btaFormula.length];

                          System.arraycopy(p_btaFormula, 0, btaNewFormula, 0, btaNewFormula.length);
                      }

                      // Offsets are taken from the active cell, column before row. With the active
                      // cell at row 1, column 1, the cell at row 2, column 3 is shifted by 2
                      // columns and 1 row.
                      FormulaShifter.shift(getDocument(), btaNewFormula, nRow2, nCol2, nCol2 - nCol, nRow2 - nRow, false);

                      setFormula(nRow2, nCol2,
                              btaNewFormula, null, (byte)0,
                              ((Workbook)wb).createFormulaRecord(getSheetIndex(), nRow2, nCol2, sharedIndex));
                  }
              }

              // The block is registered with the dependencies once, after all its cells hold
              // formulas.
              getDependencies().registerRange(this, cursor);
          } else {
              setFormulaAt(nRow, nCol, formula, p_a1RefStyle );
          }

      } else {
          // begin update to delete formulas (if any)
          cal.clearFormulas(p_cursor);

          // For a plain value, the selection's formulas are cleared first. Arguments pass by
          // position: the shared flag acts as the formula flag and p_name as the encoding. The
          // value is therefore spread over the selection only for a shared entry.
          setCellContent(p_cursor, p_formula, p_isShareCell, p_isArray, p_name);
      }

      // Both events fire on every path that completes, the plain value path included.
      firePropertyChange("cellContent", null, p_cursor);
      firePropertyChange("cellData", null, null);
  }

  /**
   * Any exception from conversion or compiling is swallowed, and the text is then stored as a
   * plain value. A null conversion result leads to the same fallback.
   */
  public final void setCellFormulaAt(SelectionRange cursor, int nRow, int nCol, String formula, boolean isA1RefStyle, String p_name) {
      try {
          String str = convertToFormula(formula);

          if (str != null) {
              formula = str;
              setFormulaAt(nRow, nCol, formula, isA1RefStyle );
              return;
          }
      } catch (Exception e) {
      }

      setInputValue(cursor, nRow, nCol, formula, p_name);
  }

  /**
   * Returns the text to compile, or null when the input stays a value. The text-format check uses
   * the selection's active cell, whatever cell the caller writes to.
   */
  private String convertToFormula(String formula) {
      com.tf.cvcalc.base.format.NumberFormatEntry format = getCellNumberFormat(getSelection().getActiveRow(), getSelection().getActiveCol());

      if (wb.getFormatCatalog().isTextFormat(format.getId())) {
          return null;      // keep text value format
      }

      String result = null;

      // A one-character input, a lone "=" included, is never a formula.
      if (formula.length() > 1) {
          char first = formula.charAt(0);

          // Input starting with "=" or "@" is returned as it stands, the "@" kept.
          if (com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '=')
                  || com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '@')) {
              result = formula;  // convert to formula

          } else if (com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '-')
              || com.tf.cvcalc.base.util.CharUtils.isSameChar(first, '+')) {
              // a signed input that parses as a number stays a value
              try {
                  // "-5" parses here and stays a value; "-A1" fails both parsers and becomes
                  // "=-A1". Only a NumberFormatException from the second parser produces a
                  // formula; any other exception reaches the caller.
                  wb.getNumberParser().parse(wb.getNumberFormats(), formula.toCharArray());

              } catch (Exception e) {
                  try {
                      wb.getValueParser().parse(formula,  wb.getDisplaySettings().getLocale());

                  } catch (java.lang.NumberFormatException ne) {
                      result = '=' + formula; // convert to formula
                  }
              }
          }
      }

      return result;
  }

  /**
   * Takes the old cell out of the calculation before overwriting it, so its formula is no longer
   * calculated.
   */
  private void setFormulaAt(int nRow, int nCol, String p_formula, boolean isA1RefStyle) throws FormulaException, CircularReferenceException {
      BaseCell objCellData = findCell(nRow, nCol);

      if(objCellData instanceof CellData) {
          CellData mcCellData = (CellData) objCellData;
          ((Workbook)getDocument()).getCalculation().removeCell(mcCellData);
      }

      byte[] p_btaFormula = ((Workbook)getDocument()).getFormulaSupport().getCompiler().compile(p_formula, true);
      SelectionRange p_cursor = getSelection();

      // The array check uses the current selection, not nRow/nCol. Exactly one multi-cell array is
      // refused. A single one-cell array, or two or more arrays of any size, are removed.
      ArrayFormulaList arrayList = getArrayFormulas().findIn(p_cursor);
      int arrayCount = arrayList.size();
      if(arrayCount > 0) {
          if(arrayCount == 1 && !arrayList.get(0).getRange().isSingleCell()) {
              throw new FormulaException(
                      CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"),
                      -1, -1, null);
          }
          getArrayFormulas().removeAll(arrayList);
      }

      short sharedIndex = ((Workbook)getDocument()).getFormulaSupport().getCompiler().getSharedIndex();
      setFormula(nRow, nCol, p_btaFormula, null, (byte)0,
              ((Workbook)wb).createFormulaRecord(getSheetIndex(), nRow, nCol, sharedIndex));

      // The cell is fetched again so that the object registered with the calculation is the one
      // now stored at nRow, nCol. It must be a CellData.
      objCellData = getCell(nRow, nCol);

      addCellFormat((CellData) objCellData);
  }

  /** Registers a formula cell with the calculation. */
  public final void addCellFormat(CellData p_cellData) {

      ((Workbook)getDocument()).getCalculation().addCell(p_cellData);
  }

  /** Registers an entry with the dependency table. */
  public final void addCellEntry(ChartDataSet p_cellEntry) {

      getDependencies().register(p_cellEntry);
  }

  /**
   * Only a non-empty cell with a formula is unregistered, and such a cell must be a CellData.
   */
  protected final void applyFormatIfNeeded(BaseCell targetCell) {

      if (!targetCell.isEmpty()) {
          if (targetCell.hasFormula()) {
              removeCellFormat((CellData)targetCell);
          }
      }
  }

  /** Removes a formula cell from the dependency table. */
  public final void removeCellFormat(CellData p_cellData) {

      // Does nothing for a cell without a formula.
      if (p_cellData.getFormula() != null) {
          getDependencies().unregister(p_cellData);
      }
  }

  /** Removes the formula cells and array formulas of the given range from the dependency table. */
  public final void clearRangeFormats(SelectionRange p_range) {

  // Loops stop at the sheet's max row and column, so whole-row or whole-column selections visit
  // only that area.
  int nLimRow = getMaxRow();
  short nLimCol = getMaxColumn();

  for (int i = 0; i < p_range.getRangeCount(); i ++) {

      CellRange objRange = p_range.getRange(i);

      for (int j = objRange.getFirstRow(); j <= objRange.getLastRow() && j <= nLimRow; j ++) {
          for (int k = objRange.getFirstCol(); k <= objRange.getLastCol() && k <= nLimCol; k ++) {

              BaseCell objCell = getCell(j, k);

              if (!objCell.isEmpty() && (objCell instanceof CellData)) {
                  removeCellFormat((CellData)objCell);
              }
          }
      }
  }

  // Array formulas are only unregistered here; they stay in the array list.
  ArrayFormulaList objIndexes = getArrayFormulas().findIn((FormulaSpan)p_range);
  for(int i=0; i < objIndexes.size(); i++){
      removeArrayFormula((SheetCell)objIndexes.get(i));
  }
  }


  public final void onBeginUpdate() {

  }

  public final void onEndUpdate() {

  }

  /** Apply "indent" attribute to the current cell selection. */
  public final void applyIndent(int p_nIndent) {

      com.tf.cvcalc.doc.util.SelectionProperties cursorProps = new com.tf.cvcalc.doc.util.SelectionProperties(getDocument());

      cursorProps.load(getSelection());

      com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

      sheetCollector.setAlignment(true, p_nIndent, true,
              (byte) 0, false, 0, false, false, false,
              false, false, false, true, (short) cursorProps.getRotation());

      sheetCollector.apply();

      firePropertyChange("cellData", null, null);
  }

  /** Apply specified style to the current cell selection. */
  public final void applyStyleCode(byte p_nStyleCode) {

      com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

      if (p_nStyleCode == 57) {
          sheetCollector.setFill(true, p_nStyleCode, false, (byte) 0, true, (byte) 0);
      } else {
          sheetCollector.setFill(true, p_nStyleCode, false, (byte) 0, false, (byte) 0);
      }

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

   /** Apply "General" number format to the current cell selection. */
  public final void applyGeneralFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setNumberFormat((short)0);

  sheetCollector.apply();

  // The event carries a collector set to the selection, so listeners get the changed range.
  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Currency" format to the current cell selection. */
  public final void applyCurrencyFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setNumberFormat((short)3);

  sheetCollector.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Percent" format to the current cell selection. */
  public final void applyPercentFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setNumberFormat((short)20);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Date" format to the current cell selection. */
  public final void applyDateFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setNumberFormat((short)14);

  sheetCollector.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Time" format to the current cell selection. */
  public final void applyTimeFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setNumberFormat((short)11);

  sheetCollector.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Accounting" format to the current cell selection. */
  public final void applyAccountingFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  if ((new com.tf.cvcalc.base.format.CurrencySettings()).getConvention() == 0) {

      sheetCollector.setNumberFormat((short)41);
  }
  else {

      sheetCollector.setNumberFormat((short)43);
  }

  sheetCollector.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Apply "Scientific" format to the current cell selection. */
  public final void applyScientificFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setNumberFormat((short)9);

  sheetCollector.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

   /** Apply "Decrease decimals precision" format to the current cell selection. */
  public final void decreaseDecimals() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.changeDecimals((byte)-1);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

   /** Apply "Increase decimals precision" format to the current cell selection. */
  public final void increaseDecimals() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.changeDecimals((byte)1);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

  /**
   * "merge" action.
   */
  public final void mergeCells() {

  NumberFormatConverter c = new NumberFormatConverter(this);
  c.convertFormat(getSelection(), true);

  firePropertyChange("cellData", null, null);
  }

  /**
   * "unmerge" action.
   */
  public final void unmergeCells() {

  NumberFormatConverter c = new NumberFormatConverter(this);
  c.convertFormat(getSelection(), false);

  firePropertyChange("cellData", null, null);
  }

  /** Return a cell's associated format. */
  public final com.tf.cvcalc.base.format.StyleRecord getCellFormatAt(int p_nRow, int p_nCol) {

  return (StyleRecord)getDocument().getStyleRecords().get(getCellStyle(p_nRow, p_nCol).getRecordIndex());

  }

  /** Return a column's associated format. */
  public final com.tf.cvcalc.base.format.StyleRecord getColumnFormat(int p_nCol) {

  return (StyleRecord)getDocument().getStyleRecords().get(getColumnStyle(p_nCol).getRecordIndex());

  }

  /** Return a row's associated format. */
  public final com.tf.cvcalc.base.format.StyleRecord getRowFormat(int p_nRow) {

  return (StyleRecord)getDocument().getStyleRecords().get(getRowStyle(p_nRow).getRecordIndex());

  }

  /** Apply "Date-time" format to the current cell selection. */
  public final void applyDateTimeFormat() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  if ((new com.tf.cvcalc.base.format.CurrencySettings()).getConvention() == 2) {

      sheetCollector.setNumberFormat((short)44);
  }
  else {

      sheetCollector.setNumberFormat((short)42);
  }

  sheetCollector.apply();

  SheetCollector refCollector = new SheetCollector((Workbook)getDocument());

  refCollector.setRange(getSelection());

  firePropertyChange("cellData", null, refCollector);
  }

  /** Wrap/Unwrap the text. */
  public final void setWrapText(boolean p_bolWrap) {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, false, (byte)0, true, p_bolWrap, false, false, false, false, false, false, false);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font style to the passed on value. */
  public final void setFontStyle(byte p_nStyle) {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setTextAttributes(true, p_nStyle, false, (String)null, false, (float)0, false, (byte)0, false, false, false, false, false, false, false, false, false);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font name to the passed on value. */
  public final void setFontName(String p_strName) {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setTextAttributes(false, (byte)0, true, p_strName, false, (float)0, false, (byte)0, false, false, false, false, false, false, false, false, false);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font size to the passed on value. */
  public final void setFontSize(short p_nSize) {

    com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);
    sheetCollector.setTextAttributes(false, (byte) 0, false, (String) null, true, p_nSize, false, (byte) 0, false, false, false, false, false, false, false, false, false);
    sheetCollector.apply();
    firePropertyChange("cellData", null, null);
  }

  /** Set locked/unlocked property of the current selection. */
  public final void setLocked(boolean p_bolLocked) {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, false, (byte)0, false, false, true, p_bolLocked, false, false, false, false, false);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);
  }

  /** Set the font color to the passed on value. */
  public final void setFontColor(byte p_nColor) {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, true, p_nColor, false, false, false, false, false, false, false, false, false);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);

  }

  /** Set hidden/visible property of the current selection. */
  public final void setHidden(boolean p_bolHidden) {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.setTextAttributes(false, (byte)0, false, (String)null, false, (float)0, true, (byte)0, false, false, false, false, true, p_bolHidden, false, false, false);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);

  }

  /** Increase the indent of the current selection. */
  public final void increaseIndent() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.changeIndent((byte)1);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);

  }

  /** Decrease the indent of the current selection. */
  public final void decreaseIndent() {

  com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);

  sheetCollector.changeIndent((byte)-1);

  sheetCollector.apply();

  firePropertyChange("cellData", null, null);

  }

  public final short resolveStyle(CellStyle objStyle, StyleRecord objParentStyle) {

  return 0;
  }

  public final com.tf.cvcalc.base.format.NumberFormatEntry getCellNumberFormat(int nRow, int nCol) {

      return (com.tf.cvcalc.base.format.NumberFormatEntry)getDocument().getNumberFormats().get(getCellStyle(nRow, nCol).getFormatIndex());
  }

  public final String getCellFormatCode(int nRow, int nCol) {

  return (((com.tf.cvcalc.base.format.NumberFormatEntry)getDocument().getNumberFormats().get(getCellStyle(nRow, nCol).getFormatIndex())).getPattern());
  }

  public final String getColumnFormatCode(int nCol) {

  return (((com.tf.cvcalc.base.format.NumberFormatEntry)getDocument().getNumberFormats().get(getColumnStyle(nCol).getFormatIndex())).getPattern());
  }

  public final String getRowFormatCode(int nRow) {

  return (((com.tf.cvcalc.base.format.NumberFormatEntry)getDocument().getNumberFormats().get(getRowStyle(nRow).getFormatIndex())).getPattern());
  }

  /**
   * Removes array formulas touching p_range from the list without unregistering them.
   */
  private void clearArrayRange(SelectionRange p_range) {
      ArrayFormulaList objIndexes = getArrayFormulas().findIn((FormulaSpan)p_range);
      getArrayFormulas().removeAll(objIndexes);
  }

  /** Clears the cells, annotations and array formulas of the given range. */
  public final void clearRange(SelectionRange p_range) {
      // Dependencies hear of the clear before anything is removed. rangeCleared comes last, after
      // cells, annotations, arrays and extras are gone.
      getDependencies().rangeClearing(p_range);

      // A whole-sheet range also resets the extent and clears the full sheet range in one call.
      if (p_range.isWholeSheet(wb)) {
          resetExtent((short)0);
          clearCells(p_range.getSheetRange());
      } else {
          for (int i = 0; i < p_range.getRangeCount(); i++) {
              clearCells(p_range.getRange(i));
          }
      }

      getAnnotations().removeAll(getAnnotations().findIn(p_range));
      // p_range is clipped in place to the sheet bounds. Annotations were looked up before the
      // clip; arrays and extras are looked up after it.
      p_range.clipTo(FormulaConstants.getSheetBounds(this));
      clearArrayRange(p_range);
      clearRangeExtras(p_range);

      try {
          getDependencies().rangeCleared(p_range);
      } catch (CircularReferenceException e) {
          e.printStackTrace();
      }
  }

  /**
   * Every attribute group is set on the applier; nothing is written until apply() is called.
   */
  private com.tf.cvcalc.doc.util.FormatApplier createDefaultStyle() {
      com.tf.cvcalc.doc.util.FormatApplier sheetCollector = new com.tf.cvcalc.doc.util.FormatApplier(this);
      sheetCollector.setAlignment(true, (int) 0, true, (byte) 0, true, (int) 1048576, true, (boolean) false, true, (boolean) false, true, (boolean) false, true, (short) 0);
      sheetCollector.setBorders(true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 56, (byte) 0, true, (byte) 0);
      sheetCollector.setTextAttributes(true, (byte) 56, true, getDocument().getStyleRecords().getDefaultName(), true, (float) 10.0, true, (byte) 0, true, (boolean) false, true, (boolean) false, true, (boolean) false, true, (boolean) false, (boolean) false);
      sheetCollector.setFill(true, (byte) 57, true, (byte) 56, true, (byte) 0);
      sheetCollector.setProtection(true, (boolean) true, true, (boolean) false);
      sheetCollector.setNumberFormat((short) 0);
      return sheetCollector;
  }

  /**
   * Wraps each reference to a sheet whose name starts with a digit in single quotes. With a sheet
   * "1a", "=1a!A1+2" becomes "='1a'!A1+2". A name already in quotes is left alone, because the
   * quote is part of the token, which then no longer equals the name.
   */
  private String quoteSheetRefs(String formula) {
    String[] sheetNames = getDocument().getSheetNames();
    ArrayList<String> digitNames = null;

    for (int i = 0; i < sheetNames.length; i++) {
      // Every sheet name must be non-empty; an empty one throws here.
      char[] sheetName = sheetNames[i].toCharArray();

      // sheet names starting with a digit have to be quoted in references
      if (sheetName[0] >= '0' && sheetName[0] <= '9') {
        if (digitNames == null) {
          digitNames = new ArrayList<String>();
        }

        digitNames.add(sheetNames[i]);
      }
    }

    // With no '!' there is no sheet reference, and with no digit-led sheet there is nothing to
    // quote, so the formula comes back unchanged.
    if ((formula.indexOf('!') > -1) && (digitNames != null)) {
      StringBuffer formulaSB = new StringBuffer(formula);

      for (int i = 0; i < digitNames.size(); i++) {
        String sheetName = digitNames.get(i);

        // Each digit-led name gets its own pass over the formula, from the last '!' to the first.
        // Quotes go in left of the current mark, so marks still to be visited keep their
        // positions.
        for (int bangPos = formulaSB.lastIndexOf("!"); bangPos > -1; bangPos = formulaSB.lastIndexOf("!", bangPos - 1)) {
          String sheetRef = formulaSB.substring(0, bangPos);
          int refStart = 0;

          // get a string cut before the first separator character
          for (int j = sheetRef.length() - 1; j >= 0; j--) {
            // The token is the run of characters back to the nearest space, tab, newline, + - * /
            // ! or =, and refStart ends on its first character. In "=1a!A1" refStart is 1 and the
            // token is "1a".
            char c = sheetRef.charAt(j);

            if ((c == ' ') || (c == '\t') || (c == '\n') || (c == '+') ||
                (c == '-') || (c == '*') || (c == '/') || (c == '!') ||
                (c == '=')) {
              break;
            }

            refStart = j;
          }

          // The match ignores case, and the sheet's own spelling is written back, so "1A!B2"
          // becomes "'1a'!B2" for a sheet named "1a".
          if (sheetRef.substring(refStart).equalsIgnoreCase(sheetName)) {
            int nameStart = bangPos - sheetName.length();
            formulaSB.delete(nameStart, nameStart + sheetName.length());
            formulaSB.insert(nameStart, '\'' + sheetName + '\'');
            // Two quote characters now sit before the mark, moving it to bangPos + 2. The next
            // search starts at bangPos + 1, just left of it, so the same mark is never found
            // again.
            bangPos += 2;
          }
        }
      }

      formula = formulaSB.toString();
    }

    return formula;
  }
}
