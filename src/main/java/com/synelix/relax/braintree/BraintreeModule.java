/*
 * Bridges Braintree's PayPal one-time payment to JavaScript as the Braintree module. setup must
 * run first: it creates a BraintreeFragment on the current activity from a client token and
 * registers three listeners for nonce, error and cancel events. initPayPalPayment then stores the
 * caller's callbacks in fields and starts the request, and the listeners report through whichever
 * callbacks were stored last. onActivityResult handles a drop-in result for request code 1 with
 * the same stored callbacks, and onHostDestroy detaches the listeners from the fragment.
 */
package com.synelix.relax.braintree;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class BraintreeModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    /**
     * Only activity results carrying this request code are handled.
     */
    private static final int PAYMENT_REQUEST = 1;
    private static final String PAYMENT_UNKNOWN_CODE_ERROR = "PAYMENT_UNKNOWN_CODE_ERROR";

    private BraintreeFragment braintreeFragment;
    /**
     * Set by initPayPalPayment, not by setup; the callbacks passed to setup serve only setup's own
     * outcome.
     */
    private Callback successCallback;
    private Callback errorCallback;

    private String mToken;

    /**
     * Held in fields so the same instances can be removed in onHostDestroy.
     */
    private PaymentMethodNonceCreatedListener nonceCreatedListener = new PaymentMethodNonceCreatedListener() {
        @Override
        public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
            BraintreeModule.this.nonceCallback(paymentMethodNonce);
        }
    };

    private BraintreeErrorListener errorListener = new BraintreeErrorListener() {
        @Override
        public void onError(Exception error) {
            // Errors arriving before initPayPalPayment has stored callbacks are dropped.
            if (errorCallback != null) {
                WritableMap errorMap = Arguments.createMap();
                // Uses the exception's toString, so the message includes the exception class name.
                errorMap.putString("message", error.toString());
                errorCallback.invoke(errorMap);
            }
        }
    };

    private BraintreeCancelListener cancelListener = new BraintreeCancelListener() {
        @Override
        public void onCancel(int requestCode) {
            // A cancel reaches the error callback with no arguments, which lets JavaScript tell it
            // apart from an error carrying a message map.
            errorCallback.invoke();
        }
    };

    public BraintreeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Both registrations are needed for onActivityResult and the host lifecycle methods to be
        // called at all.
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "Braintree";
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    @ReactMethod
    public void setup(String token, Callback successCallback, Callback errorCallback) {
        try {
            // Throws InvalidArgumentException for a token the library rejects; then no listeners
            // or token are stored and the error callback receives the message.
            this.braintreeFragment = BraintreeFragment.newInstance(getCurrentActivity(), token);
            this.braintreeFragment.addListener(this.nonceCreatedListener);
            this.braintreeFragment.addListener(this.errorListener);
            this.braintreeFragment.addListener(this.cancelListener);
            this.setToken(token);
            // On success the token is echoed back to JavaScript.
            successCallback.invoke(this.getToken());
        } catch (InvalidArgumentException e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    public void nonceCallback(PaymentMethodNonce paymentMethodNonce) {
        // PayPal nonces are sent as a map with account and address details; any other nonce type
        // yields only the nonce string.
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            WritableMap payPalInfo = Arguments.createMap();
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;

            payPalInfo.putString("type", payPalAccountNonce.getTypeLabel());
            payPalInfo.putString("localizedDescription", payPalAccountNonce.getDescription());
            payPalInfo.putBoolean("isDefault", payPalAccountNonce.isDefault());
            payPalInfo.putString("nonce", payPalAccountNonce.getNonce());
            payPalInfo.putString("email", payPalAccountNonce.getEmail());
            payPalInfo.putString("firstName", payPalAccountNonce.getFirstName());
            payPalInfo.putString("lastName", payPalAccountNonce.getLastName());
            payPalInfo.putString("phone", payPalAccountNonce.getPhone());
            // getMapAddress returns an empty map for a null address, so both address keys are
            // always present in the result.
            payPalInfo.putMap("billingAddress", getMapAddress(payPalAccountNonce.getBillingAddress()));
            payPalInfo.putMap("shippingAddress", getMapAddress(payPalAccountNonce.getShippingAddress()));
            successCallback.invoke(payPalInfo);
        } else {
            this.successCallback.invoke(paymentMethodNonce.getNonce());
        }
    }

    @ReactMethod
    public void initPayPalPayment(String amount, String currencyCode, Callback successCallback, Callback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        PayPalRequest payPalRequest = new PayPalRequest(amount)
                .currencyCode(currencyCode)
                .shippingAddressRequired(true);
        // Uses the fragment created by setup; the outcome arrives later through the listeners, not
        // as a return value.
        PayPal.requestOneTimePayment(this.braintreeFragment, payPalRequest);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYMENT_REQUEST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                    successCallback.invoke(paymentMethodNonce.getNonce());
                    break;
                // drop-in error result codes
                case 2:
                case 3:
                case 4:
                    errorCallback.invoke(data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE"));
                    break;
                default:
                    // Every other result code, including RESULT_CANCELED, gets the fixed
                    // PAYMENT_UNKNOWN_CODE_ERROR string.
                    errorCallback.invoke(PAYMENT_UNKNOWN_CODE_ERROR);
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Copies only fields with non-empty text, so absent parts become missing keys rather than null
     * or empty strings; an address with only locality and postalCode yields a two-entry map.
     */
    public WritableMap getMapAddress(PostalAddress address) {
        WritableMap addressInfo = Arguments.createMap();
        if (address != null) {
            this.addIfNotEmpty(addressInfo, "streetAddress", address.getStreetAddress());
            this.addIfNotEmpty(addressInfo, "recipientName", address.getRecipientName());
            this.addIfNotEmpty(addressInfo, "extendedAddress", address.getExtendedAddress());
            this.addIfNotEmpty(addressInfo, "locality", address.getLocality());
            this.addIfNotEmpty(addressInfo, "countryCodeAlpha2", address.getCountryCodeAlpha2());
            this.addIfNotEmpty(addressInfo, "postalCode", address.getPostalCode());
            this.addIfNotEmpty(addressInfo, "region", address.getRegion());
        }
        return addressInfo;
    }

    private void addIfNotEmpty(WritableMap map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.putString(key, value);
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Skips the case where setup never succeeded; the fragment and stored callbacks themselves
        // are kept.
        if (this.braintreeFragment != null) {
            this.braintreeFragment.removeListener(this.nonceCreatedListener);
            this.braintreeFragment.removeListener(this.errorListener);
            this.braintreeFragment.removeListener(this.cancelListener);
        }
    }
}
