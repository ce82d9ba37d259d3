package com.tf.cvcalc.base.util;

import com.tf.calc.doc.SheetEditor;
import com.tf.cvcalc.doc.SheetBase;

/**
 * A run of row or column indices, start..end inclusive. An outline group keeps its level here.
 */
public class IndexSpan {

    private int start;
    private int end;
    private byte level;

    public IndexSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public IndexSpan(int start, int end, byte level) {
        this(start, end);
        this.level = level;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public byte getLevel() {
        return level;
    }

    public int getLength() {
        return end - start + 1;
    }

    public boolean covers(int first, int last) {
        return start <= first && end >= last;
    }

    /** The span reaches over every column of the sheet. */
    public boolean coversSheet(SheetBase sheet) {
        return start <= 0 && end >= sheet.getMaxColumn();
    }

    /** The column span reaches over every column of the sheet (whole rows). */
    public boolean isFull(SheetEditor sheet) {
        return start <= 0 && end >= sheet.getMaxColumn();
    }

    public boolean contains(IndexSpan span) {
        return covers(span.start, span.end);
    }

    public boolean intersects(IndexSpan span) {
        return span.start <= end && span.end >= start;
    }

    public boolean isSameRange(IndexSpan span) {
        return span.start == start && span.end == end;
    }

    public IndexSpan copy() {
        return new IndexSpan(start, end, level);
    }

    public IndexSpan union(IndexSpan span) {
        return new IndexSpan(Math.min(start, span.start), Math.max(end, span.end), level);
    }

    /** The overlap of two spans, or null when they do not meet. */
    public static IndexSpan intersect(IndexSpan a, IndexSpan b) {
        if (!a.intersects(b)) {
            return null;
        }
        return new IndexSpan(Math.max(a.start, b.start), Math.min(a.end, b.end), a.level);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexSpan && isSameRange((IndexSpan) o);
    }

    @Override
    public int hashCode() {
        return start * 31 + end;
    }

    @Override
    public String toString() {
        return start + ".." + end;
    }
}
