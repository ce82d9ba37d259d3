/*
 * Works out formula bytes stored in reverse Polish order: run walks the tokens by their
 * FormulaTokens lengths and step pushes operands onto a list used as a stack, while operators and
 * functions pop their arguments and push one result. Operators pass each argument through operand,
 * which turns a reference into cell values, by intersect for a cell formula or toArray for a
 * multi-cell reference in an array formula; functions get their arguments raw, so SUM or SUBTOTAL
 * can read whole ranges. The fields type, row and col describe the formula being worked out;
 * evaluate saves and restores them around each call, and nameDepth bounds how deeply defined names
 * may nest.
 */
package com.tf.cvcalc.doc.formula;

import com.tf.calc.doc.func.FunctionTable;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.formula.FormulaString;
import com.tf.cvcalc.doc.AttributeRange;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRange3D;
import com.tf.cvcalc.doc.DefinedNameBase;
import com.tf.cvcalc.doc.LazyValue;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.SheetBase;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.util.CellEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Works out the value of formula bytes. Values are Double, String, Boolean, ErrorValue, a
 * reference (CellRange3D, on one sheet) or an array (Object[][]); an empty cell reads as null. An
 * error operand makes the result that error. A cell formula (type CELL) reduces a reference to the
 * cell in its own row or column; an array formula (type ARRAY) works on whole arrays, element by
 * element.
 */
public class FormulaEvaluator {

    /** Formula type of a cell formula. */
    public static final int CELL = 100;

    /** Formula type of an array formula. */
    public static final int ARRAY = 102;

    /**
     * Limit on nested name evaluations; a name met at this depth reads as #NAME?, so a name whose
     * formula uses itself stops after 32 levels instead of recursing without end.
     */
    private static final int MAX_NAME_DEPTH = 32;

    private final Workbook workbook;

    /** The formula being worked out: its type and cell (references carry their own sheets). */
    private int type;
    /**
     * Absolute row and column of the cell worked for; intersect uses them to pick one cell out of
     * a one-column or one-row reference.
     */
    private int row;
    private int col;
    /**
     * Count of nameValue calls running at the moment, shared by nested evaluate calls on this
     * evaluator.
     */
    private int nameDepth;

    public FormulaEvaluator(Workbook workbook) {
        this.workbook = workbook;
    }

    /** The value of a cell formula at the cell of the sheet. */
    public Object evaluate(int formulaType, byte[] formula, int sheetIndex, int cellRow, int cellCol)
            throws FormulaException {
        // The cell is its own first cell, and with bounds null the offsets are taken as the cell
        // itself.
        return evaluate(formulaType, formula, sheetIndex, cellRow, cellCol, cellRow, cellCol, null);
    }

    /**
     * The value of a formula of the range (baseRow, baseCol its first cell) on the sheet; row and
     * col are the offsets of the cell worked for (without bounds, the cell itself). An array formula
     * gives its whole array. The references carry their own sheets.
     */
    public Object evaluate(int formulaType, byte[] formula, int sheetIndex, int baseRow, int baseCol, int row, int col,
            CellRange bounds) throws FormulaException {
        // Saved so that an evaluate call made while this one runs hands back this formula's type
        // and cell unchanged when it returns, even when it throws.
        int saveType = type;
        int saveRow = this.row;
        int saveCol = this.col;
        type = formulaType;
        // With bounds the offsets are added to the first cell: baseRow 4 and row 2 give this.row
        // 6; without bounds row is used as given.
        this.row = bounds == null ? row : baseRow + row;
        this.col = bounds == null ? col : baseCol + col;
        try {
            Object v = run(formula);
            // An array formula whose whole result is a reference returns the cells' values as an
            // array; a cell formula returns the reference itself.
            return type == ARRAY && v instanceof CellRange ? toArray((CellRange3D) v) : v;
        } finally {
            type = saveType;
            this.row = saveRow;
            this.col = saveCol;
        }
    }

    /** The value of a name's formula (a reference for a name of cells); #NAME? without formula. */
    public Object evaluate(byte[] tokens) {
        // A name with no formula reads as #NAME?.
        if (tokens == null) {
            return new ErrorValue(FormulaTokens.ERROR_NAME);
        }
        try {
            // Worked out at cell (0, 0) of the active sheet, so a one-column reference intersects
            // row 0; any FormulaException from a damaged formula becomes #VALUE!.
            return evaluate(CELL, tokens, workbook.getActiveSheetIndex(), 0, 0);
        } catch (FormulaException e) {
            return new ErrorValue(FormulaTokens.ERROR_VALUE);
        }
    }

    private Object run(byte[] f) throws FormulaException {
        // A formula that is only one NAME token (the op byte and a two-byte index, three bytes in
        // all) gives a LazyValue for the name instead of its value; a missing name or one without
        // formula falls through and ends up as #NAME? from nameValue.
        if (f.length == 3 && f[0] == FormulaTokens.NAME) {
            DefinedNameBase name = name(FormulaTokens.readShort(f, 1));
            if (name != null && name.getTokens() != null) {
                return new LazyValue(name);
            }
        }
        List stack = new ArrayList();
        try {
            // Each step reads the token at p and p moves on by that token's length.
            for (int p = 0; p < f.length; p += FormulaTokens.length(f, p)) {
                step(f, p, stack);
            }
        } catch (IndexOutOfBoundsException e) {
            throw new FormulaException("Damaged formula", -1, -1, null);
        }
        // A well-formed formula leaves exactly one value: NUM 1, NUM 2, ADD leaves 3.
        if (stack.size() != 1) {
            throw new FormulaException("Damaged formula", -1, -1, null);
        }
        return stack.get(0);
    }

    private void step(byte[] f, int p, List stack) throws FormulaException {
        byte op = f[p];
        switch (op) {
        case FormulaTokens.NUM:
            stack.add(Double.valueOf(FormulaTokens.readDouble(f, p + 1)));
            return;
        case FormulaTokens.STR:
            stack.add(FormulaTokens.readString(f, p));
            return;
        case FormulaTokens.BOOL:
            // Any nonzero byte after the op reads as TRUE.
            stack.add(Boolean.valueOf(f[p + 1] != 0));
            return;
        case FormulaTokens.ERR:
            stack.add(new ErrorValue(f[p + 1]));
            return;
        case FormulaTokens.REF:
        case FormulaTokens.AREA:
            stack.add(reference(f, p));
            return;
        case FormulaTokens.NAME:
            stack.add(nameValue(FormulaTokens.readShort(f, p + 1)));
            return;
        // Grouping is already fixed by the token order, so a parenthesis token does no work here.
        case FormulaTokens.PAREN:
            return;
        case FormulaTokens.NEG:
        case FormulaTokens.PLUS:
        case FormulaTokens.PERCENT:
            stack.add(unary(op, pop(stack)));
            return;
        case FormulaTokens.FUNC:
            // A FUNC token holds the function id at p + 1 and the argument count at p + 2;
            // arguments are popped from last to first so args[0] is the first one written:
            // SUM(A1,5) leaves [A1 reference, 5] on the stack and gives args [A1 reference, 5].
            int argc = f[p + 2];
            Object[] args = new Object[argc];
            for (int i = argc - 1; i >= 0; i--) {
                args[i] = pop(stack);
            }
            stack.add(function(f[p + 1], args));
            return;
        default:
            // Tokens with codes from ADD to NE are taken as binary operators; anything else stops
            // the evaluation with its position.
            if (op < FormulaTokens.ADD || op > FormulaTokens.NE) {
                throw new FormulaException("Unknown token " + op, p, p, null);
            }
            // The right operand was pushed last, so it is popped first.
            Object right = pop(stack);
            stack.add(binary(op, pop(stack), right));
        }
    }

    private static Object pop(List stack) {
        return stack.remove(stack.size() - 1);
    }

    private Object reference(byte[] f, int p) {
        // A reference marked deleted, or one to a sheet that is not in the workbook, reads as
        // #REF!.
        if (FormulaTokens.isDeleted(f, p)) {
            return new ErrorValue(FormulaTokens.ERROR_REF);
        }
        int s = FormulaTokens.getSheet(f, p);
        if (workbook.getSheet(s) == null) {
            return new ErrorValue(FormulaTokens.ERROR_REF);
        }
        // The reference lies on one sheet, its first and last sheet being the same.
        return new CellRange3D(s, s, FormulaTokens.getRow(f, p), FormulaTokens.getCol(f, p),
            FormulaTokens.getLastRow(f, p), FormulaTokens.getLastCol(f, p));
    }

    private DefinedNameBase name(int index) {
        NameTable names = workbook.getNameTable();
        // An index past the end of the name table gives null, which callers turn into #NAME?.
        return index < names.getCount() ? names.get(index) : null;
    }

    /** The value of a defined name, worked out in the place of the formula using it. */
    private Object nameValue(int index) throws FormulaException {
        DefinedNameBase name = name(index);
        // A missing name, a name without formula, or a name nested 32 deep reads as #NAME?.
        if (name == null || name.getTokens() == null || nameDepth >= MAX_NAME_DEPTH) {
            return new ErrorValue(FormulaTokens.ERROR_NAME);
        }
        nameDepth++;
        try {
            // The name's tokens run with this evaluator's current type, row and col, so a range it
            // gives is intersected with the cell of the formula that uses the name; a LazyValue
            // coming back from a name that is only another name is resolved here.
            Object v = run(name.getTokens());
            return v instanceof LazyValue ? ((LazyValue) v).resolve(workbook) : v;
        } finally {
            nameDepth--;
        }
    }

    // ---------------------------------------------------------------------------------------
    // operators

    private Object unary(byte op, Object a) {
        // A reference is reduced to its value first, so -A1 negates the cell's content.
        a = operand(a);
        // An array is negated element by element, each row keeping its own length.
        if (a instanceof Object[][]) {
            Object[][] m = (Object[][]) a;
            Object[][] r = new Object[m.length][];
            for (int i = 0; i < m.length; i++) {
                r[i] = new Object[m[i].length];
                for (int j = 0; j < m[i].length; j++) {
                    r[i][j] = unary(op, m[i][j]);
                }
            }
            return r;
        }
        if (a instanceof ErrorValue) {
            return a;
        }
        Object n = toNumber(a);
        if (n instanceof ErrorValue) {
            return n;
        }
        double d = ((Double) n).doubleValue();
        // PLUS still converts: +"3" gives 3 and +TRUE gives 1; PERCENT divides by 100, so 50%
        // gives 0.5.
        return Double.valueOf(op == FormulaTokens.NEG ? -d : op == FormulaTokens.PERCENT ? d / 100 : d);
    }

    private Object binary(byte op, Object a, Object b) {
        a = operand(a);
        b = operand(b);
        // When either side is an array the result takes the larger row and column counts of the
        // two; a scalar is used for every element, and a one-row or one-column array is repeated
        // through element: {1,2,3} plus {10;20} gives a 2 by 3 array.
        if (a instanceof Object[][] || b instanceof Object[][]) {
            Object[][] ma = a instanceof Object[][] ? (Object[][]) a : null;
            Object[][] mb = b instanceof Object[][] ? (Object[][]) b : null;
            int rows = Math.max(ma == null ? 1 : ma.length, mb == null ? 1 : mb.length);
            int cols = Math.max(ma == null ? 1 : ma[0].length, mb == null ? 1 : mb[0].length);
            Object[][] r = new Object[rows][cols];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    Object x = ma == null ? a : element(ma, i, j);
                    Object y = mb == null ? b : element(mb, i, j);
                    r[i][j] = binary(op, x, y);
                }
            }
            return r;
        }
        // When both sides are errors the left one wins.
        if (a instanceof ErrorValue) {
            return a;
        }
        if (b instanceof ErrorValue) {
            return b;
        }
        if (op == FormulaTokens.CONCAT) {
            // Concatenation works on any kinds: 1 & TRUE gives "1TRUE".
            return toText(a) + toText(b);
        }
        // Token codes from LT upward are the comparisons, so every other code reaching past this
        // point is arithmetic.
        if (op >= FormulaTokens.LT) {
            int c = compare(a, b);
            switch (op) {
            case FormulaTokens.LT:
                return Boolean.valueOf(c < 0);
            case FormulaTokens.LE:
                return Boolean.valueOf(c <= 0);
            case FormulaTokens.EQ:
                return Boolean.valueOf(c == 0);
            case FormulaTokens.GE:
                return Boolean.valueOf(c >= 0);
            case FormulaTokens.GT:
                return Boolean.valueOf(c > 0);
            default:
                return Boolean.valueOf(c != 0);
            }
        }
        Object na = toNumber(a);
        if (na instanceof ErrorValue) {
            return na;
        }
        Object nb = toNumber(b);
        if (nb instanceof ErrorValue) {
            return nb;
        }
        double x = ((Double) na).doubleValue();
        double y = ((Double) nb).doubleValue();
        double r;
        switch (op) {
        case FormulaTokens.ADD:
            r = x + y;
            break;
        case FormulaTokens.SUB:
            r = x - y;
            break;
        case FormulaTokens.MUL:
            r = x * y;
            break;
        case FormulaTokens.DIV:
            if (y == 0) {
                return new ErrorValue(FormulaTokens.ERROR_DIV0);
            }
            r = x / y;
            break;
        default:
            // What is left is the power operator: 0^0 gives #NUM! and 0 to a negative power gives
            // #DIV/0!.
            if (x == 0 && y <= 0) {
                return new ErrorValue(y == 0 ? FormulaTokens.ERROR_NUM : FormulaTokens.ERROR_DIV0);
            }
            r = Math.pow(x, y);
        }
        // A NaN or infinite result becomes #NUM!: (-8)^(1/3) gives NaN and so #NUM!.
        return number(r);
    }

    /** An operand of an operator: a reference gives the value it stands for here. */
    private Object operand(Object v) {
        if (v instanceof CellRange3D) {
            CellRange3D r = (CellRange3D) v;
            // Only an array formula keeps a multi-cell reference whole; a single cell, or any
            // reference in a cell formula, reduces to one value.
            if (type == ARRAY && !r.isSingleCell()) {
                return toArray(r);
            }
            return intersect(r);
        }
        // A FormulaString, as HYPERLINK gives, reads as its plain text.
        if (v instanceof FormulaString) {
            return ((FormulaString) v).getText();
        }
        return v;
    }

    /** The cell of the reference in the formula's row or column, #VALUE! when there is none. */
    private Object intersect(CellRange3D r) {
        // A one-column reference covering rows 2 to 9, used by a formula at row 5, reads the cell
        // of row 5 in that column; a one-row reference works the same way by column.
        if (r.isSingleCell()) {
            return cellValue(r.getFirstSheet(), r.getFirstRow(), r.getFirstCol());
        }
        if (r.isSingleColumn() && r.containsRow(row)) {
            return cellValue(r.getFirstSheet(), row, r.getFirstCol());
        }
        if (r.isSingleRow() && r.containsColumn(col)) {
            return cellValue(r.getFirstSheet(), r.getFirstRow(), col);
        }
        // A block of several rows and columns, or a line that does not cross the formula's row or
        // column, gives #VALUE!.
        return new ErrorValue(FormulaTokens.ERROR_VALUE);
    }

    private Object[][] toArray(CellRange3D r) {
        // Element (i, j) holds the cell i rows and j columns from the reference's first cell.
        Object[][] m = new Object[r.getRowCount()][r.getColCount()];
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[i].length; j++) {
                m[i][j] = cellValue(r.getFirstSheet(), r.getFirstRow() + i, r.getFirstCol() + j);
            }
        }
        return m;
    }

    private static Object element(Object[][] m, int i, int j) {
        // A dimension of length 1 is repeated along the other array; an index past the array's
        // size gives #N/A, so a 2 by 2 array against a 3 by 3 one yields #N/A in the third row and
        // column.
        int r = m.length == 1 ? 0 : i;
        int c = m[0].length == 1 ? 0 : j;
        return r < m.length && c < m[r].length ? m[r][c] : new ErrorValue(FormulaTokens.ERROR_NA);
    }

    /** The value a cell holds: Double, String, Boolean, ErrorValue, or null when empty. */
    private Object cellValue(int s, int r, int c) {
        SheetBase sb = workbook.getSheet(s);
        if (sb == null) {
            return new ErrorValue(FormulaTokens.ERROR_REF);
        }
        CellEntry e = sb.getCell(r, c);
        // An empty cell reads as null, which toNumber takes as 0 and toText as "".
        if (e.isEmpty()) {
            return null;
        }
        if (e.isNumber()) {
            return Double.valueOf(e.getNumber());
        }
        if (e.isBoolean()) {
            return Boolean.valueOf(e.getBoolean());
        }
        if (e.isError()) {
            return new ErrorValue(e.getErrorCode());
        }
        // Any other cell reads as its text.
        return e.getText();
    }

    private static Object number(double d) {
        return Double.isNaN(d) || Double.isInfinite(d) ? new ErrorValue(FormulaTokens.ERROR_NUM) : Double.valueOf(d);
    }

    /** A scalar as a number: booleans 1 or 0, empty 0, text that reads as a number; else #VALUE!. */
    private static Object toNumber(Object v) {
        // Empty counts as 0 and text is trimmed before it is read: " 12 " gives 12, "1e3" gives
        // 1000.
        if (v == null) {
            return Double.valueOf(0);
        }
        if (v instanceof Double) {
            return v;
        }
        if (v instanceof Boolean) {
            return Double.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        }
        if (v instanceof String) {
            try {
                return Double.valueOf(Double.parseDouble(((String) v).trim()));
            } catch (NumberFormatException e) {
                return new ErrorValue(FormulaTokens.ERROR_VALUE);
            }
        }
        // An error passes through unchanged; an array or any other object gives #VALUE!.
        return v instanceof ErrorValue ? v : new ErrorValue(FormulaTokens.ERROR_VALUE);
    }

    private static String toText(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double) {
            double d = ((Double) v).doubleValue();
            // Whole numbers below 1e15 print without a fraction: 3.0 gives "3", 2.5 gives "2.5".
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? "TRUE" : "FALSE";
        }
        return v.toString();
    }

    /** Orders numbers before text before booleans; text ignores case; empty is 0, "" or FALSE. */
    private static int compare(Object a, Object b) {
        if (a == null) {
            // An empty side takes the empty value of the other side's kind, so an empty cell
            // equals both "" and 0; against another empty it becomes 0.
            a = b instanceof String ? "" : b instanceof Boolean ? (Object) Boolean.FALSE : Double.valueOf(0);
        }
        if (b == null) {
            b = a instanceof String ? "" : a instanceof Boolean ? (Object) Boolean.FALSE : Double.valueOf(0);
        }
        int ka = kind(a);
        int kb = kind(b);
        if (ka != kb) {
            // Values of different kinds order by kind alone: 5 < "a" and "z" < FALSE are both
            // TRUE.
            return ka - kb;
        }
        if (a instanceof Double) {
            return Double.compare(((Double) a).doubleValue(), ((Double) b).doubleValue());
        }
        if (a instanceof Boolean) {
            return Boolean.compare(((Boolean) a).booleanValue(), ((Boolean) b).booleanValue());
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static int kind(Object v) {
        // Kind 0 is number, 2 boolean, and 1 all else, which after operand means text.
        return v instanceof Double ? 0 : v instanceof Boolean ? 2 : 1;
    }

    // ---------------------------------------------------------------------------------------
    // functions

    private Object function(int id, Object[] args) {
        // The id comes from the FUNC token; arguments arrive unreduced, so each function decides
        // whether a reference is read whole or through operand.
        switch (id) {
        case FunctionTable.SUM:
        case FunctionTable.AVERAGE:
        case FunctionTable.COUNT:
        case FunctionTable.MAX:
        case FunctionTable.MIN:
        case FunctionTable.STDEV:
            // These six read every argument from the first and count hidden rows too.
            return aggregate(id, args, 0, false);
        case FunctionTable.IF:
            return conditional(args);
        case FunctionTable.SUBTOTAL:
            return subtotal(args);
        case FunctionTable.HYPERLINK:
            // The last argument, the shown text, becomes a FormulaString, so an enclosing operator
            // reads it as plain text.
            Object text = operand(args[args.length - 1]);
            return text instanceof ErrorValue ? text : new FormulaString(toText(text));
        case FunctionTable.SIN:
            Object x = toNumber(operand(args[0]));
            return x instanceof ErrorValue ? x : number(Math.sin(((Double) x).doubleValue()));
        case FunctionTable.SUMIF:
            return sumIf(args);
        // Every id not listed above is worked out by payment.
        default:
            return payment(args);
        }
    }

    /**
     * SUM, AVERAGE, COUNT, MAX, MIN and STDEV over the arguments from first on. Cells and array
     * elements count only when they hold numbers; plain arguments count as numbers (COUNT skips
     * those that are not). An error ends with that error (COUNT skips it).
     */
    private Object aggregate(int id, Object[] args, int first, boolean visibleOnly) {
        List values = new ArrayList();
        for (int i = first; i < args.length; i++) {
            Object a = args[i] instanceof FormulaString ? ((FormulaString) args[i]).getText() : args[i];
            // References and arrays are read whole, with no intersection: SUM(A1:A3) in a cell
            // formula adds all three cells.
            if (a instanceof CellRange3D || a instanceof Object[][]) {
                Object e = collect(a, values, visibleOnly);
                // COUNT goes on past an error; the other functions return the first error of the
                // range.
                if (e != null && id != FunctionTable.COUNT) {
                    return e;
                }
            } else {
                // A plain argument is converted: TRUE counts as 1, "3" as 3, an empty cell as 0.
                Object n = toNumber(a);
                if (n instanceof ErrorValue) {
                    if (id != FunctionTable.COUNT) {
                        return n;
                    }
                } else {
                    values.add(n);
                }
            }
        }
        int n = values.size();
        double sum = 0;
        // With no values MAX and MIN give 0 instead of an infinity.
        double max = n == 0 ? 0 : Double.NEGATIVE_INFINITY;
        double min = n == 0 ? 0 : Double.POSITIVE_INFINITY;
        for (int i = 0; i < n; i++) {
            double d = ((Double) values.get(i)).doubleValue();
            sum += d;
            max = Math.max(max, d);
            min = Math.min(min, d);
        }
        switch (id) {
        case FunctionTable.SUM:
            return number(sum);
        case FunctionTable.COUNT:
            return Double.valueOf(n);
        case FunctionTable.MAX:
            return number(max);
        case FunctionTable.MIN:
            return number(min);
        case FunctionTable.AVERAGE:
            return n == 0 ? new ErrorValue(FormulaTokens.ERROR_DIV0) : number(sum / n);
        default:
            // The sample standard deviation needs at least two values: for 2, 4 and 6 the mean is
            // 4, the squares add up to 8, 8 / 2 is 4 and its root 2.
            if (n < 2) {
                return new ErrorValue(FormulaTokens.ERROR_DIV0);
            }
            double squares = 0;
            for (int i = 0; i < n; i++) {
                double d = ((Double) values.get(i)).doubleValue() - sum / n;
                squares += d * d;
            }
            return number(Math.sqrt(squares / (n - 1)));
        }
    }

    /**
     * Adds the numbers of a reference or array to values; returns the first error met, or null.
     * With visibleOnly, hidden rows and cells holding a SUBTOTAL are left out.
     */
    private Object collect(Object a, List values, boolean visibleOnly) {
        // Only the first error is kept, but numbers go on being collected after it.
        Object error = null;
        if (a instanceof Object[][]) {
            Object[][] m = (Object[][]) a;
            for (int i = 0; i < m.length; i++) {
                for (int j = 0; j < m[i].length; j++) {
                    // Only Double elements count; text, booleans and empty elements of an array
                    // are skipped.
                    if (m[i][j] instanceof Double) {
                        values.add(m[i][j]);
                    } else if (m[i][j] instanceof ErrorValue && error == null) {
                        error = m[i][j];
                    }
                }
            }
            return error;
        }
        CellRange3D r = (CellRange3D) a;
        SheetBase sb = workbook.getSheet(r.getFirstSheet());
        // Rows are clipped to the sheet's used rows and columns to each row's used span, so a
        // whole-column reference visits only stored rows.
        int last = Math.min(r.getLastRow(), sb.getLastRow());
        for (int i = Math.max(r.getFirstRow(), sb.getFirstRow()); i <= last; i++) {
            AttributeRange line = sb.getRow(i);
            // A row with no storage is skipped, as is a hidden row when only visible rows count.
            if (line == null || visibleOnly && line.isHidden()) {
                continue;
            }
            int lastCol = Math.min(r.getLastCol(), line.getMaxIndex());
            for (int j = Math.max(r.getFirstCol(), line.getMinIndex()); j <= lastCol; j++) {
                CellEntry e = line.getEntry(j);
                if (visibleOnly && isSubtotal(e)) {
                    continue;
                }
                if (e.isNumber()) {
                    values.add(Double.valueOf(e.getNumber()));
                } else if (e.isError() && error == null) {
                    error = new ErrorValue(e.getErrorCode());
                }
            }
        }
        return error;
    }

    /**
     * True when the cell's formula ends in a three-byte FUNC token (op, id, count) whose id is
     * SUBTOTAL, that is when SUBTOTAL is its outermost call.
     */
    private static boolean isSubtotal(CellEntry e) {
        if (!(e instanceof com.tf.cvcalc.doc.CellBase)) {
            return false;
        }
        byte[] f = ((com.tf.cvcalc.doc.CellBase) e).getPtg();
        return f != null && f.length >= 3 && f[f.length - 3] == FormulaTokens.FUNC
            && f[f.length - 2] == FunctionTable.SUBTOTAL;
    }

    private Object conditional(Object[] args) {
        // The condition is reduced like any operand; an array condition uses its first element.
        Object c = operand(args[0]);
        if (c instanceof Object[][]) {
            c = element((Object[][]) c, 0, 0);
        }
        if (c instanceof ErrorValue) {
            return c;
        }
        boolean test;
        if (c instanceof String) {
            // Text counts only as "TRUE" or "FALSE" in any case; other text gives #VALUE!.
            if (((String) c).equalsIgnoreCase("TRUE") || ((String) c).equalsIgnoreCase("FALSE")) {
                test = ((String) c).equalsIgnoreCase("TRUE");
            } else {
                return new ErrorValue(FormulaTokens.ERROR_VALUE);
            }
        } else {
            // Numbers, booleans and empty cells are true when nonzero.
            test = ((Double) toNumber(c)).doubleValue() != 0;
        }
        if (test) {
            // Both branches were already worked out before IF runs; the chosen one is returned
            // unreduced, so SUM(IF(...,A1:A3,0)) still adds the whole range.
            return args[1];
        }
        // Without a third argument a false condition gives FALSE.
        return args.length > 2 ? args[2] : Boolean.FALSE;
    }

    /**
     * SUBTOTAL(function, references...): 1 AVERAGE, 2 COUNT, 4 MAX, 5 MIN, 7 STDEV, 9 SUM, and the
     * same plus 100. Hidden rows and other SUBTOTAL cells are left out.
     */
    private Object subtotal(Object[] args) {
        Object code = toNumber(operand(args[0]));
        if (code instanceof ErrorValue) {
            return code;
        }
        // Indexed by the function code; -1 marks codes 3, 6 and 8, which give #VALUE!.
        int[] ids = {-1, FunctionTable.AVERAGE, FunctionTable.COUNT, -1, FunctionTable.MAX, FunctionTable.MIN, -1,
            FunctionTable.STDEV, -1, FunctionTable.SUM};
        // Codes above 100 map to the same function and hidden rows are left out for both: 109 and
        // 9 both sum; a fraction is cut off, so 9.7 counts as 9.
        int n = ((Double) code).intValue() % 100;
        if (n < 1 || n >= ids.length || ids[n] < 0) {
            return new ErrorValue(FormulaTokens.ERROR_VALUE);
        }
        for (int i = 1; i < args.length; i++) {
            // Every argument after the code has to be a reference.
            if (!(args[i] instanceof CellRange3D)) {
                return new ErrorValue(FormulaTokens.ERROR_VALUE);
            }
        }
        return aggregate(ids[n], args, 1, true);
    }

    /** SUMIF(range, criteria, [sum range]): the sum of the cells whose partners meet the criteria. */
    private Object sumIf(Object[] args) {
        if (!(args[0] instanceof CellRange3D) || args.length > 2 && !(args[2] instanceof CellRange3D)) {
            return new ErrorValue(FormulaTokens.ERROR_VALUE);
        }
        CellRange3D range = (CellRange3D) args[0];
        // Without a third argument the range itself is summed; the sum range is read with the
        // shape of the range, pairing the cell i rows and j columns from each first cell.
        CellRange3D sums = args.length > 2 ? (CellRange3D) args[2] : range;
        Object criteria = operand(args[1]);
        if (criteria instanceof ErrorValue) {
            return criteria;
        }
        double sum = 0;
        for (int i = 0; i < range.getRowCount(); i++) {
            for (int j = 0; j < range.getColCount(); j++) {
                Object v = cellValue(range.getFirstSheet(), range.getFirstRow() + i, range.getFirstCol() + j);
                if (matches(v, criteria)) {
                    Object s = cellValue(sums.getFirstSheet(), sums.getFirstRow() + i, sums.getFirstCol() + j);
                    if (s instanceof ErrorValue) {
                        return s;
                    }
                    // Text, boolean and empty cells in the sum range add nothing.
                    if (s instanceof Double) {
                        sum += ((Double) s).doubleValue();
                    }
                }
            }
        }
        return number(sum);
    }

    /**
     * A value against a criterion: a number or text to equal, or text starting with an operator
     * ("&gt;5", "&lt;&gt;x"); text matches ignore case and take the wildcards * and ?.
     */
    private static boolean matches(Object v, Object criteria) {
        // A criterion that is not text compares with "=". Two-character operators come first in
        // the list so that "<=5" reads as "<=" and 5, not "<" and "=5".
        String op = "=";
        Object target = criteria;
        if (criteria instanceof String) {
            String s = (String) criteria;
            String[] ops = {"<=", ">=", "<>", "<", ">", "="};
            for (int i = 0; i < ops.length; i++) {
                if (s.startsWith(ops[i])) {
                    op = ops[i];
                    s = s.substring(ops[i].length());
                    break;
                }
            }
            target = s;
            try {
                // What follows the operator becomes a number when it reads as one, a boolean for
                // "TRUE" or "FALSE", and stays text otherwise.
                target = Double.valueOf(Double.parseDouble(s.trim()));
            } catch (NumberFormatException e) {
                if (s.equalsIgnoreCase("TRUE") || s.equalsIgnoreCase("FALSE")) {
                    target = Boolean.valueOf(s.equalsIgnoreCase("TRUE"));
                }
            }
        }
        // Text equality uses the wildcard pattern, case ignored; an empty target matches empty
        // cells and empty text, so "=" finds blanks and "<>" everything else.
        if (target instanceof String && (op.equals("=") || op.equals("<>"))) {
            String t = (String) target;
            boolean eq = t.length() == 0 ? v == null || "".equals(v)
                : v instanceof String && wildcard(t).matcher((String) v).matches();
            return op.equals("=") == eq;
        }
        // Values of another kind, and empty cells, meet only "<>": "<>5" matches every text cell
        // and blank, ">5" never matches text.
        if (v == null || kind(v) != kind(target)) {
            return op.equals("<>");
        }
        int c = compare(v, target);
        switch (op) {
        case "<=":
            return c <= 0;
        case ">=":
            return c >= 0;
        case "<>":
            return c != 0;
        case "<":
            return c < 0;
        case ">":
            return c > 0;
        default:
            return c == 0;
        }
    }

    /**
     * A tilde makes the next character literal and every other character is quoted: "a*~?" becomes
     * a, then any run, then a literal question mark; DOTALL lets * and ? span line breaks.
     */
    private static Pattern wildcard(String t) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '~' && i + 1 < t.length()) {
                b.append(Pattern.quote(String.valueOf(t.charAt(++i))));
            } else if (c == '*') {
                b.append(".*");
            } else if (c == '?') {
                b.append('.');
            } else {
                b.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** PMT(rate, periods, present value, [future value], [type]): the payment per period. */
    private Object payment(Object[] args) {
        // Arguments not given stay 0, so the future value and the type default to 0.
        double[] a = new double[5];
        for (int i = 0; i < args.length; i++) {
            Object n = toNumber(operand(args[i]));
            if (n instanceof ErrorValue) {
                return n;
            }
            a[i] = ((Double) n).doubleValue();
        }
        double rate = a[0];
        double periods = a[1];
        if (periods == 0) {
            return new ErrorValue(FormulaTokens.ERROR_NUM);
        }
        // At zero rate the payment is -(pv + fv) / periods: 1200 over 12 periods gives -100.
        if (rate == 0) {
            return number(-(a[2] + a[3]) / periods);
        }
        double growth = Math.pow(1 + rate, periods);
        // A nonzero type puts payments at the start of each period and divides by 1 + rate: rate
        // 0.1, 2 periods, pv 100 give growth 1.21 and -0.1 * 121 / 0.21, about -57.62.
        return number(-rate * (a[3] + a[2] * growth) / ((1 + rate * (a[4] != 0 ? 1 : 0)) * (growth - 1)));
    }
}
