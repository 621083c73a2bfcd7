package com.synelix.relax.util;

import android.app.ActivityManager;

/**
 * Tells whether one of the app's activities is in the foreground. It asks Android for the
 * process's importance, so it needs no call from the app and holds from the first activity on.
 */
public class Foreground {

    private static final Foreground INSTANCE = new Foreground();

    public static Foreground get() {
        return INSTANCE;
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
