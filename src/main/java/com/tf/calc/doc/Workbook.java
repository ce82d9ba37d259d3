/*
 * Extends the base workbook with sheet management: creating, inserting, copying, removing, moving,
 * hiding and grouping sheets, plus generating unique sheet and chart names. Each structural change
 * rebuilds the sheet array and then reports to the Calculation built in initWorkbook
 * (onSheetAdded, beforeSheetRemoval and onSheetRemoved, onSheetMoved). So initWorkbook must run
 * before these methods. copySheet is the largest path: it clones the active sheet's rows,
 * formulas, names, shapes, objects and view settings into a newly inserted sheet. Two counters
 * feed the sheet and chart name generators, which probe containsSheetName until a free name turns
 * up.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.formula.CalcFormulaEngine;
import com.tf.calc.doc.formula.calculation.Calculation;
import com.tf.calc.doc.func.FunctionTable;
import com.tf.common.debug.DebugConfig;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.StyleFactory;
import com.tf.cvcalc.doc.ChartLink;
import com.tf.cvcalc.doc.ChartShape;
import com.tf.cvcalc.doc.ChartSource;
import com.tf.cvcalc.doc.FormulaConstants;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.ObjectCollection;
import com.tf.cvcalc.doc.RangeCursor;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.SheetObject;
import com.tf.cvcalc.doc.ShapeBinding;
import com.tf.cvcalc.doc.ShapeBindings;
import com.tf.cvcalc.doc.SharedFormulaRecord;
import com.tf.cvcalc.doc.SharedFormulaRef;
import com.tf.cvcalc.doc.formula.FormulaRefUpdater;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;

import java.util.ArrayList;

public class Workbook extends com.tf.cvcalc.doc.Workbook {

  private DisplayOptions displayOptions = new DisplayOptions();

  /**
   * Created in initWorkbook. Every sheet add, removal and move reports to it, and copied formula
   * cells report through applyFormulaRef.
   */
  private Calculation calculation;
  /**
   * Next number tried by generateSheetName. It is post-incremented on every probe, so it ends one
   * past the number of the returned name; initWorkbook sets it to 4.
   */
  private int newSheetCounter;
  /**
   * First number tried for chart names. Only setChartCounter and resetChartCounter change it;
   * generateChartName works on a local copy.
   */
  private int chartCounter;

  private transient SheetObject cache = new SheetObject();
  public static String bookNameMac = CalcResources.getString("ID_OBJECT_BOOK_NAME_IN_MAC");
  public static String bookName = CalcResources.getString("ID_OBJECT_BOOK_NAME");
  /**
   * Workbook-level flag read and written only through isGrouped and setGrouped. It is not derived
   * from the sheets' own grouped flags, which isAllGrouped and groupSheets inspect.
   */
  private transient boolean grouped;

  protected void initFormula() {
    formulaEngine = new CalcFormulaEngine(this);
  }

  /**
   * Calls the base setup first, then creates the Calculation and primes both name counters. The
   * counters are overwritten on every call.
   */
  @Override
  public final void initWorkbook() {
    super.initWorkbook();
    calculation = new Calculation(this);

    setNewSheetCounter(4);
    setChartCounter(1);
  }

  /**
   * Replaces the whole sheet array with sheetCount new sheets, each built with its own index.
   * Calculation is not notified here.
   */
  public void createSheets(int sheetCount) {
    setSheets(new SheetEditor[sheetCount]);
    for (int i = 0; i < getSheets().length; i++) {
      setSheetAt(i, new SheetEditor(this, i));
    }
  }

  protected void createSheetFactory() {
    sheetFactory = new DefinedNameTable(this);
  }

  protected void createStyleFactory() {
    styleFactory = new StyleFactory();
  }

  protected void createFunctionTable() {
    functionTable = new FunctionTable();
  }

  public final Calculation getCalculation() {
    return calculation;
  }

  /**
   * Only a hidden source has any effect: the target gets flag byte 32, the value hideSheetAt
   * writes, plus a copy of the source print settings. A visible source leaves the target
   * untouched.
   */
  private void copySheetFlags(SheetBase source, SheetBase target) {
    if (source.isHidden()) {
      target.setFlags((byte) 32);
      target.getPrintSettings().copyFrom(source.getPrintSettings());
    }
  }

  /**
   * Copies the active sheet to position targetIndex under a name from uniqueSheetName. Chart
   * sheets (type 2) get only a cloned data set, chart and sheet formula. Other sheets get the full
   * copy in the else branch.
   */
  public final void copySheet(int targetIndex) {
    int sourceIndex = getActiveSheetIndex();
    SheetEditor source = (SheetEditor) getSheet(sourceIndex);
    String newName = uniqueSheetName(source.getName());
    if (source.getSheetType() == 2) {
      insertSheet(targetIndex, newName);
      SheetBase target = getSheet(targetIndex);
      this.copySheetFlags(source, target);
      target.setType((byte) 2);
      ChartDataSet data = (ChartDataSet) source.getDataSet().clone();
      target.setDataSet(data);
      target.attachDataSet(data);
      target.setChart(data);
      target.setSheetFormula(source.getSheetFormula().resolve(target));
      try {
        this.getCalculation().onSheetAdded(targetIndex);
      } catch (CircularReferenceException e) {

      }
    } else {
      insertSheet(targetIndex, newName);
      // insertSheet shifted every sheet from targetIndex onward one place right, so the source
      // index follows: source 2 with target 1 becomes 3.
      if (targetIndex <= sourceIndex) {
        sourceIndex++;
      }
      SheetEditor target = (SheetEditor) getSheet(targetIndex);
      this.copySheetFlags(source, target);
      int firstRow = source.getFirstRow();
      int lastRow = source.getLastRow();
      for (int row = firstRow; row <= lastRow; row++) {
        CellAttributeRange rowAttributes = (CellAttributeRange) source.getRow(row);
        if (rowAttributes != null) {
          CellAttributeRange copyAttributes = (CellAttributeRange) rowAttributes.clone();
          target.setRow(row, copyAttributes);
          for (int col = copyAttributes.getMinIndex(); col <= copyAttributes.getMaxIndex(); col++) {
            CellEntry entry = copyAttributes.getEntry(col);
            if (entry.isDataCell()) {
              CellData cell = (CellData) entry;
              // The cell's own token bytes are read before setSheet rebinds the cell to the copy.
              byte[] formula = cell.getPtg();
              cell.setSheet(target);
              // In a shared formula, only the anchor cell (the key's row and column) clones the
              // shared record into the target and rebinds its bytes. The other member cells get no
              // rebinding or Calculation notice here.
              SharedFormulaRef ref = source.getSharedFormulas().findFormula(row, col);
              if (ref != null) {
                if (ref.getKey().getRow() == row && ref.getKey().getColumn() == col) {
                  SharedFormulaRef copyRef = (SharedFormulaRecord) ref.clone();
                  target.getSharedFormulas().addFormula(copyRef);
                  this.applyFormulaRef(targetIndex, sourceIndex, cell, copyRef.getFormulaBytes());
                }
              } else {
                this.applyFormulaRef(targetIndex, sourceIndex, cell, formula);
              }
            }
          }
        }
      }
      target.setDefaultRowHeight(source.getDefaultRowHeight());
      target.setDefaultRowFlag(source.getDefaultRowFlag());
      // The selection is cloned and pointed at the target's index, so the copy does not refer to
      // the source sheet.
      SelectionRange selection = (SelectionRange) source.getSelection().clone();
      selection.setSheetRef(FormulaConstants.sheetRef(this, targetIndex));
      target.setSelection(selection);
      target.setViewRow(source.getViewRow());
      target.setViewColumn(source.getViewColumn());
      target.setZoom(source.getZoom());
      target.setPaneState(source.getPaneState());
      target.setDisplayOptions(source.getDisplayOptions());
      target.getMargins().marginTop(source.getMargins().marginTop());
      target.getMargins().marginBottom(source.getMargins().marginBottom());
      target.getMargins().marginLeft(source.getMargins().marginLeft());
      target.getMargins().marginRight(source.getMargins().marginRight());
      target.setChartData(source.getPrintSettings().copyFor(target));
      // First shape pass: copies only shapes without a binding; bound shapes are copied in the
      // second pass. Chart shapes whose source is a ChartLink are not copied. Copies with a
      // ChartDataSet have their data set's range adjusted from the source to the target index and
      // attached to the target.
      int shapeCount = source.getShapes().getShapeCount();
      IShapeList sourceShapes = source.getShapes();
      IShapeList targetShapes = target.getShapes();
      for (int i = 0; i < shapeCount; i++) {
        DrawingShape shape = sourceShapes.getShape(i);
        if (source.getShapeBindings().findBinding(shape) == null) {
          DrawingShape copy;
          if (shape instanceof ChartShape) {
            ChartSource chartSource = ((ChartShape) shape).getSource();
            if (chartSource instanceof ChartLink) {
              continue;
            }
            copy = shape.copyShape();
            if (chartSource instanceof ChartDataSet) {
              ChartDataSet chartData = (ChartDataSet) ((ChartShape) copy).getSource();
              int sourceChartIndex = source.getSheetIndex();
              int targetChartIndex = target.getSheetIndex();
              chartData.removeRange(sourceChartIndex, targetChartIndex);
              target.attachDataSet(chartData);
              target.setChart(chartData);
            }
          } else {
            copy = shape.copyShape();
          }
          target.prepareShape();
          copy.setOwner(target.getShapeOwner());
          copy.setSheet(target);
          targetShapes.addShape(copy);
        }
      }
      source.getSelection().copyFrom(target.getSelection());
      this.activateSheet(targetIndex);
      // Names scoped to the source, by index or by a sheet ref resolving to it, are duplicated for
      // the target, except _FilterDatabase. Each copy gets a new token array with sheet refs
      // shifted by targetIndex - sourceIndex, so the original tokens stay unchanged. A name
      // without tokens is added with null tokens. The loop bound is re-read each pass, so names
      // added here are visited too.
      NameTable names = this.getNameTable();
      for (int i = 0; i < names.getCount(); i++) {
        DefinedName name = (DefinedName) names.get(i);
        if (!name.getName().equals("_FilterDatabase")) {
          byte[] tokens = null;
          if (name.getSheetIndex() == sourceIndex ||
              name.hasSheetRef() && name.getSheetRef() != null
                  && name.getSheetRef().getSheetIndex(this) == sourceIndex) {
            if (name.getTokens() != null) {
              tokens = new byte[name.getTokens().length];
              System.arraycopy(name.getTokens(), 0, tokens, 0, name.getTokens().length);
              FormulaRefUpdater.adjustSheetRefs(this, tokens, sourceIndex, targetIndex - sourceIndex);
            }
            names.add(name.getName(), tokens, targetIndex, name.getOptions(), false);
          }
        }
      }
      SheetObject object = null;
      ObjectCollection sourceObjects = source.getObjects();
      int objectCount = sourceObjects.getCount();
      for (int i = 0; i < objectCount; i++) {
        object = (SheetObject) sourceObjects.getObjectAt(i).clone();
        target.getObjects().addObject(object);
      }
      target.setDisplayFlags(source.getDisplayFlags());
      target.setOutlineLevel(source.getOutlineLevel());
      target.setPrintFlags(source.getPrintFlags());
      target.setSheetFlags(source.getSheetFlags());
      target.setSheetFormula(source.getSheetFormula().resolve(target));
      ShapeBindings sourceBindings = source.getShapeBindings();
      ShapeBindings targetBindings = target.getShapeBindings();
      for (int i = 0; i < sourceShapes.getShapeCount(); i++) {
        DrawingShape shape = sourceShapes.getShape(i);
        ShapeBinding binding = sourceBindings.findBinding(shape);
        if (binding != null) {
          DrawingShape copy = shape.copyShape();
          target.prepareShape();
          copy.setOwner(target.getShapeOwner());
          copy.setSheet(target);
          targetShapes.addShape(copy);
          // The binding key keeps the low 10 bits of the new shape id, e.g. id 0x1405 gives 0x005.
          // The offsets are copied unchanged, and the new binding is stored both on the shape and
          // in the target's binding table.
          long key = copy.getShapeId() & 0x3ffL;
          ShapeBinding newBinding =
              new ShapeBinding(key, binding.getOffsetA(), binding.getOffsetB(), binding.getOffsetC());
          copy.setProperty(ShapeBinding.KEY, newBinding);
          targetBindings.addBinding(newBinding);
        }
      }
      RangeCursor cursor = source.getRangeCursor();
      if (cursor != null) {
        target.setRangeCursor(cursor.getCurrent());
      }
      // Recalculation for the new sheet runs only after cells, names, objects and shapes are in
      // place.
      try {
        this.getCalculation().onSheetAdded(targetIndex);
      } catch (CircularReferenceException e) {

      }
      if (source.getChart() != null) {
        target.setChart(source.getChart().copyTo(target));
      }
    }
  }

  /**
   * Rewrites the sheet references inside formula from sourceIndex to targetIndex before the cell
   * is reported to Calculation, so the recalculation sees the rewritten refs.
   */
  private void applyFormulaRef(
      int targetIndex, int sourceIndex, CellData cell, byte[] formula) {
    FormulaRefUpdater.rebindSheetRefs(this, formula, sourceIndex, targetIndex);
    this.getCalculation().onCellChanged(cell);
  }

  /**
   * Builds a free name by numbering. A plain name starts at 2, e.g. Sheet1 gives Sheet1 (2). A
   * name already ending in (n) drops that suffix and starts at n+1, e.g. Data (2) gives Data (3).
   * The number rises until containsSheetName, which ignores case, finds no match.
   */
  private final String uniqueSheetName(String name) {
    String result = name;
    int suffix = parseSuffixIndex(name);
    if (suffix == -1) {
      suffix = 2;
    } else {
      suffix++;
      result = name.substring(0, name.lastIndexOf(" ("));
    }
    String candidate = "";
    for (; containsSheetName(candidate = appendSuffix(result, suffix)); suffix++) {
      ;
    }
    return candidate;
  }

  /**
   * Keeps the result within 31 characters by trimming the base, never the suffix. A 30-character
   * base with " (2)" makes 34, so the base is cut to 27 characters and the result is 31 long.
   */
  private final String appendSuffix(String name, int number) {
    String suffix = " (" + number + ")";
    String result = name + suffix;
    if (result.length() > 31) {
      result = result.substring(0, 31 - suffix.length()) + suffix;
    }
    return result;
  }

  /**
   * Returns -1 unless the name ends with " (", one or more digits and ")".
   */
  private final int parseSuffixIndex(String name) {
    // Uses the last " (" and requires the last ")" to be the final character, with at least one
    // character between them. E.g. Sheet (12) gives 12, while Sheet () and Sheet (1)x give -1. A
    // digit run too large for an int makes Integer.parseInt throw NumberFormatException.
    int open = name.lastIndexOf(" (");
    if (open == -1) {
      return -1;
    }
    int close = name.lastIndexOf(")", name.length() - 1);
    if (open + 2 >= close || close != name.length() - 1) {
      return -1;
    }
    String digits = name.substring(open + 2, close);
    for (int i = 0; i < digits.length(); i++) {
      if (!Character.isDigit(digits.charAt(i))) {
        return -1;
      }
    }
    return Integer.parseInt(digits);
  }

  public final void removeCurrentSheet() {
    this.removeSheet(getActiveSheetIndex());
  }

  /**
   * Calculation is told before the array changes, while index still addresses the sheet, and again
   * with the sheet object once it is gone. The new array keeps the sheets before index and shifts
   * the rest one place left, so index must lie in 0..count-1.
   */
  public final void removeSheet(int index) {
    SheetBase sheet = getSheet(index);
    this.getCalculation().beforeSheetRemoval(index);
    sheet.setActive(false);
    SheetEditor[] sheets = new SheetEditor[getSheetCount() - 1];
    System.arraycopy(getSheets(), 0, sheets, 0, index);
    System.arraycopy(getSheets(), index + 1, sheets, index, getSheetCount() - (index + 1));
    setSheets(sheets);
    if (!sheet.isHidden()) {
      this.copySheetFlags(sheet, this.getFirstVisibleSheet());
    }
    if (this.getActiveSheet() != null) {
      this.getActiveSheet().setActive(true);
    }
    try {
      this.getCalculation().onSheetRemoved((SheetEditor) sheet);
    } catch (CircularReferenceException e) {
      if (DebugConfig.enabled) {
        e.printStackTrace();
      }
    }

    fireSheetEvent(sheet, "miscModified", null, null);
  }

  /**
   * The new sheet takes the active index, which pushes the active sheet one place right. Its
   * selection is then pointed at that index.
   */
  public final void addSheet() {
    int index = getActiveSheetIndex();
    insertSheet(getActiveSheetIndex(), newSheetName());
    try {
      this.getCalculation().onSheetAdded(index);
    } catch (CircularReferenceException e) {

    }
    this.getSheet(index).getSelection().setSheetRef(FormulaConstants.sheetRef(this, index));
  }

  /**
   * index may range from 0 to the sheet count, which appends. The sheet-ref table gets its slot
   * first; then sheets from index onward shift one place right and the new sheet fills the gap.
   */
  public void insertSheet(int index, String name) {
    getSheetRefs().insertSlot(index);
    SheetEditor[] sheets = new SheetEditor[getSheetCount() + 1];
    System.arraycopy(getSheets(), 0, sheets, 0, index);
    System.arraycopy(getSheets(), index, sheets, index + 1, getSheetCount() - index);
    setSheets(sheets);
    SheetEditor sheet = new SheetEditor(this, index, name);
    setSheetAt(index, sheet);
    fireSheetEvent(sheet, "paperChanged", null, null);
  }

  /**
   * Fails with CalcException when the grouped sheets are not contiguous. Otherwise it inserts one
   * new sheet per grouped sheet at the active index. All names are generated before any insertion.
   * Inserting them in reverse at the same index leaves them in generation order: names n1, n2 go
   * in as n2, then n1, giving n1, n2.
   */
  public void groupSheets() throws CalcException {
    if (this.isGroupRangeBroken()) {
      throw new CalcException();
    } else {

      int groupedCount = 0;
      ArrayList list = new ArrayList();
      for (int i = 0; i < this.getSheetCount(); i++) {
        if (this.getSheet(i).isGrouped()) {
          list.add(this.newSheetName());
          groupedCount++;
        }
      }
      for (int i = list.size() - 1; i > -1; i--) {
        int index = this.getActiveSheetIndex();
        this.insertSheet(index, (String) list.get(i));
        try {
          this.getCalculation().onSheetAdded(index);
        } catch (CircularReferenceException e) {

        }
      }
    }
  }

  /**
   * Finds the first and last grouped sheets and returns true if any sheet between them is not
   * grouped, e.g. sheets 1 and 3 grouped with 2 ungrouped. With no grouped sheet both bounds stay
   * 0 and the result is false. The backward scan stops above 0 because 0 is already the default.
   */
  private boolean isGroupRangeBroken() {
    int first = 0;
    int last = 0;
    for (int i = 0; i < this.getSheetCount(); i++) {
      if (this.getSheet(i).isGrouped()) {
        first = i;
        break;
      }
    }
    for (int i = this.getSheetCount() - 1; i > 0; i--) {
      if (this.getSheet(i).isGrouped()) {
        last = i;
        break;
      }
    }
    for (int i = first; i < last; i++) {
      if (!this.getSheet(i).isGrouped()) {
        return true;
      }
    }
    return false;
  }

  /**
   * hideSheetAt sets the flag and activates another sheet before the first-sheet index is
   * corrected.
   */
  public final void hideSheet(SheetEditor sheet) {
    int index = sheet.getSheetIndex();
    hideSheetAt(index);
    if (index == this.getFirstSheet()) {
      this.setFirstSheet(this.findVisibleSheet());
    }
    if (DebugConfig.enabled) {
      System.out.println("hide::first sheet = " + this.getFirstSheet());
    }
  }

  private void hideSheetAt(int index) {
    this.getSheet(index).setFlags((byte) 32);
    this.getSheet(index).setActive(false);
    this.activateSheet(this.findVisibleSheet());
  }

  /**
   * Writes flag byte 16 where hiding writes 32. The first sheet only ever moves down, e.g. first 3
   * with sheet 1 unhidden gives first 1.
   */
  public final void unhideSheet(int index) {
    this.getSheet(index).setFlags((byte) 16);
    this.activateSheet(index);
    if (index < this.getFirstSheet()) {
      this.setFirstSheet(index);
    }
    if (DebugConfig.enabled) {
      System.out.println("unhide::first sheet = " + this.getFirstSheet());
    }
  }

  private String newSheetName() {
    return this.generateSheetName();
  }

  public final void setNewSheetCounter(int counter) {
    newSheetCounter = counter;
  }

  /**
   * Each probe post-increments newSheetCounter, so a name that is generated but never used is not
   * offered again.
   */
  private final String generateSheetName() {
    String name;
    for (name = SheetBase.SHEET_NAME_PREFIX + newSheetCounter++; containsSheetName(name);
        name = SheetBase.SHEET_NAME_PREFIX + newSheetCounter++) {
      ;
    }
    return name;
  }

  /**
   * Returns the next free chart name, not a sheet name, and leaves chartCounter unchanged. Two
   * calls with no sheet added in between return the same name.
   */
  public final String nextSheetName() {
    return generateChartName();
  }

  public static final String chartName = CalcResources.getString("ID_OBJECT_CHART_NAME");

  public final void setChartCounter(int counter) {
    chartCounter = counter;
  }

  /**
   * Advances chartCounter in place until chartName plus the counter is free; generateChartName
   * runs the same search on a local copy.
   */
  public final void resetChartCounter() {
    for (String name = chartName + chartCounter; containsSheetName(name);
        name = chartName + ++chartCounter) {
      ;
    }
  }

  private final String generateChartName() {
    int counter = chartCounter;
    String name;
    for (name = chartName + counter++; containsSheetName(name); name = chartName + counter++) {
      ;
    }
    return name;
  }

  /**
   * target is an insertion point in the old order, 0..count: the sheet goes before the sheet now
   * at target. Its own index or the next one changes nothing. Left moves shift target..from-1 one
   * place right. Right moves shift from+1..target-1 one place left and land at target-1; e.g. with
   * five sheets, active 1 and target 4, the sheet ends at 3 and sheets 2 and 3 move to 1 and 2.
   */
  public final void moveSheet(int target) throws CircularReferenceException {
    int fromIndex = this.getActiveSheetIndex();
    if (fromIndex == target || fromIndex + 1 == target) {
      return;
    }
    SheetEditor movedSheet = (SheetEditor) this.getSheet(this.getActiveSheetIndex());
    SheetEditor[] sheets = new SheetEditor[this.getSheetCount()];
    System.arraycopy(getSheets(), 0, sheets, 0, Math.min(this.getActiveSheetIndex(), target));
    if (Math.min(this.getActiveSheetIndex(), target) == target) {
      System.arraycopy(getSheets(), target, sheets, target + 1, this.getActiveSheetIndex() - target);
      System.arraycopy(
          getSheets(),
          this.getActiveSheetIndex() + 1,
          sheets,
          this.getActiveSheetIndex() + 1,
          this.getSheetCount() - this.getActiveSheetIndex() - 1);
      sheets[target] = movedSheet;
      setSheets(sheets);
      this.setSheetIndex(movedSheet, target);
    } else {
      System.arraycopy(
          getSheets(),
          this.getActiveSheetIndex() + 1,
          sheets,
          this.getActiveSheetIndex(),
          target - this.getActiveSheetIndex() - 1);
      System.arraycopy(getSheets(), target, sheets, target, this.getSheetCount() - target);
      sheets[target - 1] = movedSheet;
      this.setSheets(sheets);
      this.setSheetIndex(movedSheet, target - 1);
    }
    // The same final index the branches used, passed with the original index to Calculation before
    // the event fires.
    int newIndex = fromIndex < target ? target - 1 : target;
    this.getCalculation().onSheetMoved(fromIndex, newIndex);
    this.fireSheetEvent(this.getSheet(newIndex), "activeSheet", null, null);
  }

  /**
   * Compared ignoring case, so Sheet1 and SHEET1 count as the same name.
   */
  public final boolean containsSheetName(String name) {
    for (int i = 0; i < this.getSheetCount(); i++) {
      if (this.getSheet(i).getName().equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public final void setCellStyle(int sheetIndex, int row, int col, short formatIndex) {
    // The new style copies every attribute of the cell's current style except the first field,
    // which becomes formatIndex; the registered index is written back.
    CellFormat style = ((SheetEditor) this.getSheet(sheetIndex)).getFormatAt(row, col);
    CellFormat newStyle = (CellFormat) style.clone();
    newStyle.setFormatIndex(formatIndex);
    short index = (short) this.getStyleTable().register(newStyle);
    this.getSheet(sheetIndex).setCellFormat(row, col, index);
  }

  public final void setDisplayOptions(DisplayOptions displayOptions) {
    this.displayOptions = displayOptions;
  }

  public final DisplayOptions getDisplayOptions() {
    return displayOptions;
  }

  public final boolean containsCell(CellData cell) {
    // True only when the cell's sheet exists and has a cell there.
    int sheetIndex = cell.getSheetIndex();
    int row = cell.getRow();
    int col = cell.getColumn();
    SheetEditor sheet = (SheetEditor) this.getSheet(sheetIndex);
    if (sheet != null && sheet.hasCellAt(row, col)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True for a workbook with no sheets, since no sheet fails the check.
   */
  public boolean isAllGrouped() {
    for (int i = 0; i < this.getSheetCount(); i++) {
      if (!this.getSheet(i).isGrouped()) {
        return false;
      }
    }
    return true;
  }

  public boolean isGrouped() {
    return this.grouped;
  }

  public void setGrouped(boolean value) {
    this.grouped = value;
  }

  public boolean isDefaultFlag() {
    // True only when the memo preference is 0.
    if (CalcPreferences2.getMemo() == 0) {
      return true;
    } else {
      return false;
    }
  }

  short getStyleIndex(int sheetIndex, int row, int col, short formatIndex) {
    SheetBase sheet = this.getSheet(sheetIndex);
    CellFormat style = sheet.getFormatAt(row, col);
    // Only a non-zero formatIndex on a style whose format index is 0 gets a cloned style with the
    // new format; otherwise the cell's current index is returned.
    if (formatIndex != 0 && style.getFormatIndex() == 0) {
      CellFormat copy = (CellFormat) style.clone();
      copy.setFormatIndex(formatIndex);
      // The number format found for formatIndex is registered as well, before the cloned style is
      // registered and its index returned.
      this.getNumberFormats()
          .register(this.getNumberFormats().lookup(formatIndex));
      return (short) this.getStyleTable().register(copy);
    } else {
      return sheet.getCellStyleIndex(row, col);
    }
  }
}
