/*
 * Serves as the base of every Robolectric test. Before each test it builds a
 * ReactApplicationContext on the application, resumes MainActivity as its host, and registers the
 * package's modules by name. Tests call annotated module methods by name through call, with map
 * and array building the JS arguments. They read the outcome from the Js object that call returns,
 * while activity results are delivered through the context.
 */
package com.synelix.relax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wallet.Wallet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the React Native app: a context on the application, its main activity resumed, the
 * modules of RelaxPackage reached by name, and JS calls to their methods.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    protected ReactApplicationContext context;
    protected Activity activity;
    /**
     * Keyed by each module's getName, which gives the names tests pass to call.
     */
    protected final Map<String, NativeModule> modules = new HashMap<>();

    /**
     * What JS got back: a promise's value or error, or a callback's arguments.
     */
    public static class Js implements Promise, Callback {
        /**
         * Set by resolve; it stays null if the method rejected or never answered.
         */
        public Object value;
        public Throwable error;
        /**
         * Holds the arguments of the last invoke, so a Js used as a callback keeps only the latest
         * call.
         */
        public Object[] args;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable reason) {
            error = reason;
        }

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }
    }

    @Before
    public void startApp() {
        // These values are static and outlive a test, so resetting them keeps one test's settings
        // from leaking into the next.
        GoogleApiAvailability.getInstance().availability = ConnectionResult.SUCCESS;
        Wallet.Payments.readyToPay = false;
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Modules that need the current activity find it only after the host resumes.
        context.onHostResume(activity);
        for (NativeModule module : new RelaxPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        // Runs the tasks the modules posted to the main thread while being built, so they have
        // finished before the test calls in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A JS object from names and values; numbers become JS numbers.
     */
    public static WritableMap map(Object... namesAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            // Every number goes in as a double, so 2 arrives as 2.0.
            if (value instanceof Number) {
                map.putDouble(name, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(name, (Boolean) value);
            } else if (value instanceof ReadableMap) {
                map.putMap(name, (ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                map.putArray(name, (ReadableArray) value);
            } else {
                // Anything else, null included, is cast to String.
                map.putString(name, (String) value);
            }
        }
        return map;
    }

    /**
     * A JS array of strings or objects.
     */
    public static WritableArray array(Object... values) {
        WritableArray array = Arguments.createArray();
        for (Object value : values) {
            if (value instanceof ReadableMap) {
                array.pushMap((ReadableMap) value);
            } else {
                array.pushString((String) value);
            }
        }
        return array;
    }

    /**
     * Calls a module's method as JS does; a promise that the method takes last is added.
     */
    public Js call(String module, String method, Object... args) throws Exception {
        NativeModule target = modules.get(module);
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                Js js = new Js();
                // The arguments are padded with nulls to the method's parameter count, and if the
                // method takes more than were given, the first extra slot gets the Js as its
                // promise. For example, requestMaskedWallet with "25.00" becomes ["25.00", js].
                // When callbacks are passed explicitly no slot is left, and the returned Js stays
                // empty.
                Object[] all = Arrays.copyOf(args, candidate.getParameterCount());
                if (all.length > args.length) {
                    all[args.length] = js;
                }
                try {
                    candidate.invoke(target, all);
                } catch (InvocationTargetException e) {
                    // Unwrapping the cause lets a test see the exception the module threw.
                    throw (Exception) e.getCause();
                }
                return js;
            }
        }
        // Reached only when no public method of that name carries @ReactMethod.
        throw new NoSuchMethodException(module + "." + method);
    }
}
