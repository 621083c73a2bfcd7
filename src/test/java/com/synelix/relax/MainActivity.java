package com.synelix.relax;

import android.app.Activity;

/**
 * The host app's main activity, which a tap on a push notification opens.
 */
public class MainActivity extends Activity {
}
