package com.tf.calc.doc.func;

/**
 * The worksheet functions a formula may call: the id a FUNC token carries, the name and the number
 * of arguments each one takes.
 */
public class FunctionTable {

    public static final int SUM = 0;
    public static final int AVERAGE = 1;
    public static final int IF = 2;
    public static final int COUNT = 3;
    public static final int MAX = 4;
    public static final int MIN = 5;
    public static final int SUBTOTAL = 6;
    public static final int HYPERLINK = 7;
    public static final int SIN = 8;
    public static final int SUMIF = 9;
    public static final int PMT = 10;
    public static final int STDEV = 11;

    private static final String[] NAMES = {
        "SUM", "AVERAGE", "IF", "COUNT", "MAX", "MIN", "SUBTOTAL", "HYPERLINK", "SIN", "SUMIF", "PMT", "STDEV"
    };

    private static final int[] MIN_ARGS = {1, 1, 2, 1, 1, 1, 2, 1, 1, 2, 3, 1};

    private static final int[] MAX_ARGS = {30, 30, 3, 30, 30, 30, 30, 2, 1, 3, 5, 30};

    /** The id of the function with the name (any case), or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public String getName(int id) {
        return NAMES[id];
    }

    /** True when the function takes argc arguments. */
    public boolean acceptsArguments(int id, int argc) {
        return argc >= MIN_ARGS[id] && argc <= MAX_ARGS[id];
    }
}
