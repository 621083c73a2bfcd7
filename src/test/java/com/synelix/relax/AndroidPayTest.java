/*
 * Checks the Android Pay module named NewStoreAndroidPay through its two-step flow. setup stores
 * the currency and merchant, requestMaskedWallet opens the wallet screen and resolves with the
 * masked wallet, and confirmPayment uses that wallet's Google transaction ID to ask for the full
 * wallet and resolves with the Stripe token. The tests read what the module sent from static
 * fields on Wallet.Payments. They end each wallet screen by delivering an activity result through
 * the React context.
 */
package com.synelix.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.synelix.relax.android_pay.AndroidPayModule;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

public class AndroidPayTest extends Host {

    private static final String PAY = "NewStoreAndroidPay";
    /**
     * Lists every UserAddress field the module copies. The main test sets each field to its own
     * name, so each copied value can be matched to its source.
     */
    private static final List<String> ADDRESS_FIELDS = List.of("name", "address1", "address2", "address3",
            "address4", "address5", "administrativeArea", "locality", "countryCode", "postalCode", "sortingCode",
            "phoneNumber", "companyName", "emailAddress");

    private ReadableMap setUp() throws Exception {
        return (ReadableMap) call(PAY, "setup", map("currencyCode", "USD", "merchantName", "Relax Shop")).value;
    }

    /**
     * The wallet screen that the module opened last ends with this result.
     */
    private void walletScreenEnds(int resultCode, Intent data) {
        // Uses the request code held in Wallet.Payments, so the result reaches the module's
        // listener for the screen it started last.
        context.onActivityResult(activity, Wallet.Payments.requestCode, resultCode, data);
    }

    private Js maskedWallet() throws Exception {
        // A masked wallet needs setup first. This wallet ends with Google transaction ID G-1,
        // which confirmPayment then needs.
        setUp();
        Js js = call(PAY, "requestMaskedWallet", "25.00");
        MaskedWallet wallet = new MaskedWallet();
        wallet.googleTransactionId = "G-1";
        walletScreenEnds(Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, (Parcelable) wallet));
        return js;
    }

    private Object fullWallet(int resultCode, Intent data) throws Exception {
        // Runs setup and the masked wallet step again on each call, so each case in a test starts
        // from a fresh masked wallet.
        maskedWallet();
        Js js = call(PAY, "confirmPayment", "27.50");
        walletScreenEnds(resultCode, data);
        // A rejection yields its message and a resolution yields the result's string form, so one
        // assertion covers both outcomes.
        return js.error != null ? js.error.getMessage() : js.value.toString();
    }

    @Test
    public void aMaskedWalletThenAFullWalletGiveTheStripeToken() throws Exception {
        assertEquals(true, setUp().getBoolean("success"));
        Js masked = call(PAY, "requestMaskedWallet", "25.00");
        MaskedWalletRequest request = Wallet.Payments.maskedWalletRequest;
        // The estimated amount also becomes the cart total, and the request asks for a phone
        // number and a shipping address.
        assertEquals(List.of("Relax Shop", "USD", "25.00", "25.00", "USD", true, true),
                List.of(request.merchantName, request.currencyCode, request.estimatedTotalPrice, request.cart.totalPrice,
                        request.cart.currencyCode, request.phoneNumberRequired, request.shippingAddressRequired));
        // Tokenization goes through a payment gateway, with Stripe named as the gateway along with
        // a publishable key and a version.
        assertEquals(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY,
                request.paymentMethodTokenizationParameters.paymentMethodTokenizationType);
        assertEquals(Map.of("gateway", "stripe", "stripe:publishableKey", "pk_test_default", "stripe:version", "2016-07-06"),
                request.paymentMethodTokenizationParameters.parameters);

        UserAddress address = new UserAddress();
        for (String field : ADDRESS_FIELDS) {
            // Reflection sets each public field to its own name.
            UserAddress.class.getField(field).set(address, field);
        }
        address.isPostBox = true;
        MaskedWallet wallet = new MaskedWallet();
        wallet.googleTransactionId = "G-1";
        wallet.merchantTransactionId = "M-1";
        wallet.email = "buyer@example.com";
        wallet.paymentDescriptions = new String[]{"Visa 1111", "Amex 2222"};
        wallet.buyerBillingAddress = address;
        wallet.buyerShippingAddress = address;
        walletScreenEnds(Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, (Parcelable) wallet));
        ReadableMap result = (ReadableMap) masked.value;
        assertEquals(true, result.getBoolean("success"));
        ReadableMap mapped = result.getMap("maskedWallet");
        // Only the first payment description is passed on, and versionCode reads 1.
        assertEquals(List.of("buyer@example.com", "Visa 1111", "G-1", "M-1", 1), List.of(mapped.getString("email"),
                mapped.getString("paymentDescription"), mapped.getString("googleTransactionId"),
                mapped.getString("merchantTransactionId"), mapped.getInt("versionCode")));
        for (String side : List.of("billingAddress", "shippingAddress")) {
            for (String field : ADDRESS_FIELDS) {
                assertEquals(field, mapped.getMap(side).getString(field));
            }
            // Both addresses carry every field and the post-box flag.
            assertEquals(true, mapped.getMap(side).getBoolean("isPostBox"));
        }

        Js confirmed = call(PAY, "confirmPayment", "27.50");
        // The full wallet request reuses the masked wallet's transaction ID and takes the
        // confirmed amount, 27.50, as the cart total in the setup currency.
        assertEquals("G-1", Wallet.Payments.fullWalletRequest.googleTransactionId);
        assertEquals("27.50", Wallet.Payments.fullWalletRequest.cart.totalPrice);
        assertEquals("USD", Wallet.Payments.fullWalletRequest.cart.currencyCode);
        walletScreenEnds(Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_FULL_WALLET,
                (Parcelable) new FullWallet(new PaymentMethodToken("{\"id\":\"tok_123\",\"object\":\"token\"}"))));
        // The token's JSON is parsed and only its id is resolved.
        assertEquals("{success=true, token=tok_123}", confirmed.value.toString());
    }

    @Test
    public void setupNeedsCurrencyAndMerchant() throws Exception {
        // Each missing key is named in the error, and a null config gets a separate message.
        assertEquals("AndroidPay config error: missing \"currencyCode\"",
                call(PAY, "setup", map("merchantName", "Relax Shop")).error.getMessage());
        assertEquals("AndroidPay config error: missing \"merchantName\"",
                call(PAY, "setup", map("currencyCode", "USD")).error.getMessage());
        assertEquals("AndroidPay missing config error!", call(PAY, "setup", (Object) null).error.getMessage());
    }

    @Test
    public void readyToPayOnlyWhenTheWalletSaysSo() throws Exception {
        // Host resets readyToPay to false before each test, so the first answer is false.
        assertEquals("{success=false}", call(PAY, "isReadyToPay").value.toString());
        Wallet.Payments.readyToPay = true;
        assertEquals("{success=true}", call(PAY, "isReadyToPay").value.toString());
        Wallet.WalletOptions options = (Wallet.WalletOptions) Wallet.Payments.client.apis.get(Wallet.API);
        // The wallet client is built for the test environment and is connected by the time
        // isReadyToPay answers.
        assertEquals(WalletConstants.ENVIRONMENT_TEST, options.environment);
        assertTrue(Wallet.Payments.client.isConnected());

        // After the host is destroyed and resumed, the next call finds the client connected again.
        context.onHostDestroy();
        context.onHostResume(activity);
        call(PAY, "isReadyToPay");
        assertTrue(Wallet.Payments.client.isConnected());
        // A module on a context whose host never resumed must survive onHostDestroy, and the test
        // fails if that throws.
        ReactApplicationContext neverResumed = new ReactApplicationContext(context);
        new AndroidPayModule(neverResumed);
        neverResumed.onHostDestroy();
    }

    @Test
    public void aMaskedWalletCanBeCanceledOrFail() throws Exception {
        setUp();
        Js canceled = call(PAY, "requestMaskedWallet", "25.00");
        // Cancel resolves with a reason rather than rejecting.
        walletScreenEnds(Activity.RESULT_CANCELED, null);
        assertEquals("{reason=canceled, success=false}", canceled.value.toString());

        Js failed = call(PAY, "requestMaskedWallet", "25.00");
        // Any other result code rejects, quoting the error code from the intent.
        walletScreenEnds(1, new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, 409));
        assertEquals("Maked wallet error with code: 409", failed.error.getMessage());

        // An empty amount is rejected with the name of the missing parameter.
        assertEquals("AndroidPay requestMaskedWallet() error:  missing \"estimatedAmount\" param!",
                call(PAY, "requestMaskedWallet", "").error.getMessage());
        assertEquals("AndroidPay confirmPayment() error:  missing \"totalAmount\" param!",
                call(PAY, "confirmPayment", "").error.getMessage());
        // Neither earlier request produced a masked wallet, so confirming now is rejected.
        assertEquals("AndroidPay confirmPayment() error:  no masked wallet!",
                call(PAY, "confirmPayment", "27.50").error.getMessage());
    }

    @Test
    public void aFullWalletMayHaveNoTokenOrFail() throws Exception {
        // A token that is not JSON with an id resolves with success false instead of rejecting.
        assertEquals("{reason=Unable to extract token, success=false}", fullWallet(Activity.RESULT_OK,
                new Intent().putExtra(WalletConstants.EXTRA_FULL_WALLET, (Parcelable) new FullWallet(new PaymentMethodToken("tok")))));
        // The spending-limit error code resolves with its reason name.
        assertEquals("{reason=spending_limit_exceeded, success=false}", fullWallet(1, new Intent()
                .putExtra(WalletConstants.EXTRA_ERROR_CODE, WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED)));
        // A canceled full wallet screen rejects with code -1.
        assertEquals("Google Pay unrecoverable error! code: -1", fullWallet(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void noStripeKeyIsAnInvalidConfiguration() throws Exception {
        setUp();
        // Clearing the app's default preferences file leaves requestMaskedWallet without a usable
        // Stripe configuration, so it rejects.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().clear().commit();
        assertEquals("Invalid Stripe configuration, see README for instructions.",
                call(PAY, "requestMaskedWallet", "25.00").error.getMessage());
    }

    @Test
    @Config(qualifiers = "land")
    public void theLibraryStripeVersionIsInvalidAndTheEnvironmentIsTheAppsOwn() throws Exception {
        // Under the land resource qualifier the module reaches the same Stripe rejection, and the
        // wallet client is built for production.
        setUp();
        assertEquals("Invalid Stripe configuration, see README for instructions.",
                call(PAY, "requestMaskedWallet", "25.00").error.getMessage());
        call(PAY, "isReadyToPay");
        Wallet.WalletOptions options = (Wallet.WalletOptions) Wallet.Payments.client.apis.get(Wallet.API);
        assertEquals(WalletConstants.ENVIRONMENT_PRODUCTION, options.environment);
    }
}
