package com.tf.cvcalc.doc;

import com.tf.calc.doc.SheetRef;

/**
 * A RangeCursor range as a lookup gives it: the range is the helper's own, so changing it moves
 * the helper.
 */
public class RangeItem extends SheetRef {

    final RangeHelper helper;

    RangeItem(RangeHelper helper) {
        super((byte) 0, false, helper.getRange());
        this.helper = helper;
    }
}
