package com.tf.common.font;

import java.util.Locale;

/*
 * Stand-in for the maker's com.tf.common.font framework class of this name, which cannot be had here:
 * only the members this library calls. The script of a font is read from its name: Hangul, kana or
 * CJK letters in it, or a few well-known font names.
 */
public class FontRegistry {

    private static final String[] KOREAN = {"gulim", "batang", "dotum", "gungsuh", "malgun"};
    private static final String[] JAPANESE = {"ms gothic", "ms mincho", "ms pgothic", "meiryo", "yu gothic"};
    private static final String[] CHINESE = {"simsun", "simhei", "mingliu", "pmingliu", "microsoft yahei"};

    public static FontEntry getFont(String name) {
        for (int i = 0; i < name.length(); i++) {
            Character.UnicodeScript script = Character.UnicodeScript.of(name.charAt(i));
            if (script == Character.UnicodeScript.HANGUL) {
                return new FontEntry(FontEntry.KOREAN);
            }
            if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return new FontEntry(FontEntry.JAPANESE);
            }
            if (script == Character.UnicodeScript.HAN) {
                return new FontEntry(FontEntry.CHINESE);
            }
        }
        String lower = name.toLowerCase(Locale.US);
        if (startsWithAny(lower, KOREAN)) {
            return new FontEntry(FontEntry.KOREAN);
        }
        if (startsWithAny(lower, JAPANESE)) {
            return new FontEntry(FontEntry.JAPANESE);
        }
        if (startsWithAny(lower, CHINESE)) {
            return new FontEntry(FontEntry.CHINESE);
        }
        return new FontEntry(FontEntry.LATIN);
    }

    private static boolean startsWithAny(String name, String[] prefixes) {
        for (int i = 0; i < prefixes.length; i++) {
            if (name.startsWith(prefixes[i])) {
                return true;
            }
        }
        return false;
    }
}
