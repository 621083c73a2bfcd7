// Stand-in for React Native's NativeModule (the host program's API): JS reaches a module by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
