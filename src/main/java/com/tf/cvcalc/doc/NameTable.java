package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The defined names of a workbook. A name keeps its index for good (formulas refer to it by that
 * index); a removed name is only emptied and taken out of the lookup by text. A name is global
 * (sheet index -1) or belongs to one sheet.
 */
public abstract class NameTable {

    protected Workbook book;

    private final List names = new ArrayList();

    /** Upper-case name and sheet index to table index, for the names found by their text. */
    private final Map lookup = new HashMap();

    public NameTable(Workbook book) {
        this.book = book;
    }

    public int getCount() {
        return names.size();
    }

    public DefinedNameBase get(int i) {
        return (DefinedNameBase) names.get(i);
    }

    /** The index of the global name with this text (any case), or -1. */
    public int indexOf(String name) {
        return indexOf(name, -1);
    }

    /** The index of the name with this text belonging to the sheet (-1: global), or -1. */
    public int indexOf(String name, int index) {
        Integer i = (Integer) lookup.get(key(name, index));
        return i == null ? -1 : i.intValue();
    }

    /** True when some name with this text can be found by its text. */
    public boolean isIndexed(String name) {
        String prefix = name.toUpperCase() + "!";
        for (Object k : lookup.keySet()) {
            if (((String) k).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a name and returns its index. The name is found by its text from now on; register is
     * told last.
     */
    public int add(String name, byte[] tokens, int sheetIndex, short options, boolean functionArgument) {
        DefinedNameBase dn = createDefinedName(book, name, tokens, sheetIndex, options, functionArgument);
        names.add(dn);
        int index = names.size() - 1;
        lookup.put(key(name, sheetIndex), Integer.valueOf(index));
        register(index, dn);
        return index;
    }

    public void setTokens(DefinedNameBase dn, byte[] tokens) {
        dn.tokens = tokens;
    }

    /** Makes the name found by its text again. */
    protected void register(int nameIdx, DefinedNameBase dn) {
        lookup.put(key(dn.getName(), dn.getSheetIndex()), Integer.valueOf(nameIdx));
    }

    /** Takes the name out of the lookup by text; its index stays taken. */
    protected void unregister(DefinedNameBase dn) {
        lookup.remove(key(dn.getName(), dn.getSheetIndex()));
    }

    /**
     * Moves the names of the sheets renumbered by map (old index to new; a negative entry for a
     * removed sheet, whose names are then no longer found).
     */
    public void remapSheets(int[] map) {
        lookup.clear();
        for (int i = 0; i < names.size(); i++) {
            DefinedNameBase dn = get(i);
            if (dn.getSheetIndex() >= 0 && dn.getSheetIndex() < map.length) {
                dn.setSheetIndex(map[dn.getSheetIndex()] < 0 ? -2 : map[dn.getSheetIndex()]);
            }
            if (dn.getTokens() != null && dn.getSheetIndex() >= -1) {
                lookup.put(key(dn.getName(), dn.getSheetIndex()), Integer.valueOf(i));
            }
        }
    }

    protected abstract DefinedNameBase createDefinedName(Workbook book, String name, byte[] tokens, int index,
            short options, boolean isFuncArg);

    private static String key(String name, int sheetIndex) {
        return name.toUpperCase() + "!" + sheetIndex;
    }
}
