/*
 * Cursor state shared by the extent checkers: formula ranges plus index, start and end, each -1
 * until set.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.FormulaSpan;

class CheckerBase {
	public FormulaSpan ranges[];
	public int index;
	public int start;
	public int end;
	
    final SheetEditor owner;

    CheckerBase(SheetEditor owner) {
        this.owner = owner;
        index = -1;
        start = -1;
        end = -1;
    }

    public boolean isAtEnd() {
        return index != -1 && index == end;
    }
}
