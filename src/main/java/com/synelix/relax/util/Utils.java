/*
 * Always returns false, so every Logger method writes nothing.
 */
package com.synelix.relax.util;

public class Utils {

    public static boolean isInDebug() {
        return false;
    }
}
