package com.tf.cvcalc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MergeModelTest {

    @Test
    public void mergedAreasFollowInsertedAndDeletedRows() {
        MergeModel merges = new MergeModel();
        merges.add(new CellRange(2, 0, 4, 1));
        merges.add(new CellRange(8, 0, 9, 0));
        assertEquals(new CellRange(5, 5, 5, 5), merges.getMergedRange(5, 5));

        merges.insertRows(3, 2);
        assertEquals(new CellRange(2, 0, 6, 1), merges.getMergedRange(6, 1));
        assertEquals(new CellRange(10, 0, 11, 0), merges.getMergedRange(10, 0));

        merges.deleteRows(5, 6);
        assertEquals(new CellRange(2, 0, 4, 1), merges.getMergedRange(2, 0));
        // the area that kept a single cell is no longer merged
        assertNull(merges.find(5, 0));
        assertEquals(-1, merges.indexOf(new CellRange(5, 0, 5, 0)));
    }
}
