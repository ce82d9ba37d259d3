package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CellData;
import com.tf.calc.doc.ChartDataSet;
import com.tf.calc.doc.DefinedName;
import com.tf.calc.doc.DefinedNameTable;
import com.tf.calc.doc.FilterSpec;
import com.tf.calc.doc.SheetCell;
import com.tf.calc.doc.SheetEditor;
import com.tf.calc.doc.exception.CircularReferenceException;
import com.tf.calc.doc.formula.CalcFormulaEngine;
import com.tf.cvcalc.doc.ArrayFormulaList;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Criterion;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.SelectionRange;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaAdjuster;
import com.tf.cvcalc.doc.util.CellEntry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dependencies of a workbook's formulas and their recalculation. The nodes are the formula
 * cells (kept in their sheet's formula cells), the array formulas, the defined names and the chart
 * data registered here; each one's criteria are its precedents. A change of a cell only marks the
 * workbook changed; the formulas are worked out again, precedents first, before a formula's value
 * is next read (or at once where a caller must hear of a circular reference).
 */
public class Calculation implements PropertyChangeListener {

    private final Workbook workbook;
    private final List arrays = new ArrayList();
    private final List charts = new ArrayList();
    private boolean changed;
    private boolean calculating;
    private int removedSheet = -1;

    public Calculation(Workbook workbook) {
        this.workbook = workbook;
        workbook.addSheetListener(this);
    }

    // ---------------------------------------------------------------------------------------
    // nodes

    /** Registers a formula cell; its value is worked out before it is next read. */
    public void addCell(CellData cell) {
        SheetBase sheet = workbook.getSheet(cell.getSheetIndex());
        if (sheet != null && cell.getPtg() != null) {
            sheet.registerCell(cell);
            cell.setCriteria(criteria(cell.getPtg()));
        }
        changed = true;
    }

    /** Takes a cell out of the calculation. */
    public void removeCell(CellData cell) {
        SheetBase sheet = workbook.getSheet(cell.getSheetIndex());
        if (sheet != null) {
            sheet.getFormulaCells().remove(cell);
        }
        changed = true;
    }

    /** A cell changed (or was copied here): a formula cell is registered again. */
    public void onCellChanged(CellData cell) {
        if (cell.getPtg() != null) {
            addCell(cell);
        }
        changed = true;
    }

    /** Registers an array formula and works it out; a circular reference is reported. */
    public void register(SheetCell cell) throws CircularReferenceException {
        FormulaAdjuster.bindToSheet(cell.getFormula(), cell.getSheetIndex());
        if (!arrays.contains(cell)) {
            arrays.add(cell);
        }
        cell.setCriteria(criteria(cell.getFormula()));
        changed = true;
        calculate(true);
    }

    public void unregister(SheetCell cell) {
        arrays.remove(cell);
        changed = true;
    }

    /** Registers chart data, whose series follow their cells. */
    public void register(ChartDataSet chart) {
        if (!charts.contains(chart)) {
            charts.add(chart);
        }
        chart.setCriteria(chartCriteria(chart));
        changed = true;
    }

    /** Registers the formula cells of the range of the sheet and works them out. */
    public void registerRange(SheetEditor sheet, CellRange range) throws CircularReferenceException {
        for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
            for (int c = range.getFirstCol(); c <= range.getLastCol(); c++) {
                CellEntry e = sheet.getCell(r, c);
                if (e instanceof CellData && ((CellData) e).getPtg() != null) {
                    addCell((CellData) e);
                }
            }
        }
        calculate(true);
    }

    /** A defined name got a formula: its users are worked out again. */
    public void registerName(DefinedName name) {
        name.setCriteria(criteria(name.getTokens()));
        name.setDirty(true);
        changed = true;
    }

    public void unregisterName(DefinedName name) {
        name.setCriteria(null);
        changed = true;
    }

    /** The formula cells of the ranges of the sheet are about to take plain values: they leave. */
    public void clearFormulas(SheetBase sheet, SelectionRange cursor) {
        dropCells(sheet, cursor);
    }

    /** The cells of the range on the sheet are about to be cleared. */
    public void rangeClearing(SheetBase sheet, SelectionRange range) {
        dropCells(sheet, range);
    }

    /** The cells of the range were cleared: their dependents are worked out again. */
    public void rangeCleared(SelectionRange range) throws CircularReferenceException {
        changed = true;
        calculate(true);
    }

    /** The data of the areas of the sheet is about to be cleared. */
    public void beforeChange(SheetBase sheet, SelectionRange area) {
        dropCells(sheet, area);
    }

    /** The data of the areas was cleared: their dependents are worked out again. */
    public void afterChange(SelectionRange area) throws CircularReferenceException {
        changed = true;
        calculate(true);
    }

    /**
     * The cells of the area of the sheet are about to be deleted (action 4 rows, 6 columns):
     * their formulas leave.
     */
    public void beforeRemove(CellRange area, SheetEditor sheet, int action) {
        dropCells(sheet, new SelectionRange(area));
    }

    /** The cells of the span changed (they are about to move). */
    public void addChange(FormulaSpan span) {
        changed = true;
    }

    /**
     * The cells of the area on the sheet were inserted or deleted (action 0..7): every formula's
     * references follow.
     */
    public void updateReferences(SheetBase sheet, CellRange area, int action) {
        int index = sheet.getSheetIndex();
        List nodes = nodes();
        for (int i = 0; i < nodes.size(); i++) {
            FilterSpec node = (FilterSpec) nodes.get(i);
            if (!(node instanceof SheetCell) || node.getSheetIndex() == index) {
                node.applyToRange(workbook, index, area, action, false);
            }
        }
        changed = true;
    }

    /** The cells of the area on the sheet are gone: references to them become #REF!. */
    public void cutReferences(SheetBase sheet, CellRange area) {
        int index = sheet.getSheetIndex();
        List nodes = nodes();
        for (int i = 0; i < nodes.size(); i++) {
            FilterSpec node = (FilterSpec) nodes.get(i);
            if (!(node instanceof SheetCell) || node.getSheetIndex() == index) {
                node.applyToSingle(workbook, index, area);
            }
        }
        changed = true;
    }

    // ---------------------------------------------------------------------------------------
    // sheets

    /** A sheet was inserted (the workbook tells it by "paperChanged"): sheet references follow. */
    public void propertyChange(PropertyChangeEvent e) {
        if ("paperChanged".equals(e.getPropertyName())) {
            int index = ((SheetBase) e.getSource()).getSheetIndex();
            remap(FormulaAdjuster.insertedMap(workbook.getSheetCount() - 1, index));
        }
    }

    /** A sheet was added at the index: formulas are worked out again. */
    public void onSheetAdded(int index) throws CircularReferenceException {
        changed = true;
        calculate(true);
    }

    /** The sheet at the index is about to be removed: its names go. */
    public void beforeSheetRemoval(int index) {
        removedSheet = index;
        ((DefinedNameTable) workbook.getNameTable()).removeNamesOnSheet(index);
    }

    /** The sheet was removed: references to it become #REF!, later sheets move one back. */
    public void onSheetRemoved(SheetEditor sheet) throws CircularReferenceException {
        if (removedSheet >= 0) {
            remap(FormulaAdjuster.removedMap(workbook.getSheetCount() + 1, removedSheet));
            removedSheet = -1;
        }
        calculate(true);
    }

    /** The sheet at fromIndex now stands at newIndex: sheet references follow. */
    public void onSheetMoved(int fromIndex, int newIndex) throws CircularReferenceException {
        remap(FormulaAdjuster.movedMap(workbook.getSheetCount(), fromIndex, newIndex));
        calculate(true);
    }

    /** Renumbers the sheets every formula refers to; map[old] is the new index. */
    private void remap(int[] map) {
        List nodes = new ArrayList();
        for (int s = 0; s < workbook.getSheetCount(); s++) {
            nodes.addAll(workbook.getSheet(s).getFormulaCells());
        }
        nodes.addAll(charts);
        nodes.addAll(new ArrayList(arrays));
        for (int i = 0; i < nodes.size(); i++) {
            Object node = nodes.get(i);
            if (node instanceof CellData) {
                FormulaAdjuster.remapSheets(((CellData) node).getPtg(), map);
            } else if (node instanceof ChartDataSet) {
                List bytes = ((ChartDataSet) node).collectAllBytes();
                for (int j = 0; j < bytes.size(); j++) {
                    FormulaAdjuster.remapSheets((byte[]) bytes.get(j), map);
                }
            } else if (node instanceof SheetCell) {
                SheetCell cell = (SheetCell) node;
                FormulaAdjuster.remapSheets(cell.getFormula(), map);
                int old = cell.getSheetIndex();
                if (old < map.length && map[old] != old && map[old] >= 0 && workbook.getSheet(map[old]) != null) {
                    // The sheet index of an array formula is fixed, so it is entered anew.
                    SheetCell moved = new SheetCell(map[old], cell.getRange(), cell.getFormula(), (byte) 0);
                    ArrayFormulaList list = workbook.getSheet(map[old]).getArrayFormulas();
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) == cell) {
                            list.set(j, moved);
                        }
                    }
                    arrays.set(arrays.indexOf(cell), moved);
                }
            }
        }
        NameTable names = workbook.getNameTable();
        for (int i = 0; i < names.getCount(); i++) {
            FormulaAdjuster.remapSheets(names.get(i).getTokens(), map);
        }
        names.remapSheets(map);
        changed = true;
    }

    // ---------------------------------------------------------------------------------------
    // working out

    /** Something a formula may read changed. */
    public void markChanged() {
        changed = true;
    }

    /** Works the formulas out when something changed since the last time; cycles are left. */
    public void calculateIfNeeded() {
        if (changed && !calculating) {
            try {
                calculate(false);
            } catch (CircularReferenceException e) {
                // not reported here
            }
        }
    }

    /**
     * Works out every formula, each after the formulas it reads. Formulas on a circular chain
     * keep their values; strict reports the chain.
     */
    public void calculate(boolean strict) throws CircularReferenceException {
        if (calculating) {
            return;
        }
        calculating = true;
        changed = false;
        boolean circular = false;
        try {
            List nodes = nodes();
            Map keys = new HashMap();
            for (int i = 0; i < nodes.size(); i++) {
                Object node = nodes.get(i);
                if (node instanceof CellData) {
                    CellData c = (CellData) node;
                    keys.put(key(c.getSheetIndex(), c.getRow(), c.getColumn()), c);
                }
                if (node instanceof DefinedName) {
                    ((DefinedName) node).setCriteria(criteria(((DefinedName) node).getTokens()));
                } else if (node instanceof CellData) {
                    ((CellData) node).setCriteria(criteria(((CellData) node).getPtg()));
                } else if (node instanceof SheetCell) {
                    ((SheetCell) node).setCriteria(criteria(((SheetCell) node).getFormula()));
                } else {
                    ((ChartDataSet) node).setCriteria(chartCriteria((ChartDataSet) node));
                }
            }
            Map state = new IdentityHashMap();
            List order = new ArrayList();
            Set cyclic = Collections.newSetFromMap(new IdentityHashMap());
            for (int i = 0; i < nodes.size(); i++) {
                visit(nodes.get(i), nodes, keys, state, order, cyclic);
            }
            for (int i = 0; i < order.size(); i++) {
                FilterSpec node = (FilterSpec) order.get(i);
                if (cyclic.contains(node)) {
                    circular = true;
                } else {
                    if (node instanceof DefinedName) {
                        ((DefinedName) node).setDirty(true);
                    }
                    node.applyTo(workbook);
                }
            }
        } finally {
            calculating = false;
        }
        if (circular && strict) {
            throw new CircularReferenceException();
        }
    }

    /** Depth first: a node comes after the nodes it reads; a node met again on its way is cyclic. */
    private void visit(Object node, List nodes, Map keys, Map state, List order, Set cyclic) {
        Object s = state.get(node);
        if (s != null) {
            return;
        }
        state.put(node, Boolean.FALSE);
        List deps = dependencies((FilterSpec) node, nodes, keys);
        for (int i = 0; i < deps.size(); i++) {
            Object d = deps.get(i);
            if (state.get(d) == Boolean.FALSE) {
                cyclic.add(d);
                cyclic.add(node);
            } else {
                visit(d, nodes, keys, state, order, cyclic);
                if (cyclic.contains(d) && reads(d, node, nodes, keys)) {
                    cyclic.add(node);
                }
            }
        }
        state.put(node, Boolean.TRUE);
        order.add(node);
    }

    /** True when node a reads node b, directly or through others. */
    private boolean reads(Object a, Object b, List nodes, Map keys) {
        Set seen = Collections.newSetFromMap(new IdentityHashMap());
        List todo = new ArrayList();
        todo.add(a);
        while (!todo.isEmpty()) {
            Object n = todo.remove(todo.size() - 1);
            if (!seen.add(n)) {
                continue;
            }
            List deps = dependencies((FilterSpec) n, nodes, keys);
            if (deps.contains(b)) {
                return true;
            }
            todo.addAll(deps);
        }
        return false;
    }

    /** The nodes whose cells the node reads. */
    private List dependencies(FilterSpec node, List nodes, Map keys) {
        List deps = new ArrayList();
        Criterion[] refs = node.getCriteria();
        for (int i = 0; refs != null && i < refs.length; i++) {
            Criterion r = refs[i];
            long cells = (long) r.getRowCount() * r.getColCount();
            if (cells <= keys.size()) {
                for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
                    for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
                        Object d = keys.get(key(r.getFirstSheet(), row, col));
                        if (d != null) {
                            deps.add(d);
                        }
                    }
                }
            } else {
                for (int j = 0; j < nodes.size(); j++) {
                    Object n = nodes.get(j);
                    if (n instanceof CellData && r.covers(((CellData) n).getSheetIndex(), ((CellData) n).getRow(),
                            ((CellData) n).getColumn())) {
                        deps.add(n);
                    }
                }
            }
            for (int j = 0; j < nodes.size(); j++) {
                Object n = nodes.get(j);
                if (n instanceof SheetCell && ((SheetCell) n).getSheetIndex() == r.getFirstSheet()
                        && ((SheetCell) n).getRange().intersects(r)) {
                    deps.add(n);
                }
            }
        }
        return deps;
    }

    /**
     * Throws when a formula put at the cell would read the cell itself, through the formulas and
     * names it reads.
     */
    public void checkCircular(int sheet, int row, int col, byte[] formula) throws CircularReferenceException {
        List nodes = nodes();
        Set seen = new HashSet();
        List todo = new ArrayList();
        todo.add(formula);
        while (!todo.isEmpty()) {
            Criterion[] refs = criteria((byte[]) todo.remove(todo.size() - 1));
            for (int i = 0; i < refs.length; i++) {
                if (refs[i].covers(sheet, row, col)) {
                    throw new CircularReferenceException();
                }
                for (int j = 0; j < nodes.size(); j++) {
                    Object n = nodes.get(j);
                    if (n instanceof CellData) {
                        CellData c = (CellData) n;
                        if (refs[i].covers(c.getSheetIndex(), c.getRow(), c.getColumn()) && seen.add(c)) {
                            todo.add(c.getPtg());
                        }
                    } else if (n instanceof SheetCell) {
                        SheetCell a = (SheetCell) n;
                        if (a.getSheetIndex() == refs[i].getFirstSheet() && a.getRange().intersects(refs[i]) && seen.add(a)) {
                            todo.add(a.getFormula());
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    /** The live nodes: stale formula cells and array formulas are dropped on the way. */
    private List nodes() {
        List nodes = new ArrayList();
        NameTable names = workbook.getNameTable();
        for (int i = 0; i < names.getCount(); i++) {
            if (names.get(i).getTokens() != null && names.get(i) instanceof DefinedName) {
                nodes.add(names.get(i));
            }
        }
        for (int s = 0; s < workbook.getSheetCount(); s++) {
            SheetBase sheet = workbook.getSheet(s);
            List cells = sheet.getFormulaCells();
            for (int i = cells.size() - 1; i >= 0; i--) {
                CellData c = (CellData) cells.get(i);
                if (c.getPtg() == null || sheet.getCell(c.getRow(), c.getColumn()) != c) {
                    cells.remove(i);
                }
            }
            nodes.addAll(cells);
        }
        for (int i = arrays.size() - 1; i >= 0; i--) {
            SheetCell a = (SheetCell) arrays.get(i);
            SheetBase sheet = workbook.getSheet(a.getSheetIndex());
            if (sheet == null || !sheet.getArrayFormulas().contains(a)) {
                arrays.remove(i);
            }
        }
        nodes.addAll(arrays);
        for (int i = charts.size() - 1; i >= 0; i--) {
            if (((ChartDataSet) charts.get(i)).getSheetIndex() < 0) {
                charts.remove(i);
            }
        }
        nodes.addAll(charts);
        return nodes;
    }

    /**
     * Drops the formula cells of the ranges of the sheet from the calculation, and the array
     * formulas lying inside a range from it and from the sheet's array list.
     */
    private void dropCells(SheetBase sheet, SelectionRange ranges) {
        if (sheet != null) {
            for (int j = 0; j < ranges.getRangeCount(); j++) {
                ArrayFormulaList inside = sheet.getArrayFormulas().findWithin(ranges.getRange(j));
                sheet.getArrayFormulas().removeAll(inside);
                for (int i = 0; i < inside.size(); i++) {
                    arrays.remove(inside.get(i));
                }
            }
            List cells = sheet.getFormulaCells();
            for (int i = cells.size() - 1; i >= 0; i--) {
                CellData c = (CellData) cells.get(i);
                for (int j = 0; j < ranges.getRangeCount(); j++) {
                    if (ranges.getRange(j).contains(c.getRow(), c.getColumn())) {
                        cells.remove(i);
                        break;
                    }
                }
            }
        }
        changed = true;
    }

    /** The precedents of formula bytes, with the references of the names they use. */
    private Criterion[] criteria(byte[] formula) {
        List refs = new ArrayList();
        addCriteria(formula, refs, new HashSet());
        return (Criterion[]) refs.toArray(new Criterion[refs.size()]);
    }

    private void addCriteria(byte[] formula, List refs, Set names) {
        if (formula == null) {
            return;
        }
        CalculationResult result = ((CalcFormulaEngine) workbook.getFormulaManager()).getPrecedents(formula);
        refs.addAll(result.getReferences());
        List used = result.getDefinedNames();
        for (int i = 0; i < used.size(); i++) {
            if (names.add(used.get(i))) {
                addCriteria(((com.tf.cvcalc.doc.DefinedNameBase) used.get(i)).getTokens(), refs, names);
            }
        }
    }

    private Criterion[] chartCriteria(ChartDataSet chart) {
        List refs = new ArrayList();
        List bytes = chart.collectAllBytes();
        for (int i = 0; i < bytes.size(); i++) {
            addCriteria((byte[]) bytes.get(i), refs, new HashSet());
        }
        return (Criterion[]) refs.toArray(new Criterion[refs.size()]);
    }

    private static Long key(int sheet, int row, int col) {
        return Long.valueOf(((long) sheet << 40) | ((long) row << 16) | col);
    }
}
