/*
 * Compiles A1-style formula text into token bytes by recursive descent, one method per precedence
 * level. Each level emits its operator after its operands, so the bytes come out in postfix order.
 * The text, cursor, sheet and builder are instance fields that parse resets on each call, so one
 * parser compiles one formula at a time. The other methods go from bytes back out: a ParsedFormula
 * wrapper, a span of every live reference, and reference tokens rebuilt from a span, either bare
 * or summed.
 */
package com.tf.calc.doc.formula;

import com.tf.calc.doc.func.FunctionTable;
import com.tf.cvcalc.base.formula.ParsedFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.formula.FormulaException;
import com.tf.cvcalc.doc.formula.FormulaTokens;

/**
 * Reads formula text into formula bytes (see FormulaTokens) and turns references to and from
 * spans. Operators bind as usual: comparisons, then &amp;, + -, * /, ^, unary minus, %; references are
 * A1 style ($ for absolute parts), optionally with a sheet (Sheet2!A1, 'My sheet'!A1:B2); other
 * names are functions or defined names, which must exist.
 */
public class FormulaParser {

    private final Workbook workbook;

    /**
     * This is parse state, set by parse before the grammar runs: text is the formula without its
     * leading = or @, pos is the cursor into it, sheet is the sheet that unqualified references
     * and local names belong to, and out collects the bytes.
     */
    private String text;
    private int pos;
    private int sheet;
    private FormulaTokens.Builder out;

    public FormulaParser(Workbook workbook) {
        this.workbook = workbook;
    }

    /**
     * Same as the four-argument parse with array false, so braces around the text are kept and
     * then rejected by the grammar.
     */
    public byte[] parse(String formula, int sheetIndex, boolean a1) throws FormulaException {
        return parse(formula, sheetIndex, a1, false);
    }

    /**
     * Compiles the text ("=" or "@" first is optional) as a formula of the sheet, whose local
     * names it may use. Only the A1 reference style is read; an array formula may come in braces.
     */
    public byte[] parse(String formula, int sheetIndex, boolean a1, boolean array) throws FormulaException {
        // The text is trimmed first so the brace and = checks see its real ends. Braces are
        // stripped only for an array formula and only when both are present, then the inside is
        // trimmed again, so "{ =A1 }" compiles as A1.
        String s = formula.trim();
        if (array && s.startsWith("{") && s.endsWith("}")) {
            s = s.substring(1, s.length() - 1).trim();
        }
        if (s.startsWith("=") || s.startsWith("@")) {
            s = s.substring(1);
        }
        text = s;
        pos = 0;
        sheet = sheetIndex;
        out = new FormulaTokens.Builder();
        expression();
        skipSpaces();
        // expression stops at the first character it cannot use, so anything left after the
        // trailing spaces is an error; "A1 B1" fails with Unexpected 'B'.
        if (pos < text.length()) {
            throw error("Unexpected '" + text.charAt(pos) + "'");
        }
        return out.toBytes();
    }

    /** Reads the compiled formula back as the facts the formula's users ask about. */
    public ParsedFormula parse(byte[] formula) throws FormulaException {
        if (formula == null) {
            // There is no text to point at, so the error positions are -1.
            throw new FormulaException("No formula", -1, -1, null);
        }
        return new ParsedFormula(formula);
    }

    /**
     * The references of the formula as one span: all its ranges, on the sheet of the first one.
     * Without references the span is empty.
     */
    public FormulaSpan[] parse(byte[] formula, int sheetIndex) {
        FormulaSpan span = null;
        for (int p = 0; p < formula.length; p += FormulaTokens.length(formula, p)) {
            // Deleted references are skipped, so a formula whose only references are deleted
            // yields the same empty span as one with no references.
            if (FormulaTokens.isReference(formula[p]) && !FormulaTokens.isDeleted(formula, p)) {
                if (span == null) {
                    span = new FormulaSpan(FormulaTokens.getSheet(formula, p));
                }
                span.addArea(new CellRange(FormulaTokens.getRow(formula, p), FormulaTokens.getCol(formula, p),
                    FormulaTokens.getLastRow(formula, p), FormulaTokens.getLastCol(formula, p)));
            }
        }
        // The result is always a one-element array; with no live references the element is an
        // empty span on sheetIndex.
        return new FormulaSpan[] {span != null ? span : new FormulaSpan(sheetIndex)};
    }

    /** A SUM over the ranges of the span, with relative references. */
    public byte[] serialize(FormulaSpan span) {
        FormulaTokens.Builder b = new FormulaTokens.Builder();
        // Each range pushes one operand, so SUM is given exactly getRangeCount arguments; three
        // ranges give three reference tokens followed by SUM with argc 3.
        appendRanges(b, span);
        b.function(FunctionTable.SUM, span.getRangeCount());
        return b.toBytes();
    }

    /** The span as a formula of its own: its references, written with their sheet. */
    public byte[] compile(FormulaSpan span) {
        FormulaTokens.Builder b = new FormulaTokens.Builder();
        // No operator joins the ranges, so a span of several ranges leaves several operands side
        // by side.
        appendRanges(b, span);
        return b.toBytes();
    }

    /**
     * The ranges as reference tokens: for a name formula with the sheet written and absolute
     * positions, otherwise relative (a span without sheet means the active sheet).
     */
    private void appendRanges(FormulaTokens.Builder b, FormulaSpan span) {
        boolean name = (span.getFlags(workbook) & FormulaSpan.NAME_FORMULA) != 0;
        int flags = name ? FormulaTokens.SHEET | FormulaTokens.ROW_ABS | FormulaTokens.COL_ABS
            | FormulaTokens.ROW2_ABS | FormulaTokens.COL2_ABS : 0;
        // A negative sheet ref falls back to the active sheet at the time of the call.
        int sheet = span.getSheetRef() < 0 ? workbook.getActiveSheetIndex() : span.getSheetRef();
        for (int i = 0; i < span.getRangeCount(); i++) {
            CellRange r = span.getRange(i);
            if (r.isSingleCell()) {
                // A single cell keeps only the SHEET bit and the first-corner absolute bits;
                // ROW2_ABS and COL2_ABS are masked off because they belong to an area's second
                // corner.
                b.ref(flags & (FormulaTokens.SHEET | FormulaTokens.ROW_ABS | FormulaTokens.COL_ABS), sheet,
                    r.getFirstRow(), r.getFirstCol());
            } else {
                b.area(flags, sheet, r.getFirstRow(), r.getFirstCol(), r.getLastRow(), r.getLastCol());
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // the grammar

    private void expression() throws FormulaException {
        // Comparisons have the lowest precedence and associate to the left, so "1<2=TRUE" compiles
        // as (1<2)=TRUE.
        concatenation();
        while (true) {
            skipSpaces();
            byte op;
            // Two-character operators are tried before their one-character prefixes; otherwise
            // "<=" would be taken as "<" and the parse would fail on the "=".
            if (take("<>")) {
                op = FormulaTokens.NE;
            } else if (take("<=")) {
                op = FormulaTokens.LE;
            } else if (take(">=")) {
                op = FormulaTokens.GE;
            } else if (take("<")) {
                op = FormulaTokens.LT;
            } else if (take(">")) {
                op = FormulaTokens.GT;
            } else if (take("=")) {
                op = FormulaTokens.EQ;
            } else {
                return;
            }
            concatenation();
            out.op(op);
        }
    }

    private void concatenation() throws FormulaException {
        additive();
        // skipSpaces always returns true; it sits in the loop condition only to skip spaces before
        // take is tried.
        while (skipSpaces() && take("&")) {
            additive();
            out.op(FormulaTokens.CONCAT);
        }
    }

    private void additive() throws FormulaException {
        term();
        while (true) {
            skipSpaces();
            if (take("+")) {
                term();
                out.op(FormulaTokens.ADD);
            } else if (take("-")) {
                term();
                out.op(FormulaTokens.SUB);
            } else {
                return;
            }
        }
    }

    private void term() throws FormulaException {
        power();
        while (true) {
            skipSpaces();
            if (take("*")) {
                power();
                out.op(FormulaTokens.MUL);
            } else if (take("/")) {
                power();
                out.op(FormulaTokens.DIV);
            } else {
                return;
            }
        }
    }

    /**
     * The loop makes ^ associate to the left, so "2^3^2" is (2^3)^2 = 64. Its operands come from
     * unary, so "-2^2" is (-2)^2 = 4.
     */
    private void power() throws FormulaException {
        unary();
        while (skipSpaces() && take("^")) {
            unary();
            out.op(FormulaTokens.POW);
        }
    }

    /**
     * Signs recurse, so "--A1" gives two NEG tokens. Percent applies to the operand just read and
     * repeats, so "5%%" emits two PERCENT tokens, and "-5%" is -(5%).
     */
    private void unary() throws FormulaException {
        skipSpaces();
        if (take("-")) {
            unary();
            out.op(FormulaTokens.NEG);
        } else if (take("+")) {
            unary();
            out.op(FormulaTokens.PLUS);
        } else {
            primary();
            while (skipSpaces() && take("%")) {
                out.op(FormulaTokens.PERCENT);
            }
        }
    }

    private void primary() throws FormulaException {
        skipSpaces();
        if (pos >= text.length()) {
            throw error("Missing operand");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            expression();
            expect(')');
            // A PAREN token is emitted after the inner expression, so the parentheses stay visible
            // in the bytes.
            out.op(FormulaTokens.PAREN);
        } else if (Character.isDigit(c) || c == '.') {
            number();
        } else if (c == '"') {
            string();
        } else if (c == '#') {
            errorLiteral();
        } else if (c == '\'') {
            // A doubled quote inside the name stands for one quote, so the scan skips over such
            // pairs to find the closing quote; "'It''s'!A1" names the sheet It's.
            int end = text.indexOf('\'', pos + 1);
            while (end >= 0 && end + 1 < text.length() && text.charAt(end + 1) == '\'') {
                end = text.indexOf('\'', end + 2);
            }
            if (end < 0) {
                throw error("Unclosed sheet name");
            }
            String name = text.substring(pos + 1, end).replace("''", "'");
            pos = end + 1;
            expect('!');
            // A quoted name must be followed by "!" and an address, and the reference carries the
            // SHEET flag.
            reference(sheetIndex(name), true);
        } else if (Character.isLetter(c) || c == '_' || c == '\\' || c == '$') {
            identifier();
        } else {
            throw error("Unexpected '" + c + "'");
        }
    }

    private void identifier() throws FormulaException {
        int start = pos;
        // Name characters include ".", "\", "$" and "?", so A1, $A$1, Sheet2 and dotted names are
        // read whole before being classified.
        while (pos < text.length() && isNameChar(text.charAt(pos))) {
            pos++;
        }
        String word = text.substring(start, pos);
        // A "!" right after the word makes it a sheet name; unlike in the quoted form, no space
        // may come before the "!".
        if (pos < text.length() && text.charAt(pos) == '!') {
            pos++;
            reference(sheetIndex(word), true);
            return;
        }
        skipSpaces();
        // Spaces between a name and "(" were skipped just above, so "SUM (A1)" is still a call.
        // Calls are tested before TRUE and FALSE, so "TRUE()" is looked up as a function.
        if (pos < text.length() && text.charAt(pos) == '(') {
            pos++;
            function(word);
            return;
        }
        if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE")) {
            out.bool(word.equalsIgnoreCase("TRUE"));
            return;
        }
        // A valid address rewinds pos to its start so reference can read it again and look for
        // ":". Words such as "ABCD1" (four letters) or "A0" are not addresses and fall through to
        // the defined names.
        if (cellAddress(word) != null) {
            pos = start;
            reference(sheet, false);
            return;
        }
        NameTable names = workbook.getNameTable();
        // Sheet-local names are searched first, so a local name hides a global name spelled the
        // same way.
        int index = names.indexOf(word, sheet);
        if (index < 0) {
            index = names.indexOf(word);
        }
        if (index < 0) {
            throw error("Unknown name " + word);
        }
        out.name(index);
    }

    private void function(String name) throws FormulaException {
        FunctionTable functions = workbook.getFunctionTable();
        int id = functions.indexOf(name);
        if (id < 0) {
            throw error("Unknown function " + name);
        }
        int argc = 0;
        skipSpaces();
        // An empty list "()" gives argc 0. The count is checked only after the closing
        // parenthesis, so "SUM(1,2" fails with Missing ')' before any argument check.
        if (!take(")")) {
            do {
                expression();
                argc++;
                skipSpaces();
            } while (take(","));
            expect(')');
        }
        if (!functions.acceptsArguments(id, argc)) {
            throw error("Wrong number of arguments for " + name);
        }
        out.function(id, argc);
    }

    /** A cell or area reference at pos, on the given sheet; withSheet writes the sheet. */
    private void reference(int refSheet, boolean withSheet) throws FormulaException {
        int[] first = readAddress();
        int[] last = null;
        // The cursor is saved so that spaces after the first address are given back when no ":"
        // follows.
        int save = pos;
        skipSpaces();
        if (take(":")) {
            skipSpaces();
            last = readAddress();
        } else {
            pos = save;
        }
        int flags = (withSheet ? FormulaTokens.SHEET : 0) | first[2];
        if (last == null) {
            out.ref(flags, refSheet, first[0], first[1]);
        } else {
            // The second corner's absolute bits are shifted two bits left to keep them apart from
            // the first corner's bits.
            flags |= last[2] << 2;
            // The corners are put in order, so "B3:A1" compiles as the area A1:B3.
            out.area(flags, refSheet, Math.min(first[0], last[0]), Math.min(first[1], last[1]),
                Math.max(first[0], last[0]), Math.max(first[1], last[1]));
        }
    }

    /** Reads A1, $A$1...: row, column and the absolute flags (ROW_ABS | COL_ABS). */
    private int[] readAddress() throws FormulaException {
        int start = pos;
        // Letters, digits and "$" are taken greedily and cellAddress validates them; on failure
        // pos returns to the start so the error points at the reference.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$')) {
            pos++;
        }
        int[] a = cellAddress(text.substring(start, pos));
        if (a == null) {
            pos = start;
            throw error("Bad reference");
        }
        return a;
    }

    /** Row, column and absolute flags of a cell address, or null when the text is none. */
    private int[] cellAddress(String s) {
        int i = 0;
        int flags = 0;
        // A "$" before the letters marks the column absolute and one before the digits marks the
        // row absolute; "$A$1" sets both.
        if (i < s.length() && s.charAt(i) == '$') {
            flags |= FormulaTokens.COL_ABS;
            i++;
        }
        int col = 0;
        int letters = 0;
        // Only ASCII letters count. Columns are base 26 with A = 1, so "AB" is 1*26+2 = 28, column
        // index 27.
        while (i < s.length() && Character.isLetter(s.charAt(i)) && s.charAt(i) < 128) {
            col = col * 26 + (Character.toUpperCase(s.charAt(i)) - 'A' + 1);
            letters++;
            i++;
        }
        if (letters == 0 || letters > 3) {
            return null;
        }
        if (i < s.length() && s.charAt(i) == '$') {
            flags |= FormulaTokens.ROW_ABS;
            i++;
        }
        int digits = i;
        // The digits are summed in a long and compared with getMaxRow before the cast to int.
        long row = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            row = row * 10 + (s.charAt(i) - '0');
            i++;
        }
        // This rejects trailing characters, a missing row, row 0, and rows or columns past the
        // workbook limits. The result is zero-based, so "C5" gives {4, 2, 0}.
        if (i != s.length() || i == digits || row < 1 || row - 1 > workbook.getMaxRow()
                || col - 1 > workbook.getMaxColumn()) {
            return null;
        }
        return new int[] {(int) row - 1, col - 1, flags};
    }

    private void number() throws FormulaException {
        int start = pos;
        // Digits and dots are taken greedily, so "1.2.3" reaches parseDouble and fails as Bad
        // number.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
            int save = pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            // The exponent is consumed only when a digit follows E and its optional sign;
            // otherwise pos goes back to the E, and parse later fails on it as unexpected.
            if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            } else {
                pos = save;
            }
        }
        try {
            out.number(Double.parseDouble(text.substring(start, pos)));
        } catch (NumberFormatException e) {
            pos = start;
            throw error("Bad number");
        }
    }

    private void string() throws FormulaException {
        StringBuilder b = new StringBuilder();
        // Reading starts past the opening quote, and a doubled quote adds one quote character, so
        // "a""b" yields a"b.
        pos++;
        while (true) {
            if (pos >= text.length()) {
                throw error("Unclosed text");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                if (pos < text.length() && text.charAt(pos) == '"') {
                    pos++;
                } else {
                    break;
                }
            }
            b.append(c);
        }
        out.string(b.toString());
    }

    private void errorLiteral() throws FormulaException {
        byte code = ParsedFormula.errorCode(text.substring(pos));
        if (code < 0) {
            throw error("Unknown error value");
        }
        // The cursor advances by the length of the code's own text, not by a length measured in
        // the input.
        pos += com.tf.cvcalc.base.formula.FormulaSymbols.toText(code).length();
        out.error(code);
    }

    private int sheetIndex(String name) throws FormulaException {
        String[] names = workbook.getSheetNames();
        for (int i = 0; i < names.length; i++) {
            // Sheet names compare without regard to case, and the first match wins.
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw error("Unknown sheet " + name);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '\\' || c == '$' || c == '?';
    }

    private boolean skipSpaces() {
        // Only the space character is skipped; tabs and other whitespace are not.
        while (pos < text.length() && text.charAt(pos) == ' ') {
            pos++;
        }
        return true;
    }

    private boolean take(String s) {
        // This is a case-sensitive literal match that moves the cursor only on success.
        if (text.startsWith(s, pos)) {
            pos += s.length();
            return true;
        }
        return false;
    }

    private void expect(char c) throws FormulaException {
        skipSpaces();
        if (pos >= text.length() || text.charAt(pos) != c) {
            throw error("Missing '" + c + "'");
        }
        pos++;
    }

    private FormulaException error(String message) {
        // The error's start and end are both the current cursor, so callers that rewind pos first
        // make it point at the start of the bad token.
        return new FormulaException(message, pos, pos, text);
    }
}
