package com.tf.common.font;

/*
 * Stand-in for the maker's com.tf.common.font framework class of this name, which cannot be had here:
 * only the members this library calls. A font and the script (writing system) it is made for.
 */
public class FontEntry {

    public static final int LATIN = 0;
    public static final int KOREAN = 1;
    public static final int JAPANESE = 2;
    public static final int CHINESE = 3;

    private final int scriptType;

    public FontEntry(int scriptType) {
        this.scriptType = scriptType;
    }

    public int getScriptType() {
        return scriptType;
    }
}
