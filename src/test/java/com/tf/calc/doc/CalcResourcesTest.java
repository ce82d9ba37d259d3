/*
 * Checks CalcResources lookups against the English bundle text. Keys are looked up in the calc
 * bundle first and then in the doc resources, and unknown keys give null. The test also covers
 * arrays built from bundle entries, alternative menu items whose one-letter mnemonic is dropped
 * when the tf.hideMnemonics property is set, and stripParamMarker, which removes only a
 * parenthesised single letter.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CalcResourcesTest {

    @Test
    public void p8StringsComeFromTheCalcBundle() {
        assertEquals("Chart", CalcResources.getString("ID_OBJECT_CHART_NAME"));
        assertEquals("You cannot change part of an array.",
            CalcResources.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
    }

    @Test
    public void missingKeysFallBackToDocResources() {
        // ID_OBJECT_SHEET_NAME is not found in the calc bundle, so it resolves through the doc
        // resources. A key found in neither returns null rather than throwing.
        assertEquals("Sheet", CalcResources.getString("ID_OBJECT_SHEET_NAME"));
        assertNull(CalcResources.getString("NO_SUCH_KEY"));
    }

    @Test
    public void listsAreBuiltFromTheBundle() {
        String[] categories = CalcResources.getFunctionCategories();
        // The function categories array has twelve entries, and "Most Recently Used" comes first.
        assertEquals(12, categories.length);
        assertEquals("Most Recently Used", categories[0]);
        assertEquals("Text", categories[11]);
        assertEquals(4, CalcResources.getUserListItems().length);
        assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat", CalcResources.getUserListItems()[0]);
        assertEquals("Find", CalcResources.getFindReplaceItems()[3]);
        assertEquals("Sheet", CalcResources.getHeaderFooterItems()[5]);
        assertEquals("Center Across Selection", CalcResources.getHorizontalAlignItems()[6]);
        assertEquals("Bottom", CalcResources.getVerticalAlignItems()[2]);
    }

    @Test
    public void alternativeItemsDropTheMnemonicWhenHidden() {
        assertEquals("Insert Row (R)", CalcResources.getAlternativeItem(4));
        // Index 7 yields an empty string instead of an item.
        assertEquals("", CalcResources.getAlternativeItem(7));
        // The property is set after the first lookup, yet the next call changes its result, so the
        // flag is read on each call rather than once. The finally block clears it so that other
        // tests see mnemonics again.
        System.setProperty("tf.hideMnemonics", "true");
        try {
            assertEquals("Insert Row ", CalcResources.getAlternativeItem(4));
        } finally {
            System.clearProperty("tf.hideMnemonics");
        }
    }

    @Test
    public void stripParamMarkerRemovesOnlyOneLetterMarkers() {
        // Only one letter inside parentheses is treated as a marker. Two letters, a digit, or no
        // parentheses leave the text unchanged, and the space before a removed marker stays.
        assertEquals("Paste ", CalcResources.stripParamMarker("Paste (P)"));
        assertEquals("Fill (ab)", CalcResources.stripParamMarker("Fill (ab)"));
        assertEquals("Item (1)", CalcResources.stripParamMarker("Item (1)"));
        assertEquals("Plain", CalcResources.stripParamMarker("Plain"));
    }
}
