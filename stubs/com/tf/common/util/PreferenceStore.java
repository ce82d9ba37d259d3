// Stand-in for the framework's preference store: typed values by section and key, kept in memory
// until save().
package com.tf.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PreferenceStore {

    /** Sections in file order, each mapping its keys to their text. */
    protected final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /** Writes the values to where they are kept. */
    public abstract void save();

    /** Returns the text under the key, or null when there is none. */
    public String readString(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    /** Returns the number under the key, or 0 when there is none. */
    public int readInt(String section, String key) {
        return read(section, key, 0);
    }

    public String read(String section, String key, String def) {
        String value = readString(section, key);
        return value == null ? def : value;
    }

    public int read(String section, String key, int def) {
        String value = readString(section, key);
        return value == null ? def : Integer.parseInt(value);
    }

    public boolean read(String section, String key, boolean def) {
        String value = readString(section, key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    /** Sets the text under the key; null removes the key. */
    public void write(String section, String key, String value) {
        Map<String, String> values = sections.computeIfAbsent(section, s -> new LinkedHashMap<>());
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void write(String section, String key, int value) {
        write(section, key, String.valueOf(value));
    }

    public void write(String section, String key, boolean value) {
        write(section, key, String.valueOf(value));
    }
}
