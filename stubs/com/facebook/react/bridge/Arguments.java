// Stand-in for React Native's Arguments (the host program's API): makes the maps and arrays passed
// between JS and native code.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
