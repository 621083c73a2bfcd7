/*
 * Bridges React Native JavaScript to the PayPal Android SDK so scripts can configure PayPal,
 * choose among named client IDs and request payment authorization, with every answer returned
 * through a promise. The constructor loads the name-to-client-ID pairs for the build's environment
 * and starts PayPalService with an initial configuration. setup rebuilds that configuration,
 * restarts the service and persists the chosen client ID and its name through AppSettings.
 * requestPaymentAuthorization keeps its promise in a field and launches PaymentActivity, and
 * onActivityResult later settles that promise. The currency and build notation code used for
 * payments are only set by setup, so setup is expected to run before any payment request.
 */
package com.synelix.relax.paypal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.synelix.relax.R;
import com.synelix.relax.util.AppSettings;
import com.synelix.relax.util.Logger;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself for activity results, which deliver the payment outcome, and for host lifecycle
 * events, which stop the service.
 */
public class PayPalModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    private static final String CURRENT_PAYPAL_CLIENT_ID_ALIAS = "CURRENT_PAYPAL_CLIENT_ID_ALIAS";
    private static final String CURRENT_PAYPAL_CLIENT_ID = "CURRENT_PAYPAL_CLIENT_ID";
    /**
     * Lets onActivityResult tell the payment launch apart from other activity results, which it
     * ignores.
     */
    private static final int PAYMENT_REQUEST_CODE = 1000;
    private static final String MISSING_CONFIG = "Missing config for paypal client ids! ";
    /**
     * Only the promise from the latest payment request is kept, so a second request before a
     * result arrives replaces the first.
     */
    private Promise paymentPromise;
    private String currencyCode = null;
    private String buildNotationCode = null;
    private PayPalConfiguration payPalConfig = null;
    /**
     * Filled once in the constructor for the current environment and never reloaded, so later
     * resource changes need a new module instance.
     */
    Map<String, String> clientIds = null;

    @Override
    public String getName() {
        // The name under which JavaScript finds this module.
        return "NewStorePayPal";
    }

    public PayPalModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
        // Each getSetupEnvironment call rereads the resource string and also reads the client ID
        // list again just to log whether it is empty.
        clientIds = readClientIds(getSetupEnvironment());
        try {
            // A fixed client ID lets the service start before setup; if building the configuration
            // throws, payPalConfig stays null and that null is what the service receives.
            payPalConfig = new PayPalConfiguration()
                    .environment(getSetupEnvironment())
                    .clientId("placeholder");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        startPayPalService();
    }

    @ReactMethod
    public void setup(ReadableMap config, Promise promise) {
        // The service is stopped first so that it is restarted at the end with the new
        // configuration.
        stopPayPalService();
        try {
            // A missing mandatory key throws, the catch rejects the promise and returns, and the
            // service is left stopped because the restart below is skipped.
            currencyCode = getString(config, "currencyCode", true);
            String clientIdName = getString(config, "clientIdName", true);
            // An unknown name gives a null client ID rather than an error; the configuration is
            // still built and the persistence step below is skipped.
            String clientId = getClientIdByName(clientIdName);
            payPalConfig = new PayPalConfiguration()
                    .environment(getSetupEnvironment())
                    .clientId(clientId)
                    .merchantName(getString(config, "merchantName", true))
                    .merchantPrivacyPolicyUri(parseUri(getString(config, "privacyPolicyURL", true)))
                    .merchantUserAgreementUri(parseUri(getString(config, "userAgreementURL", true)))
                    .defaultUserEmail(getString(config, "defaultUserEmail"))
                    .defaultUserPhone(getString(config, "defaultUserPhoneNumber"))
                    .defaultUserPhoneCountryCode(getString(config, "defaultUserPhoneCountryCode"))
                    .rememberUser(getBoolean(config, "rememberUser", true));

            buildNotationCode = getString(config, "buildNotationCode");
            // Only a name that matched a non-empty client ID is saved, so currentClientIdName
            // keeps reporting the previous choice otherwise.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientIdName)) {
                AppSettings.set(getCurrentActivity(), CURRENT_PAYPAL_CLIENT_ID, clientId);
                AppSettings.set(getCurrentActivity(), CURRENT_PAYPAL_CLIENT_ID_ALIAS, clientIdName);
            }
        } catch (Exception ex) {
            promise.reject(ex);
            return;
        }
        if (promise != null) {
            promise.resolve(true);
        }
        startPayPalService();
    }

    @ReactMethod
    public void requestPaymentAuthorization(double total, String customDescription, Promise promise) {
        // Rejecting here leaves paymentPromise untouched, so no stale promise is stored.
        if (getCurrentActivity() == null) {
            promise.reject(new Exception("PayPal payment error: no current activity!"));
            return;
        }
        this.paymentPromise = promise;

        // BigDecimal.valueOf goes through Double.toString, so a total of 12.5 becomes exactly 12.5
        // rather than a long binary expansion; the authorize intent requests authorization, not an
        // immediate sale.
        PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(total), currencyCode,
                customDescription, PayPalPayment.PAYMENT_INTENT_AUTHORIZE);
        // Asks the SDK to let the buyer pick a shipping address stored in their PayPal account.
        payment.enablePayPalShippingAddressesRetrieval(true);
        // To set a custom BN Code
        if (!TextUtils.isEmpty(buildNotationCode)) {
            payment.bnCode(buildNotationCode);
        }

        Intent intent = new Intent(getReactApplicationContext(), PaymentActivity.class);
        // The configuration goes to the activity as well as to the service started earlier.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        // The outcome comes back through onActivityResult under PAYMENT_REQUEST_CODE.
        getCurrentActivity().startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    @ReactMethod
    public void currentClientIdName(Promise promise) {
        // The alias is the one saved by setup or setClientIdByName; when none was ever saved the
        // default null is returned.
        String currentClientIdAlias = AppSettings.get(getCurrentActivity(),
                CURRENT_PAYPAL_CLIENT_ID_ALIAS,
                null);
        // A null alias, or one saved earlier but no longer in the resource list, is not a key, so
        // the promise is rejected.
        if (clientIds.keySet().contains(currentClientIdAlias)) {
            promise.resolve(currentClientIdAlias);
        } else {
            promise.reject(new Exception("Missing current client id or config for PayPal!"));
        }
    }

    @ReactMethod
    public void allClientIdNames(Promise promise) {
        // Resolves with the names only; their order follows HashMap iteration, not the order in
        // the resource array.
        if (!clientIds.isEmpty()) {
            promise.resolve(createResponse(clientIds));
        } else
            promise.reject(new Exception(MISSING_CONFIG));
    }

    @ReactMethod
    public void setClientIdByName(String name, Promise promise) {
        if (!clientIds.isEmpty()) {
            String clientId = clientIds.get(name);
            // TextUtils.isEmpty treats the null returned for an unknown name as empty, so unknown
            // names are rejected here.
            if (TextUtils.isEmpty(clientId)) {
                promise.reject(new Exception(String.format("No client id with name \"%s\"", name)));
            } else {

                // Only the stored choice changes; payPalConfig and the running service keep the
                // client ID chosen in the last setup call.
                AppSettings.set(getCurrentActivity(), CURRENT_PAYPAL_CLIENT_ID, clientId);
                AppSettings.set(getCurrentActivity(), CURRENT_PAYPAL_CLIENT_ID_ALIAS, name);
                promise.resolve(true);
            }
        } else
            promise.reject(new Exception(MISSING_CONFIG));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYMENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The SDK puts the confirmation in the result extras under
                // EXTRA_RESULT_CONFIRMATION.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    paymentPromise.resolve(createSuccessResponse(confirm));
                } else {
                    paymentPromise.reject(new Exception("PaymentConfiguration is null. Unlikely case."));
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancellation resolves with success false instead of rejecting, so JavaScript
                // tells it apart by the success flag.
                paymentPromise.resolve(createCancelResponse());
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                paymentPromise.reject(new Exception("An invalid Payment or PayPalConfiguration was submitted. Please see the docs."));
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Stops the PayPal service when the React host is destroyed.
        stopPayPalService();
    }

    private void stopPayPalService() {
        getReactApplicationContext().stopService(new Intent(getReactApplicationContext(), PayPalService.class));
    }

    private void startPayPalService() {
        Intent intent = new Intent(getReactApplicationContext(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        getReactApplicationContext().startService(intent);
    }

    private String getSetupEnvironment() {
        // Production and sandbox names are kept as they are; any other value falls back to the
        // no-network mode, for which readClientIds returns an empty map.
        String environment = getReactApplicationContext().getString(R.string.pay_pal_environment);
        switch (environment) {
            case PayPalConfiguration.ENVIRONMENT_PRODUCTION:
            case PayPalConfiguration.ENVIRONMENT_SANDBOX:
                // The map is read only to log a missing list; the result is discarded.
                if (readClientIds(environment).isEmpty()) {
                    Logger.d("PayPal clientIds missing for environment " + environment);
                }
                break;
            default:
                environment = PayPalConfiguration.ENVIRONMENT_NO_NETWORK;

        }
        return environment;
    }

    private boolean getBoolean(ReadableMap config, String param, boolean defaultValue) {
        boolean value = defaultValue;
        if (config != null) {
            try {
                // A missing key keeps the default value, and a null config returns the default
                // without a lookup.
                value = config.getBoolean(param);
            } catch (NoSuchKeyException e) {
            }
        }
        return value;
    }

    private String getString(ReadableMap config, String param) throws Exception {
        return getString(config, param, false);
    }

    /**
     * A missing mandatory key throws with the parameter name, a missing optional key yields null,
     * and a null config yields null even for mandatory keys.
     */
    private String getString(ReadableMap config, String param, boolean isMandatory) throws Exception {
        String value = null;
        if (config != null) {
            try {
                value = config.getString(param);
            } catch (NoSuchKeyException e) {
                if (isMandatory) {
                    throw new Exception("\"" + param + "\"" + " param is required for PayPal module setup.");
                }
            }
        }
        return value;
    }

    private Uri parseUri(String uri) {
        Uri parsedUri = null;
        try {
            // Uri.parse throws NullPointerException for a null string; catching it turns a null
            // input into a null Uri.
            parsedUri = Uri.parse(uri);
        } catch (NullPointerException e) {
        }
        return parsedUri;
    }

    /**
     * Resolves as {success: false, reason: "cancel"}.
     */
    private WritableMap createCancelResponse() {
        WritableMap response = Arguments.createMap();
        response.putBoolean("success", false);
        response.putString("reason", "cancel");
        return response;
    }

    /**
     * Resolves as {success: true, payment: {...}} with the payment built from the confirmation
     * JSON.
     */
    private WritableMap createSuccessResponse(PaymentConfirmation confirm) {
        WritableMap response = Arguments.createMap();
        response.putBoolean("success", true);
        response.putMap("payment", createConfirmationMap(confirm));
        return response;
    }

    /**
     * Flattens the confirmation JSON into client and response maps plus response_type; any missing
     * object or key becomes a null entry because the helpers below return null after printing the
     * error.
     */
    private WritableMap createConfirmationMap(PaymentConfirmation confirm) {
        WritableMap confirmationMap = Arguments.createMap();
        if (confirm != null) {
            // Create client map
            JSONObject clientJsonObject = getJsonObject(confirm.toJSONObject(), "client");
            WritableMap clientMap = Arguments.createMap();
            clientMap.putString("environment", getJsonValue(clientJsonObject, "environment"));
            clientMap.putString("paypal_sdk_version", getJsonValue(clientJsonObject, "paypal_sdk_version"));
            clientMap.putString("platform", getJsonValue(clientJsonObject, "platform"));
            clientMap.putString("product_name", getJsonValue(clientJsonObject, "product_name"));
            confirmationMap.putMap("client", clientMap);
            // Create response map.
            JSONObject responseJsonObject = getJsonObject(confirm.toJSONObject(), "response");
            WritableMap responseMap = Arguments.createMap();
            responseMap.putString("create_time", getJsonValue(responseJsonObject, "create_time"));
            responseMap.putString("id", getJsonValue(responseJsonObject, "id"));
            responseMap.putString("intent", getJsonValue(responseJsonObject, "intent"));
            responseMap.putString("state", getJsonValue(responseJsonObject, "state"));
            confirmationMap.putMap("response", responseMap);
            // Add response type
            confirmationMap.putString("response_type", getJsonValue(confirm.toJSONObject(), "response_type"));
        }
        return confirmationMap;
    }

    private String getJsonValue(JSONObject object, String key) {
        String value = null;
        if (object != null) {
            try {
                // JSONObject.getString throws when the key is absent and converts non-string
                // values such as numbers to their text form.
                value = object.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private JSONObject getJsonObject(JSONObject object, String key) {
        JSONObject internalObject = null;
        if (object != null) {
            try {
                // A missing key or a value that is not an object throws JSONException, which
                // becomes a null result here.
                internalObject = object.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return internalObject;
    }

    /**
     * Picks the string array matching the environment; any other environment leaves the empty
     * array, giving an empty map.
     */
    private Map<String, String> readClientIds(String environment) {
        HashMap<String, String> map = new HashMap<>();
        String[] idStrings = new String[]{};
        try {
            switch (environment) {
                case PayPalConfiguration.ENVIRONMENT_PRODUCTION:
                    idStrings = getReactApplicationContext().getResources().getStringArray(R.array.paypal_production_client_ids);
                    break;
                case PayPalConfiguration.ENVIRONMENT_SANDBOX:
                    idStrings = getReactApplicationContext().getResources().getStringArray(R.array.paypal_sandbox_client_ids);
                    break;
                default:
                    // No client ids for the mock environment
                    break;
            }
        } catch (Exception ex) {
            // The missing-config log is written only for production and sandbox, where a list is
            // expected.
            if (environment.equals(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                    || environment.equals(PayPalConfiguration.ENVIRONMENT_SANDBOX)) {
                Logger.d(MISSING_CONFIG);
            }
            ex.printStackTrace();
        }
        // Each entry has the form "name:clientId"
        for (String idString : idStrings) {
            // Splitting on every colon means "main:AbC1" maps main to AbC1, but an entry with a
            // second colon splits into three parts and is only logged; a repeated name keeps the
            // later entry's ID.
            String[] nameAndId = idString.split(":");
            if (nameAndId.length == 2) {
                String name = nameAndId[0];
                String clientId = nameAndId[1];
                map.put(name, clientId);
            } else {
                Logger.d("Wrong format for paypal client ids: " + "\"" + idString + "\"" + ". Make sure the format is \n" +
                        "<string-array name=\"stripe_keys\">\n" +
                        "        <item>key_name:key</item> \n" +
                        "</string-array> ");
            }
        }
        return map;
    }


    /**
     * Returns just the names, so client IDs never reach JavaScript through this call.
     */
    private WritableArray createResponse(Map<String, String> keys) {
        WritableArray names = Arguments.createArray();
        for (String key : keys.keySet()) {
            names.pushString(key);
        }
        return names;
    }

    private String getClientIdByName(String clientIdName) {
        // Returns null for an unknown name, which setup turns into a configuration without a
        // usable client ID.
        return clientIds.get(clientIdName);
    }
}
