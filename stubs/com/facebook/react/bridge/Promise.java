// Stand-in for React Native's Promise (the host program's API): settles a JS promise.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {

    void resolve(@Nullable Object value);

    void reject(Throwable reason);
}
