// Stand-in for React Native's ReactContextBaseJavaModule (the host program's API): the base of a
// native module that keeps its context.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    /**
     * Values that JS reads once, when the module is exported.
     */
    public @Nullable Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final @Nullable Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
