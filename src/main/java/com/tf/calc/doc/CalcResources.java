/*
 * Supplies localized strings for the calculation UI from a resource bundle loaded once at class
 * initialization. When a key lookup through getString fails, it falls back to the shared document
 * resources. Fixed label lists are read on first request and cached in static arrays, and later
 * calls get back the same array, so a caller that changes a returned array changes what every
 * later caller sees. A bundle value holding a '|'-separated list is split into an array, and a
 * label can have a single-letter parenthesized marker removed.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.DocResources;

import java.util.StringTokenizer;
import java.util.Vector;

public class CalcResources{
    /**
     * Set only by loadBundle from the static initializer, before any method here can run; every
     * list getter reads it directly.
     */
    private static com.tf.common.util.LocalizedBundle resourceBundle;

    /**
     * Each cached array below stays null until its getter first builds it; after that the bundle
     * is not read again, so a locale change made later does not reach these lists.
     */
    private static String[] functionCategories;
    private static String[] userListItems;
    private static String[] findReplaceItems;
    private static String[] headerFooterItems;
    private static String[] horizontalAlignItems;
    private static String[] verticalAlignItems;
    private static String[] alternativeItems;

    static {
        synchronized(CalcResources.class){
            // The bundle is loaded with the class loader of DocResources, so the CalcResource
            // bundle must be visible to that loader.
            loadBundle(DocResources.class.getClassLoader());
        }
    }

    /**
     * Any exception from the local bundle, such as one for a missing key, sends the lookup to
     * DocResources instead, and its result is returned as is.
     */
    public static String getString(String key){
        String s = null;
        try {
            s = resourceBundle.getString(key);
        } catch (Exception e) {
            s = DocResources.getString(key);
        }

        return s;
    }

    private static void loadBundle(ClassLoader loader){
        resourceBundle = com.tf.common.util.LocalizedBundle.load(
            "com.tf.calc.doc.resources.CalcResource", com.tf.common.i18n.LocaleManager.getLocale(), loader);
    }

    /**
     * Slot order is fixed by the assignments below, from most recently used at 0 to text at 11;
     * these lookups call the bundle directly, without the DocResources fallback that getString
     * uses.
     */
    public static String[] getFunctionCategories(){
        if(functionCategories == null){
            functionCategories = new String[12];

            functionCategories[0] = resourceBundle.getString("ID_DATA_MOST_RECENTLY_USED");
            functionCategories[1] = resourceBundle.getString("ID_DATA_ALL");
            functionCategories[2] = resourceBundle.getString("ID_DATA_DATE_AND_TIME");
            functionCategories[3] = resourceBundle.getString("ID_DATA_DATABASE");
            functionCategories[4] = resourceBundle.getString("ID_DATA_ENGINEERING");
            functionCategories[5] = resourceBundle.getString("ID_DATA_FINANCIAL");
            functionCategories[6] = resourceBundle.getString("ID_DATA_INFORMATION");
            functionCategories[7] = resourceBundle.getString("ID_DATA_LOGICAL");
            functionCategories[8] = resourceBundle.getString("ID_DATA_LOOKUP_AND_FIND");
            functionCategories[9] = resourceBundle.getString("ID_DATA_MATH_AND_TRIG");
            functionCategories[10] = resourceBundle.getString("ID_DATA_STATISTICAL");
            functionCategories[11] = resourceBundle.getString("ID_DATA_TEXT");
        }

        return functionCategories;
    }

    /**
     * The list comes from one bundle entry split on '|'; if the lookup yields null the field stays
     * null, and the lookup is tried again on the next call.
     */
    public static String[] getUserListItems(){
        if(userListItems == null){
            userListItems = lookupList(resourceBundle, "ID_DATA_USER_DEFINED_LIST_ITEMS");
        }

        return userListItems;
    }

    public static String[] getFindReplaceItems(){
        if(findReplaceItems == null){
            findReplaceItems = new String[4];

            findReplaceItems[0] = resourceBundle.getString("ID_DATA_FINDREPLACEDLG_REPLACE");
            findReplaceItems[1] = resourceBundle.getString("ID_DATA_FINDREPLACEDLG_FORMULAS");
            findReplaceItems[2] = resourceBundle.getString("ID_DATA_FINDREPLACEDLG_VALUES");
            findReplaceItems[3] = resourceBundle.getString("ID_DATA_FINDREPLACEDLG_FIND");
        }

        return findReplaceItems;
    }

    public static String[] getHeaderFooterItems(){
        if(headerFooterItems == null){
            headerFooterItems = new String[6];

            headerFooterItems[0] = resourceBundle.getString("ID_DATA_HEADERFOOTERDLG_PAGE");
            headerFooterItems[1] = resourceBundle.getString("ID_DATA_HEADERFOOTERDLG_PAGES");
            headerFooterItems[2] = resourceBundle.getString("ID_DATA_HEADERFOOTERDLG_DATE");
            headerFooterItems[3] = resourceBundle.getString("ID_DATA_HEADERFOOTERDLG_TIME");
            headerFooterItems[4] = resourceBundle.getString("ID_DATA_HEADERFOOTERDLG_FILE");
            headerFooterItems[5] = resourceBundle.getString("ID_DATA_HEADERFOOTERDLG_TAB");
        }

        return headerFooterItems;
    }

    public static String[] getHorizontalAlignItems(){
        if(horizontalAlignItems == null){
            horizontalAlignItems = new String[7];

            // General
            horizontalAlignItems[0] = resourceBundle.getString("ID_DATA_FORMATCELL_HALIGN_GENERAL");
            // Left
            horizontalAlignItems[1] = resourceBundle.getString("ID_DATA_FORMATCELL_HALIGN_LEFT");
            //Center
            horizontalAlignItems[2] = resourceBundle.getString("ID_DATA_FORMATCELL_HALIGN_CENTER");
            // Right
            horizontalAlignItems[3] = resourceBundle.getString("ID_DATA_FORMATCELL_HALIGN_RIGHT");
            // Fill
            horizontalAlignItems[4] = resourceBundle.getString("ID_DATA_FORMATCELL_HALIGN_FILL");
            // Justify
            horizontalAlignItems[5] = resourceBundle.getString("ID_DATA_FORMATCELL_HALIGN_JUSTIFY");
            // CenterAcrossSelection
            horizontalAlignItems[6] = resourceBundle.getString(
                "ID_DATA_FORMATCELL_HALIGN_CENTER_ACROSS_SELECTION");
        }

        return horizontalAlignItems;
    }

    public static String[] getVerticalAlignItems(){
        if(verticalAlignItems == null){
            verticalAlignItems = new String[4];

            // Top
            verticalAlignItems[0] = resourceBundle.getString("ID_DATA_FORMATCELL_VALIGN_TOP");
            //Center
            verticalAlignItems[1] = resourceBundle.getString("ID_DATA_FORMATCELL_VALIGN_CENTER");
            // Bottom
            verticalAlignItems[2] = resourceBundle.getString("ID_DATA_FORMATCELL_VALIGN_BOTTOM");
            // Justify
            verticalAlignItems[3] = resourceBundle.getString("ID_DATA_FORMATCELL_VALIGN_JUSTIFY");
        }

        return verticalAlignItems;
    }

    /**
     * Returns one label rather than the array. An index of 7 or more gives an empty string. When
     * UIOptions asks to hide mnemonics, the label passes through stripParamMarker, so the cached
     * label keeps its marker and only the returned string loses it.
     */
    public static String getAlternativeItem(int index){
        if(alternativeItems == null){
            alternativeItems = new String[7];

            alternativeItems[0] = resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_COPIED_CELLS");
            alternativeItems[1] = resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_CUT_CELLS");
            alternativeItems[2] =
                resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_INSERT_COPIED_CELLS");
            alternativeItems[3] = resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_INSERT_CUT_CELLS");
            alternativeItems[4] = resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_INSERT_ROW");
            alternativeItems[5] = resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_DELETE_ROW");
            alternativeItems[6] =
                resourceBundle.getString("ID_DATA_ALTERNATIVE_ITEM_INSERT_COPIED_ROW");
        }

        if((alternativeItems == null) || (index >= alternativeItems.length)){
            return "";
        }else{
            if(com.tf.common.util.UIOptions.hideMnemonics()){
                return stripParamMarker(alternativeItems[index]);
            }else{
                return alternativeItems[index];
            }
        }
    }

    private static String lookup(com.tf.common.util.LocalizedBundle bundle, String key){
        return bundle.getString(key);
    }

    /**
     * Returns null rather than an empty array when the key yields null; otherwise splitList does
     * the splitting.
     */
    private static String[] lookupList(com.tf.common.util.LocalizedBundle bundle, String key){
        String s = lookup(bundle, key);
        if (s == null) return null;
        return splitList(s);
    }

    /**
     * StringTokenizer skips empty tokens, so "a||b" gives two elements and an empty string gives a
     * zero-length array; tokens keep their order.
     */
    private static String[] splitList(String lst){
        Vector vec = new Vector();
        StringTokenizer st = new StringTokenizer(lst, "|");
        while (st.hasMoreTokens()) vec.addElement(st.nextToken());
        String[] arr = new String[vec.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = ((String) vec.elementAt(i));
        return arr;
    }

    // Removes a single-letter marker in parentheses, such as "(C)".
    public final static String stripParamMarker(String s){
        // Only the first '(' and the first ')' are checked, and close - open == 2 means exactly
        // one character lies between them. For example, "Paste (P)" has open 6 and close 8, so it
        // becomes "Paste " with the space kept. With neither bracket, both indexes are -1, the
        // difference is 0 and the string is returned unchanged.
        int open = s.indexOf("("), close = s.indexOf(")");
        if(close - open == 2){
            char c = s.charAt(open + 1);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')){
                s = s.substring(0, open) + s.substring(close + 1);
            }
        }

        return s;
    }
}
