/*
 * Drives several modules in turn the way a JS app would and prints each answer, asserting nothing.
 * The stripe-key and cloud-storage calls show that a value just set is what the next read returns.
 */
package com.synelix.relax;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.synelix.relax.pubnub_gcm.PubnubModule;

import org.junit.Test;

/**
 * Plays a React Native app that registers RelaxPackage: JS calls a few module methods and the
 * answers are printed. Start it with: mvn -q test -Dtest=ExampleApp
 */
public class ExampleApp extends Host {

    private static void print(String what, Object answer) {
        System.out.println(what + " -> " + answer);
    }

    @Test
    public void run() throws Exception {
        print("RNNSAppSettings.allStripeKeyNames()", call("RNNSAppSettings", "allStripeKeyNames").value);
        print("RNNSAppSettings.currentStripeKeyName()", call("RNNSAppSettings", "currentStripeKeyName").value);
        // The change is visible at once to the next currentStripeKeyName call.
        call("RNNSAppSettings", "setStripeKeyByName", "staging");
        print("RNNSAppSettings.currentStripeKeyName() after setStripeKeyByName(staging)",
                call("RNNSAppSettings", "currentStripeKeyName").value);

        call("CloudStorage", "setValue", "greeting", "Hello from JS");
        print("CloudStorage.getValue(greeting)", call("CloudStorage", "getValue", "greeting").value);

        print("NewStorePayPal.allClientIdNames()", call("NewStorePayPal", "allClientIdNames").value);
        print("NewStoreAndroidPay.setup({currencyCode: USD, merchantName: Relax Shop})",
                call("NewStoreAndroidPay", "setup", map("currencyCode", "USD", "merchantName", "Relax Shop")).value);

        call("TrackerAndroid", "setupGoogleAnalyticsWithID", "UA-12345-1");
        call("TrackerAndroid", "trackEvent", "add_to_cart", map("category", "shop", "value", 19.99));
        // The hits list shows each parameter the tracker sent for the event.
        print("TrackerAndroid.trackEvent(add_to_cart) sent", GoogleAnalytics.getInstance(context).hits);

        // getConstants is not a ReactMethod, so the module is fetched from the map and called
        // directly.
        print("Pubnub constants", ((PubnubModule) modules.get("Pubnub")).getConstants());
    }
}
