// Stand-in for React Native's JavaScriptModule (the host program's API): a module on the JS side
// that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
