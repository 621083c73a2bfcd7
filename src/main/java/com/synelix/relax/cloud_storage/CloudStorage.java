/*
 * Exposes string get and set on CloudStorageHelper to JavaScript as the CloudStorage module,
 * turning each call into a promise that resolves with the result and rejects with any exception
 * thrown.
 */
package com.synelix.relax.cloud_storage;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CloudStorage extends ReactContextBaseJavaModule {

    public CloudStorage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CloudStorage";
    }

    @ReactMethod
    public void getValue(String key, Promise promise) {
        try {
            // null is passed as the default, so a missing key resolves to null.
            String value = CloudStorageHelper.get(getReactApplicationContext(), key, null);
            promise.resolve(value);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setValue(String key, String value, Promise promise) {
        try {
            CloudStorageHelper.put(getReactApplicationContext(), key, value);
            // Resolves true once put returns without throwing.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
