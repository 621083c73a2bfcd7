// Stand-in for React Native's ReactApplicationContext (the host program's API): the context that
// native modules are created with, over the application.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
