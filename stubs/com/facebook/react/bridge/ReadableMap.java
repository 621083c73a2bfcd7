// Stand-in for React Native's ReadableMap (the host program's API): a JS object handed to native
// code, kept in a Java map. A getter on a missing key throws NoSuchKeyException.
package com.facebook.react.bridge;

import java.util.TreeMap;
import java.util.Map;

public class ReadableMap {

    final Map<String, Object> values = new TreeMap<>();

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    Object get(String name) {
        if (!hasKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return values.get(name);
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public boolean getBoolean(String name) {
        return (Boolean) get(name);
    }

    public double getDouble(String name) {
        return ((Number) get(name)).doubleValue();
    }

    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
