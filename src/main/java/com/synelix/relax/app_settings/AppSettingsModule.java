/*
 * Exposes to JavaScript, under the module name RNNSAppSettings, the choice among named Stripe keys
 * listed in the stripe_keys string array resource. Each array item has the form name:key, and
 * readStripeKeys parses the array into a name-to-key map on every call. The selected key value,
 * not its name, is stored through AppSettings under current_stripe_key. setStripeKeyByName writes
 * that value, and currentStripeKeyName turns it back into a name by searching the map's values.
 * The constructor seeds the setting when it is empty, so the getter can resolve right after
 * startup when the resource holds at least one valid item.
 */
package com.synelix.relax.app_settings;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.synelix.relax.R;
import com.synelix.relax.util.AppSettings;
import com.synelix.relax.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppSettingsModule extends ReactContextBaseJavaModule {

    private static final String MISSING_CONFIG = "Missing config for stripe keys in app-config.xml!!! ";

    public AppSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Runs once per module instance, before any bridge method can be called, so a key is
        // already selected when JavaScript first asks.
        setDefaultStripeKey(reactContext);
    }

    @Override
    public String getName() {
        return "RNNSAppSettings";
    }

    @ReactMethod
    public void currentStripeKeyName(Promise promise) {
        // Reads through the current activity, while the constructor and readStripeKeys use the
        // application context.
        String currentStripeKey = AppSettings.get(getCurrentActivity(), "current_stripe_key", null);
        Map<String, String> stripeKeys = readStripeKeys();
        String currentKey = null;
        // Reverse lookup by value: if two names share a key value, whichever the HashMap iterates
        // first wins. It also rejects when the stored value no longer appears in the resource.
        for (String name : stripeKeys.keySet()) {
            if (stripeKeys.get(name).equals(currentStripeKey)) {
                currentKey = name;
                break;
            }
        }
        if (currentKey != null) {
            promise.resolve(currentKey);
        } else {
            promise.reject(new Exception("Missing current stripe key or config for stripe keys in app-config.xml!!!"));
        }
    }

    @ReactMethod
    public void allStripeKeyNames(Promise promise) {
        Map<String, String> stripeMap = readStripeKeys();
        if (!stripeMap.isEmpty()) {
            // Names come out in HashMap iteration order, not resource order.
            WritableArray response = createResponse(stripeMap);
            promise.resolve(response);
        } else {
            promise.reject(new Exception(MISSING_CONFIG));
        }
    }

    @ReactMethod
    public void setStripeKeyByName(String stripeKeyName, Promise promise) {
        Map<String, String> stripeMap = readStripeKeys();
        if (!stripeMap.isEmpty()) {
            // An unknown name gives null, and empty values are refused as well, so the stored
            // setting is never overwritten with nothing.
            String keyValue = stripeMap.get(stripeKeyName);
            if (!TextUtils.isEmpty(keyValue)) {
                AppSettings.set(getCurrentActivity(), "current_stripe_key", keyValue);
                promise.resolve(true);
            } else {
                promise.reject(new Exception("No stripe key with name \"" + stripeKeyName + "\""));
            }
        } else {
            promise.reject(new Exception(MISSING_CONFIG));
        }
    }

    private Map<String, String> readStripeKeys() {
        HashMap<String, String> keysMap = new HashMap<>();
        String[] stripeKeys = null;
        try {
            // A missing resource or any other lookup failure is logged and yields an empty map,
            // which every caller treats as missing config.
            stripeKeys = getReactApplicationContext().getResources().getStringArray(R.array.stripe_keys);
        } catch (Exception ex) {
            Logger.d(MISSING_CONFIG);
            ex.printStackTrace();
        }
        if (stripeKeys == null) {
            return keysMap;
        }

        for (String keyAndValue : stripeKeys) {
            // Splits on every colon, so an item such as "live:abc:def" gives three parts and is
            // skipped with a log, and "live:" gives one part because trailing empties are dropped.
            // Duplicate names keep the value of the last item.
            String[] keyAndValueArray = keyAndValue.split(":");
            if (keyAndValueArray.length == 2) {
                String keyName = keyAndValueArray[0];
                String keyValue = keyAndValueArray[1];
                keysMap.put(keyName, keyValue);
            } else {
                Logger.d("Wrong format for stripe key: \"" + getStringFromArray(keyAndValueArray)+ "\". Make sure the format is \n" +
                        "<string-array name=\"stripe_keys\">\n" +
                        "        <item>key_name:key</item> \n" +
                        "</string-array> ");
            }
        }
        return keysMap;
    }

    /**
     * Joins the parts without their colons, only to show the bad item in the log message.
     */
    private String getStringFromArray(String[] keyAndValueArray) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String keyOrValue: keyAndValueArray) {
            stringBuilder.append(keyOrValue);
        }
        return stringBuilder.toString();
    }

    private WritableArray createResponse(Map<String, String> stripeMap) {
        WritableArray stripeNames = Arguments.createArray();
        for (String stripeKey : stripeMap.keySet()) {
            stripeNames.pushString(stripeKey);
        }

        return stripeNames;
    }

    /**
     * Only fills current_stripe_key when it is empty; an existing choice is kept even if it is no
     * longer in the resource.
     */
    private void setDefaultStripeKey(Context context) {
        String currentStripeKey = AppSettings.get(context, "current_stripe_key", null);
        if (TextUtils.isEmpty(currentStripeKey)) {
            String defaultKey = null;

            Map<String, String> stripeMap = readStripeKeys();
            for (String stripeKey : stripeMap.keySet()) {
                // An item named default wins, and its value is stored right away.
                if (stripeKey.equals("default")) {
                    defaultKey = stripeMap.get(stripeKey);
                    AppSettings.set(context, "current_stripe_key", defaultKey);
                    break;
                }
            }
            if (TextUtils.isEmpty(defaultKey)) {
                // With items "test:A" and "live:B" and no default, either A or B is stored
                // depending on HashMap order, not on resource order.
                if (stripeMap.size() >= 1) {
                    defaultKey = stripeMap.get(stripeMap.keySet().toArray()[0]);
                    AppSettings.set(context, "current_stripe_key", defaultKey);
                } else {
                    Logger.d("No default STRIPE key found. " + MISSING_CONFIG);
                }
            }
        }
    }
}
