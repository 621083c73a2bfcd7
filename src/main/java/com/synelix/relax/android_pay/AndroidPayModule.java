/*
 * Bridges Android Pay into React Native and tokenizes the chosen card through Stripe. The flow
 * runs in order: setup stores currency and merchant; onHostResume builds and connects the shared
 * GoogleApiClient; isReadyToPay checks whether the user can pay; requestMaskedWallet starts the
 * masked-wallet screen; confirmPayment then requests the full wallet for that masked wallet. Both
 * wallet screens answer through onActivityResult, which uses the request code to pick the pending
 * promise to settle. The final answer to JavaScript is the Stripe token id parsed from the full
 * wallet's payment token.
 */
package com.synelix.relax.android_pay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.gson.Gson;
import com.synelix.relax.R;
import com.synelix.relax.util.AppSettings;

/**
 * Registers itself for activity results and host lifecycle in the constructor, because the wallet
 * answers and the client's life both arrive through those callbacks.
 */
public class AndroidPayModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    /**
     * These request codes must differ, since onActivityResult uses them to tell a masked-wallet
     * answer from a full-wallet answer.
     */
    private static final int MASKED_WALLET_REQUEST_CODE = 1424;
    private static final int FULL_WALLET_REQUEST_CODE = 4124;

    /**
     * Null until the first onHostResume and again after onHostDestroy; every Wallet.Payments call
     * in this class uses whatever value it holds at that moment.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Set only by a successful masked-wallet result and never cleared, so confirmPayment can run
     * again later against the same google transaction id.
     */
    private MaskedWallet maskedWallet = null;
    private int environment = WalletConstants.ENVIRONMENT_TEST;
    /**
     * Each pending promise is overwritten by the next request of its kind, so only the latest
     * caller is settled in onActivityResult.
     */
    private Promise confirmationPromise = null;
    private Promise maskedWalletPromise = null;
    /**
     * Both values come from setup and feed every cart and masked-wallet request; calling a wallet
     * method before setup sends nulls.
     */
    private String currencyCode;
    private String merchantName;

    public AndroidPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);

        // A resource value of -1 keeps the test environment; any other integer is passed unchanged
        // to WalletOptions in onHostResume.
        int env = reactContext.getResources().getInteger(R.integer.android_pay_environment);
        if (env != -1) {
            this.environment = env;
        }
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "NewStoreAndroidPay";
    }

    @ReactMethod
    public void setup(final ReadableMap config, final Promise promise) {
        // Missing keys come back null from getString, so isEmpty covers both absent and empty
        // values; the fields are assigned before validation, so a rejected setup still replaces
        // earlier values.
        if (config != null) {
            this.currencyCode = getString(config, "currencyCode");
            this.merchantName = getString(config, "merchantName");

            if (TextUtils.isEmpty(this.currencyCode)) {
                promise.reject(new Exception("AndroidPay config error: missing \"currencyCode\""));
            } else if (TextUtils.isEmpty(this.merchantName)) {
                promise.reject(new Exception("AndroidPay config error: missing \"merchantName\""));
            } else {
                promise.resolve(createBooleanResponse(true));
            }
        } else {
            promise.reject(new Exception("AndroidPay missing config error!"));
        }
    }

    @ReactMethod
    public void isReadyToPay(final Promise promise) {
        // Only these four card networks are offered; other networks are not allowed in the
        // readiness check.
        IsReadyToPayRequest req = IsReadyToPayRequest.newBuilder()
                .addAllowedCardNetwork(WalletConstants.CardNetwork.MASTERCARD)
                .addAllowedCardNetwork(WalletConstants.CardNetwork.VISA)
                .addAllowedCardNetwork(WalletConstants.CardNetwork.AMEX)
                .addAllowedCardNetwork(WalletConstants.CardNetwork.DISCOVER)
                .build();

        Wallet.Payments.isReadyToPay(googleApiClient, req).setResultCallback(new ResultCallback<BooleanResult>() {
            @Override
            public void onResult(@NonNull BooleanResult booleanResult) {
                // Never rejects: a failed status and a negative answer both resolve with success
                // false.
                if (booleanResult.getStatus().isSuccess() && booleanResult.getValue()) {
                    promise.resolve(createBooleanResponse(true));
                } else {
                    promise.resolve(createBooleanResponse(false));
                }
            }
        });
    }

    @ReactMethod
    public void requestMaskedWallet(final String estimatedAmount, final Promise promise) {
        // The empty check runs before the promise is stored, so a bad call leaves any earlier
        // pending masked-wallet promise in place.
        if (TextUtils.isEmpty(estimatedAmount)) {
            promise.reject(new Exception("AndroidPay requestMaskedWallet() error:  missing \"estimatedAmount\" param!"));
            return;
        }

        // Stored before the load call because the answer arrives later in onActivityResult under
        // MASKED_WALLET_REQUEST_CODE.
        this.maskedWalletPromise = promise;
        // Invalid Stripe settings throw IllegalArgumentException, which rejects the promise.
        try {
            Wallet.Payments.loadMaskedWallet(googleApiClient, createStripeMaskedWalletRequest(estimatedAmount), MASKED_WALLET_REQUEST_CODE);
        } catch (IllegalArgumentException ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void confirmPayment(final String totalAmount, final Promise promise) {
         if (TextUtils.isEmpty(totalAmount)) {
            promise.reject(new Exception("AndroidPay confirmPayment() error:  missing \"totalAmount\" param!"));
            return;
        }
        // A full wallet can only be requested for an earlier masked wallet, whose google
        // transaction id ties the two requests together.
        if (maskedWallet == null) {
            promise.reject(new Exception("AndroidPay confirmPayment() error:  no masked wallet!"));
            return;
        }

        // Stored before loading because the result comes back asynchronously through
        // onActivityResult under FULL_WALLET_REQUEST_CODE.
        this.confirmationPromise = promise;
        FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(this.currencyCode)
                        .setTotalPrice(totalAmount)
                        .build())
             .setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
             .build();

        Wallet.Payments.loadFullWallet(googleApiClient, fullWalletRequest, FULL_WALLET_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Stays -1 when the intent is null or carries no error extra, and that -1 then appears in
        // the error messages.
        int errorCode = -1;
        if (data != null) {
            errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
        }

        switch (requestCode) {
            case MASKED_WALLET_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Kept for confirmPayment and also turned into the map that answers
                        // JavaScript.
                        this.maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                        this.maskedWalletPromise.resolve(createMaskedWalletResponseSuccess(this.maskedWallet));
                        break;
                    case Activity.RESULT_CANCELED:
                        // Cancel resolves instead of rejecting, so JavaScript gets success false
                        // with reason "canceled".
                        this.maskedWalletPromise.resolve(createMaskedWalletResponseCancel());
                        break;
                    default:
                        // Any other result code rejects with the wallet's error code, for example
                        // "code: 409" when the intent extra held 409.
                        this.maskedWalletPromise.reject(new Exception("Maked wallet error with code: " + errorCode));
                        break;
                }
                break;
            case FULL_WALLET_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The payment token holds Stripe's JSON, which
                        // createConfirmationTokenResponse reduces to its id.
                        FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
                        PaymentMethodToken token = fullWallet.getPaymentMethodToken();
                        this.confirmationPromise.resolve(createConfirmationTokenResponse(token));
                        break;
                    default:
                        // Cancel lands here too; without an error extra it becomes code -1 and
                        // handleError rejects it as unrecoverable.
                        handleError(this.confirmationPromise, errorCode);
                        break;
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onHostResume() {
        // the client already exists
        if (this.googleApiClient != null) {
            return;
        }

        // The client is bound to the activity current at the first resume and connects right away;
        // later resumes reuse it until onHostDestroy clears it.
        Activity activity = getCurrentActivity();
        this.googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(this.environment)
                        .build())
                .build();
        this.googleApiClient.connect();
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // The next resume builds a new client for its activity.
        if (this.googleApiClient != null) {
            this.googleApiClient.disconnect();
            this.googleApiClient = null;
        }
    }

    /**
     * Builds the {success: boolean} map used by setup and isReadyToPay.
     */
    private WritableMap createBooleanResponse(boolean success) {
        WritableMap response = Arguments.createMap();
        response.putBoolean("success", success);

        return response;
    }

    /**
     * Only the spending-limit code resolves, with success false and a reason; every other code
     * rejects.
     */
    protected void handleError(Promise promise, int errorCode) {
        switch (errorCode) {
            case WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED:
                promise.resolve(createLimitExceededTokenResponse());
                break;
            default:
                // unrecoverable error
                promise.reject(new Exception("Google Pay unrecoverable error! code: " + errorCode));
                break;
        }
    }

    /**
     * Gson target for the Stripe token JSON; only id is read and any other JSON fields are
     * ignored.
     */
    private class StripeToken  {
        String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Reads the publishable key from AppSettings and the API version from a string resource; a
     * missing key or the "NOT_DEFINED" version throws, and requestMaskedWallet turns that into a
     * rejection.
     */
    public MaskedWalletRequest createStripeMaskedWalletRequest(String estimatedAmount) {
        String publishableKey = AppSettings.get(getCurrentActivity(), "current_stripe_key", null);
        String version = getReactApplicationContext().getString(R.string.stripe_version);

        if (TextUtils.isEmpty(publishableKey) ||
                "NOT_DEFINED".equals(version)) {
            throw new IllegalArgumentException("Invalid Stripe configuration, see README for instructions.");
        }

        // Gateway tokenization with these Stripe parameters makes the full wallet's token Stripe's
        // JSON rather than raw card data.
        PaymentMethodTokenizationParameters parameters = PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                .addParameter("gateway", "stripe")
                .addParameter("stripe:publishableKey", publishableKey)
                .addParameter("stripe:version", version)
                .build();

         return createMaskedWalletRequest(parameters, estimatedAmount);
    }

    private MaskedWalletRequest createMaskedWalletRequest(PaymentMethodTokenizationParameters parameters, String estimatedAmount) {
        // Requires phone and shipping address, and uses the estimated amount both as estimated
        // total and as cart total.
        return MaskedWalletRequest.newBuilder()
                .setMerchantName(this.merchantName)
                .setPhoneNumberRequired(true)
                .setShippingAddressRequired(true)
                .setCurrencyCode(this.currencyCode)
                .setEstimatedTotalPrice(estimatedAmount)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(this.currencyCode)
                        .setTotalPrice(estimatedAmount)
                        .build())
                .setPaymentMethodTokenizationParameters(parameters)
                .build();
    }

    /**
     * With a null wallet the map is returned empty, with no success key at all.
     */
    private WritableMap createMaskedWalletResponseSuccess(MaskedWallet maskedWallet) {
        WritableMap response = Arguments.createMap();
        if (maskedWallet != null) {
            WritableMap wallet = Arguments.createMap();
            wallet.putMap("shippingAddress", createUserAddressMap(maskedWallet.getBuyerShippingAddress()));
            wallet.putMap("billingAddress", createUserAddressMap(maskedWallet.getBuyerBillingAddress()));
            wallet.putString("email", maskedWallet.getEmail());
            // Only the first payment description is sent; an empty array gives null.
            wallet.putString("paymentDescription", (maskedWallet.getPaymentDescriptions().length != 0) ?
                    maskedWallet.getPaymentDescriptions()[0] : null);
            wallet.putString("googleTransactionId", maskedWallet.getGoogleTransactionId());
            wallet.putString("merchantTransactionId", maskedWallet.getMerchantTransactionId());
            wallet.putInt("versionCode", maskedWallet.getVersionCode());

            response.putBoolean("success", true);
            response.putMap("maskedWallet", wallet);
        }

        return response;
    }

    private WritableMap createMaskedWalletResponseCancel() {
        WritableMap response = Arguments.createMap();
        response.putBoolean("success", false);
        response.putString("reason", "canceled");

        return response;
    }

    /**
     * A null address still yields an empty map, so JavaScript always receives an object for both
     * address keys.
     */
    private WritableMap createUserAddressMap(UserAddress userAddress) {
        WritableMap userAddressMap = Arguments.createMap();
        if (userAddress != null) {
            userAddressMap.putString("address1", userAddress.getAddress1());
            userAddressMap.putString("address2", userAddress.getAddress2());
            userAddressMap.putString("address3", userAddress.getAddress3());
            userAddressMap.putString("address4", userAddress.getAddress4());
            userAddressMap.putString("address5", userAddress.getAddress5());
            userAddressMap.putString("administrativeArea", userAddress.getAdministrativeArea());
            userAddressMap.putString("companyName", userAddress.getCompanyName());
            userAddressMap.putString("countryCode", userAddress.getCountryCode());
            userAddressMap.putString("emailAddress", userAddress.getEmailAddress());
            userAddressMap.putString("locality", userAddress.getLocality());
            userAddressMap.putString("name", userAddress.getName());
            userAddressMap.putString("phoneNumber", userAddress.getPhoneNumber());
            userAddressMap.putString("postalCode", userAddress.getPostalCode());
            userAddressMap.putString("sortingCode", userAddress.getSortingCode());
            userAddressMap.putInt("versionCode", userAddress.getVersionCode());
            userAddressMap.putBoolean("isPostBox", userAddress.isPostBox());
        }

        return userAddressMap;
    }

    /**
     * A Gson failure is logged and leaves token null, which yields success false with reason
     * "Unable to extract token".
     */
    private WritableMap createConfirmationTokenResponse(PaymentMethodToken paymentToken) {
        WritableMap map = Arguments.createMap();

        StripeToken token = null;
        try {
            token = new Gson().fromJson(paymentToken.getToken(), StripeToken.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (token != null) {
            map.putBoolean("success", true);
            map.putString("token", token.getId());
        } else {
            map.putBoolean("success", false);
            map.putString("reason", "Unable to extract token");
        }

        return map;
    }

    /**
     * Lets JavaScript treat a spending-limit refusal as an ordinary failed payment rather than an
     * error.
     */
    private WritableMap createLimitExceededTokenResponse() {
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", false);
        map.putString("reason", "spending_limit_exceeded");

        return map;
    }

    /**
     * Any exception from the read, such as a missing key, is logged and becomes null, which setup
     * reports as a missing value.
     */
    private String getString(ReadableMap map, String key) {
        String value = null;
        try {
            value = map.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }
}
