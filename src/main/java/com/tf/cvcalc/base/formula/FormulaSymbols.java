/*
 * Turns compiled formula bytes back into formula text. It walks the tokens in order and keeps a
 * stack of text pieces. Operands push their text, unary tokens rewrite the top entry, and binary
 * operators and functions pop their operands and push the joined text, so the last entry is the
 * whole expression. Sheet, defined-name and function names come from the workbook. A deleted
 * reference or a missing sheet gives #REF!, and an unknown name gives #NAME?.
 */
package com.tf.cvcalc.base.formula;

import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaTokens;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The text of formulas: error constants, and formula bytes written back as formula text
 * ("=SUM(A1:B2)*2"), names of sheets, defined names and functions taken from the workbook.
 */
public class FormulaSymbols {

    /** The error codes, in the order of their texts. */
    static final byte[] ERROR_CODES = {
        FormulaTokens.ERROR_NULL, FormulaTokens.ERROR_DIV0, FormulaTokens.ERROR_VALUE, FormulaTokens.ERROR_REF,
        FormulaTokens.ERROR_NAME, FormulaTokens.ERROR_NUM, FormulaTokens.ERROR_NA
    };

    /**
     * Matches ERROR_CODES position by position, so both arrays must keep the same order and
     * length.
     */
    private static final String[] ERROR_TEXTS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"};

    private final Workbook workbook;

    public FormulaSymbols(Workbook workbook) {
        this.workbook = workbook;
    }

    /** The text of an error code ("#DIV/0!" for 7); an unknown code gives "#VALUE!". */
    public static String toText(byte code) {
        for (int i = 0; i < ERROR_CODES.length; i++) {
            if (ERROR_CODES[i] == code) {
                return ERROR_TEXTS[i];
            }
        }
        // Index 2 is "#VALUE!", the fallback for unknown codes.
        return ERROR_TEXTS[2];
    }

    /** The formula text of the bytes, with its leading "="; sheetIndex is the formula's sheet. */
    public String toText(byte[] formula, int sheetIndex) {
        List stack = new ArrayList();
        // Each token's length comes from FormulaTokens, so the walk depends on every token being
        // well formed.
        for (int p = 0; p < formula.length; p += FormulaTokens.length(formula, p)) {
            byte op = formula[p];
            switch (op) {
            case FormulaTokens.NUM:
                stack.add(numberText(FormulaTokens.readDouble(formula, p + 1)));
                break;
            case FormulaTokens.STR:
                // Embedded quotes are doubled: a"b becomes "a""b".
                stack.add('"' + FormulaTokens.readString(formula, p).replace("\"", "\"\"") + '"');
                break;
            case FormulaTokens.BOOL:
                stack.add(formula[p + 1] != 0 ? "TRUE" : "FALSE");
                break;
            case FormulaTokens.ERR:
                stack.add(toText(formula[p + 1]));
                break;
            case FormulaTokens.NEG:
                stack.add("-" + pop(stack));
                break;
            case FormulaTokens.PLUS:
                stack.add("+" + pop(stack));
                break;
            case FormulaTokens.PERCENT:
                stack.add(pop(stack) + "%");
                break;
            case FormulaTokens.PAREN:
                stack.add("(" + pop(stack) + ")");
                break;
            case FormulaTokens.REF:
            case FormulaTokens.AREA:
                stack.add(referenceText(formula, p, sheetIndex));
                break;
            case FormulaTokens.NAME:
                stack.add(nameText(FormulaTokens.readShort(formula, p + 1)));
                break;
            case FormulaTokens.FUNC:
                // The function's table index is at p + 1 and the argument count at p + 2.
                int argc = formula[p + 2];
                StringBuilder b = new StringBuilder(")");
                for (int i = 0; i < argc; i++) {
                    // Pops give the last argument first, so each one goes in at the front, with a
                    // comma before the pieces already placed. For SUM(A1,B2) the steps give "B2)",
                    // then "A1,B2)".
                    b.insert(0, pop(stack) + (i > 0 ? "," : ""));
                }
                stack.add(workbook.getFunctionTable().getName(formula[p + 1]) + "(" + b);
                break;
            default:
                // The right operand is on top, so it is popped first. OPERATOR_TEXTS is indexed
                // from ADD, so the binary operator tokens must be consecutive from ADD.
                String right = pop(stack);
                stack.add(pop(stack) + FormulaTokens.OPERATOR_TEXTS[op - FormulaTokens.ADD] + right);
            }
        }
        // An empty formula gives just "=".
        return "=" + (stack.isEmpty() ? "" : (String) stack.get(stack.size() - 1));
    }

    private static String pop(List stack) {
        return (String) stack.remove(stack.size() - 1);
    }

    /** A number as typed: 3, 0.25, 1E+20. */
    static String numberText(double v) {
        // Whole numbers below 1e15 print without decimals: 3.0 gives "3".
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return Long.toString((long) v);
        }
        BigDecimal d = BigDecimal.valueOf(v).stripTrailingZeros();
        // Scientific notation is used only past 20 digits. For 1e20 the stripped value is 1E+20
        // with precision 1 and scale -20, so 1 - (-20) = 21 > 20 and it prints "1E+20". For 0.25
        // the scale is 2, so it prints "0.25".
        return d.scale() > 20 || d.precision() - d.scale() > 20 ? d.toString() : d.toPlainString();
    }

    /** A reference; the sheet is written when it was typed or is not the formula's sheet. */
    private String referenceText(byte[] f, int p, int sheetIndex) {
        int flags = FormulaTokens.getFlags(f, p);
        if ((flags & FormulaTokens.DELETED) != 0) {
            return toText(FormulaTokens.ERROR_REF);
        }
        StringBuilder b = new StringBuilder();
        if ((flags & FormulaTokens.SHEET) != 0 || FormulaTokens.getSheet(f, p) != sheetIndex) {
            int sheet = FormulaTokens.getSheet(f, p);
            // A sheet index past the workbook's sheets gives #REF! instead of a name.
            if (sheet >= workbook.getSheetCount()) {
                return toText(FormulaTokens.ERROR_REF);
            }
            b.append(sheetText(workbook.getSheet(sheet).getName())).append('!');
        }
        b.append(cellText(FormulaTokens.getRow(f, p), FormulaTokens.getCol(f, p), flags & FormulaTokens.ROW_ABS,
            flags & FormulaTokens.COL_ABS));
        if (f[p] == FormulaTokens.AREA) {
            b.append(':').append(cellText(FormulaTokens.getLastRow(f, p), FormulaTokens.getLastCol(f, p),
                flags & FormulaTokens.ROW2_ABS, flags & FormulaTokens.COL2_ABS));
        }
        return b.toString();
    }

    /** A1, $A$1... */
    static String cellText(int row, int col, int rowAbs, int colAbs) {
        StringBuilder letters = new StringBuilder();
        // The column number is read in base 26 with letters 1..26. Column 27 gives c = 28, which
        // is 'B' and then 'A', so "AB".
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            letters.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return (colAbs != 0 ? "$" : "") + letters + (rowAbs != 0 ? "$" : "") + (row + 1);
    }

    /** The sheet name, in quotes unless it is a plain word that is not a cell address. */
    private static String sheetText(String name) {
        // Names that could be read as a cell address or a boolean, such as "A1" or "true", must be
        // quoted.
        boolean plain = name.length() > 0 && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')
            && !name.matches("(?i)\\$?[a-z]{1,3}\\$?[0-9]+|true|false");
        for (int i = 0; plain && i < name.length(); i++) {
            char c = name.charAt(i);
            plain = Character.isLetterOrDigit(c) || c == '_' || c == '.';
        }
        // Quotes inside are doubled: Bob's becomes 'Bob''s'.
        return plain ? name : "'" + name.replace("'", "''") + "'";
    }

    private String nameText(int index) {
        NameTable names = workbook.getNameTable();
        // An index past the name table gives #NAME?.
        return index < names.getCount() ? names.get(index).getName() : toText(FormulaTokens.ERROR_NAME);
    }
}
