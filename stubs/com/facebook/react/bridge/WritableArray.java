// Stand-in for React Native's WritableArray (the host program's API): an array that native code
// fills for JS.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public class WritableArray extends ReadableArray {

    public void pushString(@Nullable String value) {
        values.add(value);
    }

    public void pushMap(@Nullable ReadableMap value) {
        values.add(value);
    }
}
