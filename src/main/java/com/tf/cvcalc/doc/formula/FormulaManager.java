package com.tf.cvcalc.doc.formula;

import com.tf.calc.doc.formula.FormulaParser;
import com.tf.calc.doc.func.FunctionTable;
import com.tf.cvcalc.base.formula.FormulaSymbols;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaSpan;
import com.tf.cvcalc.doc.Workbook;

import java.util.ArrayList;
import java.util.List;

/**
 * The formula engine of a workbook: it reads formula text (getParser; getCompiler for the formulas
 * typed into cells), writes it back (getFormulaFormatter), builds the formulas of array cells
 * (getReferenceBuilder) and works formulas out (getEvaluator); it also tells the sums AutoSum
 * wrote and the cells a chart series stands for.
 */
public class FormulaManager {

    protected final Workbook workbook;
    private final FormulaParser parser;
    private final FormulaCompiler compiler;
    private final ReferenceBuilder referenceBuilder = new ReferenceBuilder();
    private final FormulaEvaluator evaluator;
    private final FormulaSymbols formatter;

    public FormulaManager(Workbook workbook) {
        this.workbook = workbook;
        parser = new FormulaParser(workbook);
        compiler = new FormulaCompiler(workbook);
        evaluator = new FormulaEvaluator(workbook);
        formatter = new FormulaSymbols(workbook);
    }

    public FormulaParser getParser() {
        return parser;
    }

    public FormulaCompiler getCompiler() {
        return compiler;
    }

    public ReferenceBuilder getReferenceBuilder() {
        return referenceBuilder;
    }

    public FormulaEvaluator getEvaluator() {
        return evaluator;
    }

    public FormulaSymbols getFormulaFormatter() {
        return formatter;
    }

    /**
     * True when the formula bytes are a sum of references as AutoSum writes it: SUM with plain
     * cell or area references for arguments.
     */
    public boolean contains(byte[] f) {
        if (f == null) {
            return false;
        }
        int refs = 0;
        int p = 0;
        while (p < f.length && FormulaTokens.isReference(f[p]) && !FormulaTokens.isDeleted(f, p)) {
            refs++;
            p += FormulaTokens.length(f, p);
        }
        return refs > 0 && p + 3 == f.length && f[p] == FormulaTokens.FUNC && f[p + 1] == FunctionTable.SUM
            && f[p + 2] == refs;
    }

    /** The arguments of such a sum, one span each; null for another formula. */
    public FormulaSpan[] getRanges(byte[] f, int sheetIndex) {
        if (!contains(f)) {
            return null;
        }
        List spans = new ArrayList();
        for (int p = 0; FormulaTokens.isReference(f[p]); p += FormulaTokens.length(f, p)) {
            spans.add(new FormulaSpan(FormulaTokens.getSheet(f, p), FormulaTokens.getRow(f, p),
                FormulaTokens.getCol(f, p), FormulaTokens.getLastRow(f, p), FormulaTokens.getLastCol(f, p)));
        }
        return (FormulaSpan[]) spans.toArray(new FormulaSpan[spans.size()]);
    }

    /** The sum AutoSum writes over the span. */
    public byte[] toBytes(FormulaSpan span) {
        return parser.serialize(span);
    }

    /**
     * The cells a formula of plain references stands for (a chart series, a name), on the sheet of
     * its first reference; null when the formula is more than references on one sheet.
     */
    public FormulaSpan toFormulaSpan(byte[] formula, int sheetIndex) {
        FormulaSpan span = null;
        for (int p = 0; p < formula.length; p += FormulaTokens.length(formula, p)) {
            if (formula[p] == FormulaTokens.PAREN) {
                continue;
            }
            if (!FormulaTokens.isReference(formula[p]) || FormulaTokens.isDeleted(formula, p)
                    || span != null && span.getSheetRef() != FormulaTokens.getSheet(formula, p)) {
                return null;
            }
            if (span == null) {
                span = new FormulaSpan(FormulaTokens.getSheet(formula, p));
            }
            span.addArea(new CellRange(FormulaTokens.getRow(formula, p), FormulaTokens.getCol(formula, p),
                FormulaTokens.getLastRow(formula, p), FormulaTokens.getLastCol(formula, p)));
        }
        return span;
    }
}
