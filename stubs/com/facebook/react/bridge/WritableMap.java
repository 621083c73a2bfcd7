// Stand-in for React Native's WritableMap (the host program's API): a map that native code fills
// for JS.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public class WritableMap extends ReadableMap {

    public void putString(String key, @Nullable String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putMap(String key, @Nullable ReadableMap value) {
        values.put(key, value);
    }

    public void putArray(String key, @Nullable ReadableArray value) {
        values.put(key, value);
    }
}
