package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Workbook;

/**
 * Edits the references of formula bytes in place when cells move: inserted or deleted rows,
 * columns and cells (action codes 0 insert rows, 1 insert columns, 2 shift down, 3 shift right,
 * 4 delete rows, 5 delete columns, 6 shift up, 7 shift left), a moved block of cells, cells that
 * are gone, and sheets that moved. A reference to deleted cells becomes #REF!.
 */
public class FormulaAdjuster {

    /**
     * The cells of area on sheet editSheet were inserted or deleted by action; the formula sits
     * on sheet, row, col. The last flag belongs to the callers' contract; the action decides.
     */
    public static void updateReferences(Workbook workbook, byte[] formula, int sheet, int row, int col, int editSheet,
            CellRange area, int action, boolean flag) {
        applyEdit(workbook, formula, editSheet, area, action);
    }

    /** As above, for the formula of a chart on the sheet. */
    public static void updateReferences(Workbook workbook, byte[] formula, int sheet, int editSheet, CellRange area,
            int action, boolean flag) {
        applyEdit(workbook, formula, editSheet, area, action);
    }

    /**
     * The block source on sheet fromSheet moved to the block of the same size at target on sheet
     * toSheet: references inside the source follow it. Returns the formula.
     */
    public static byte[] shiftReferences(Workbook workbook, byte[] formula, int sheet, int fromSheet, CellRange source,
            int toSheet, CellRange target, boolean withFormula) {
        move(formula, sheet, fromSheet, source, toSheet, target);
        return formula;
    }

    /** As the block move above, for the formula of a chart on the sheet. */
    public static byte[] shiftReferences(Workbook workbook, byte[] formula, int sheet, int fromSheet, CellRange source,
            int toSheet, CellRange target) {
        move(formula, sheet, fromSheet, source, toSheet, target);
        return formula;
    }

    /** The cells of the range on the sheet are gone: references inside it become #REF!. */
    public static void renameReferences(Workbook workbook, byte[] formula, int sheet, CellRange range) {
        if (formula == null) {
            return;
        }
        for (int p = 0; p < formula.length; p += FormulaTokens.length(formula, p)) {
            if (FormulaTokens.isReference(formula[p]) && FormulaTokens.getSheet(formula, p) == sheet
                    && range.containsArea(FormulaTokens.getRow(formula, p), FormulaTokens.getCol(formula, p),
                        FormulaTokens.getLastRow(formula, p), FormulaTokens.getLastCol(formula, p))) {
                FormulaTokens.markDeleted(formula, p);
            }
        }
    }

    /** References to sheet sheetNumber now mean sheet index (a chart copied with its sheet). */
    public static void removeReferences(Workbook workbook, byte[] formula, int sheetNumber, int index) {
        int[] map = identity(Math.max(sheetNumber, index) + 1);
        map[sheetNumber] = index;
        remapSheets(formula, map);
    }

    /** The sheet at oldSheetIndex was removed: later sheets move one back, it becomes #REF!. */
    public static void shiftSheetBackward(Workbook workbook, byte[] formula, int oldSheetIndex) {
        remapSheets(formula, removedMap(workbook.getSheetCount() + 1, oldSheetIndex));
    }

    /** A sheet was inserted at oldSheetIndex: it and the later sheets move one on. */
    public static void shiftSheetForward(Workbook workbook, byte[] formula, int oldSheetIndex) {
        remapSheets(formula, insertedMap(workbook.getSheetCount(), oldSheetIndex));
    }

    // ---------------------------------------------------------------------------------------
    // the edits

    /** Applies an insert or delete of the area on editSheet (action 0..7) to the references. */
    public static void applyEdit(Workbook workbook, byte[] f, int editSheet, CellRange area, int action) {
        if (f == null) {
            return;
        }
        boolean rows = action == 0 || action == 2 || action == 4 || action == 6;
        boolean insert = action < 4;
        boolean whole = action == 0 || action == 1 || action == 4 || action == 5;
        int first = rows ? area.getFirstRow() : area.getFirstCol();
        int last = rows ? area.getLastRow() : area.getLastCol();
        int count = last - first + 1;
        for (int p = 0; p < f.length; p += FormulaTokens.length(f, p)) {
            if (!FormulaTokens.isReference(f[p]) || FormulaTokens.isDeleted(f, p)
                    || FormulaTokens.getSheet(f, p) != editSheet) {
                continue;
            }
            int r1 = FormulaTokens.getRow(f, p);
            int c1 = FormulaTokens.getCol(f, p);
            int r2 = FormulaTokens.getLastRow(f, p);
            int c2 = FormulaTokens.getLastCol(f, p);
            // Cells shifted inside a band move only references lying wholly in that band.
            if (!whole && (rows ? c1 < area.getFirstCol() || c2 > area.getLastCol()
                    : r1 < area.getFirstRow() || r2 > area.getLastRow())) {
                continue;
            }
            int a = rows ? r1 : c1;
            int b = rows ? r2 : c2;
            if (insert) {
                a = a >= first ? a + count : a;
                b = b >= first ? b + count : b;
            } else if (a >= first && b <= last) {
                FormulaTokens.markDeleted(f, p);
                continue;
            } else {
                a = a > last ? a - count : a >= first ? first : a;
                b = b > last ? b - count : b >= first ? first - 1 : b;
            }
            int max = rows ? workbook.getMaxRow() : workbook.getMaxColumn();
            if (a > max) {
                FormulaTokens.markDeleted(f, p);
                continue;
            }
            b = Math.min(b, max);
            if (rows) {
                FormulaTokens.setBounds(f, p, a, c1, b, c2);
            } else {
                FormulaTokens.setBounds(f, p, r1, a, r2, b);
            }
        }
    }

    /** References wholly inside source on fromSheet follow the block to target on toSheet. */
    static void move(byte[] f, int sheet, int fromSheet, CellRange source, int toSheet, CellRange target) {
        if (f == null) {
            return;
        }
        int dr = target.getFirstRow() - source.getFirstRow();
        int dc = target.getFirstCol() - source.getFirstCol();
        for (int p = 0; p < f.length; p += FormulaTokens.length(f, p)) {
            if (!FormulaTokens.isReference(f[p]) || FormulaTokens.isDeleted(f, p)
                    || FormulaTokens.getSheet(f, p) != fromSheet) {
                continue;
            }
            int r1 = FormulaTokens.getRow(f, p);
            int c1 = FormulaTokens.getCol(f, p);
            int r2 = FormulaTokens.getLastRow(f, p);
            int c2 = FormulaTokens.getLastCol(f, p);
            if (source.containsArea(r1, c1, r2, c2)) {
                FormulaTokens.setBounds(f, p, r1 + dr, c1 + dc, r2 + dr, c2 + dc);
                if (toSheet != fromSheet) {
                    FormulaTokens.setSheet(f, p, toSheet);
                    if (toSheet != sheet) {
                        FormulaTokens.setFlags(f, p, FormulaTokens.getFlags(f, p) | FormulaTokens.SHEET);
                    }
                }
            }
        }
    }

    /**
     * Moves the relative parts of the references by rows and columns (a formula copied that far);
     * with absolute, the absolute parts move too. A part moved off the sheet makes the reference
     * #REF!.
     */
    public static void offset(Workbook workbook, byte[] f, int rows, int cols, boolean absolute) {
        if (f == null) {
            return;
        }
        for (int p = 0; p < f.length; p += FormulaTokens.length(f, p)) {
            if (!FormulaTokens.isReference(f[p]) || FormulaTokens.isDeleted(f, p)) {
                continue;
            }
            int flags = absolute ? 0 : FormulaTokens.getFlags(f, p);
            int r1 = FormulaTokens.getRow(f, p) + ((flags & FormulaTokens.ROW_ABS) != 0 ? 0 : rows);
            int c1 = FormulaTokens.getCol(f, p) + ((flags & FormulaTokens.COL_ABS) != 0 ? 0 : cols);
            int r2 = FormulaTokens.getLastRow(f, p);
            int c2 = FormulaTokens.getLastCol(f, p);
            if (f[p] == FormulaTokens.AREA) {
                r2 += (flags & FormulaTokens.ROW2_ABS) != 0 ? 0 : rows;
                c2 += (flags & FormulaTokens.COL2_ABS) != 0 ? 0 : cols;
            } else {
                r2 = r1;
                c2 = c1;
            }
            if (Math.min(r1, r2) < 0 || Math.min(c1, c2) < 0 || Math.max(r1, r2) > workbook.getMaxRow()
                    || Math.max(c1, c2) > workbook.getMaxColumn()) {
                FormulaTokens.markDeleted(f, p);
            } else {
                FormulaTokens.setBounds(f, p, Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2));
            }
        }
    }

    /** The references written without sheet are made to mean the sheet (where the formula goes). */
    public static void bindToSheet(byte[] f, int sheet) {
        for (int p = 0; f != null && p < f.length; p += FormulaTokens.length(f, p)) {
            if (FormulaTokens.isReference(f[p]) && (FormulaTokens.getFlags(f, p) & FormulaTokens.SHEET) == 0) {
                FormulaTokens.setSheet(f, p, sheet);
            }
        }
    }

    /** Renumbers the sheets of the references: map[old] is the new index, negative when removed. */
    public static void remapSheets(byte[] f, int[] map) {
        if (f == null) {
            return;
        }
        for (int p = 0; p < f.length; p += FormulaTokens.length(f, p)) {
            if (FormulaTokens.isReference(f[p])) {
                int s = FormulaTokens.getSheet(f, p);
                if (s < map.length) {
                    if (map[s] < 0) {
                        FormulaTokens.markDeleted(f, p);
                    } else {
                        FormulaTokens.setSheet(f, p, map[s]);
                    }
                }
            }
        }
    }

    public static int[] identity(int count) {
        int[] map = new int[count];
        for (int i = 0; i < count; i++) {
            map[i] = i;
        }
        return map;
    }

    /** The renumbering after a sheet was inserted at index among count old sheets. */
    public static int[] insertedMap(int count, int index) {
        int[] map = identity(count);
        for (int i = index; i < count; i++) {
            map[i] = i + 1;
        }
        return map;
    }

    /** The renumbering after the sheet at index was removed from count old sheets. */
    public static int[] removedMap(int count, int index) {
        int[] map = identity(count);
        map[index] = -1;
        for (int i = index + 1; i < count; i++) {
            map[i] = i - 1;
        }
        return map;
    }

    /** The renumbering after the sheet at from moved to to, among count sheets. */
    public static int[] movedMap(int count, int from, int to) {
        int[] map = identity(count);
        map[from] = to;
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            if (i != from) {
                map[i] = from < to ? i - 1 : i + 1;
            }
        }
        return map;
    }
}
