/*
 * Registers seven native modules with React Native: createNativeModules builds each one on the
 * given application context in a fixed order, and createViewManagers contributes nothing. The host
 * reaches each module through the name the module reports from getName.
 */
package com.synelix.relax;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.synelix.relax.analytics.GAModule;
import com.synelix.relax.android_pay.AndroidPayModule;
import com.synelix.relax.app_settings.AppSettingsModule;
import com.synelix.relax.braintree.BraintreeModule;
import com.synelix.relax.cloud_storage.CloudStorage;
import com.synelix.relax.paypal.PayPalModule;
import com.synelix.relax.pubnub_gcm.PubnubModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The package that a React Native app registers to get the Relax native modules.
 */
public class RelaxPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and new module instances are made on every call, so each context gets its own
        // modules. In a map keyed by getName, two modules sharing a name would leave only the
        // later one.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppSettingsModule(reactContext));
        modules.add(new CloudStorage(reactContext));
        modules.add(new GAModule(reactContext));
        modules.add(new AndroidPayModule(reactContext));
        modules.add(new BraintreeModule(reactContext));
        modules.add(new PayPalModule(reactContext));
        modules.add(new PubnubModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package adds no native UI components.
        return Collections.emptyList();
    }
}
