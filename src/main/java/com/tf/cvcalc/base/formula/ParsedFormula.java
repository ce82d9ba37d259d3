package com.tf.cvcalc.base.formula;

import com.tf.cvcalc.doc.formula.FormulaTokens;

/**
 * A compiled formula read back for what its users ask: whether all its references are absolute,
 * and the value of a formula that is a single error constant (typed input like "#N/A").
 */
public class ParsedFormula {

    private final byte[] tokens;

    public ParsedFormula(byte[] tokens) {
        this.tokens = tokens;
    }

    /** The input as an error constant, or null when it is not one. */
    public static ParsedFormula parse(String input) {
        String s = input.trim();
        byte code = errorCode(s);
        if (code < 0 || FormulaSymbols.toText(code).length() != s.length()) {
            return null;
        }
        return new ParsedFormula(new byte[] {FormulaTokens.ERR, code});
    }

    /** The code of the error constant the text starts with (any case), or -1. */
    public static byte errorCode(String text) {
        byte[] codes = FormulaSymbols.ERROR_CODES;
        for (int i = 0; i < codes.length; i++) {
            String name = FormulaSymbols.toText(codes[i]);
            if (text.regionMatches(true, 0, name, 0, name.length())) {
                return codes[i];
            }
        }
        return -1;
    }

    /** The error code of a formula that is one error constant. */
    public byte getValue() {
        return tokens.length == 2 && tokens[0] == FormulaTokens.ERR ? tokens[1] : FormulaTokens.ERROR_VALUE;
    }

    /** True when every row and column of every reference is absolute ($A$1). */
    public boolean isAbsolute() {
        for (int p = 0; p < tokens.length; p += FormulaTokens.length(tokens, p)) {
            if (tokens[p] == FormulaTokens.REF
                    && (FormulaTokens.getFlags(tokens, p) & 0x03) != 0x03
                    || tokens[p] == FormulaTokens.AREA
                    && (FormulaTokens.getFlags(tokens, p) & 0x0F) != 0x0F) {
                return false;
            }
        }
        return true;
    }
}
