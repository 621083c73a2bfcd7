/*
 * Checks two payment modules. Braintree's methods take success and error callbacks and report back
 * through the BraintreeFragment the module keeps. NewStorePayPal picks a named client ID, starts
 * the PayPal service on setup and resolves a promise when the PayPal payment screen returns.
 * Results arrive as activity results through the React context, with request code 1 for Braintree
 * drop-in and 1000 for the PayPal screen.
 */
package com.synelix.relax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Set;

public class PaymentsTest extends Host {

    private static final String PAYPAL = "NewStorePayPal";
    /**
     * Passed explicitly as the two callbacks to Braintree methods, so call adds no promise and the
     * results land here.
     */
    private final Js success = new Js();
    private final Js error = new Js();

    private BraintreeFragment braintreePayPal() throws Exception {
        // setup answers through the success callback with the token it was given.
        call("Braintree", "setup", "client-token", success, error);
        assertArrayEquals(new Object[]{"client-token"}, success.args);
        call("Braintree", "initPayPalPayment", "10.00", "USD", success, error);
        // The fragment is read from the module's private field so tests can post nonces, errors
        // and cancels into it.
        return ReflectionHelpers.getField(modules.get("Braintree"), "braintreeFragment");
    }

    private Object payPalScreenEnds(int resultCode, Intent data) throws Exception {
        // Each use starts a new authorization, so the result code given decides only this promise.
        Js payment = call(PAYPAL, "requestPaymentAuthorization", 19.99, "Yoga mat");
        context.onActivityResult(activity, 1000, resultCode, data);
        return payment.error != null ? payment.error.getMessage() : payment.value.toString();
    }

    @Test
    public void braintreePayPalGivesTheAccount() throws Exception {
        BraintreeFragment fragment = braintreePayPal();
        // The PayPal request takes the amount and currency as given and asks for a shipping
        // address.
        assertEquals(List.of("10.00", "USD", true), List.of(fragment.payPalRequest.amount,
                fragment.payPalRequest.currencyCode, fragment.payPalRequest.shippingAddressRequired));

        PayPalAccountNonce account = new PayPalAccountNonce("nonce-1", "PayPal account", true);
        account.email = "buyer@example.com";
        account.firstName = "Ada";
        account.lastName = "Lovelace";
        account.phone = "555-0100";
        account.billingAddress = new PostalAddress();
        account.billingAddress.streetAddress = "1 Main St";
        account.billingAddress.locality = "";
        account.billingAddress.countryCodeAlpha2 = "US";
        fragment.postNonce(account);
        // The empty locality is left out of billingAddress, and the unset shipping address maps to
        // an empty map.
        assertEquals("{billingAddress={countryCodeAlpha2=US, streetAddress=1 Main St}, email=buyer@example.com, "
                + "firstName=Ada, isDefault=true, lastName=Lovelace, localizedDescription=PayPal account, "
                + "nonce=nonce-1, phone=555-0100, shippingAddress={}, type=PayPal}",
                success.args[0].toString());

        fragment.postNonce(new PaymentMethodNonce("card-nonce", "Visa", false));
        // A nonce that is not a PayPal account reaches success as its bare string.
        assertArrayEquals(new Object[]{"card-nonce"}, success.args);
        fragment.postError(new Exception("declined"));
        // An error is sent as a map whose message is the exception's string form.
        assertEquals("{message=java.lang.Exception: declined}", error.args[0].toString());
        fragment.postCancel(13591);
        // A cancel calls the error callback with no arguments.
        assertEquals(0, error.args.length);

        context.onHostDestroy();
        success.args = null;
        // After the host is destroyed, a nonce no longer reaches the success callback.
        fragment.postNonce(account);
        assertNull(success.args);
    }

    @Test
    public void braintreeRefusesAnEmptyTokenAndTakesDropInResults() throws Exception {
        call("Braintree", "setup", "", success, error);
        // An empty token fails setup through the error callback.
        assertArrayEquals(new Object[]{"Tokenization Key or client token was invalid."}, error.args);

        braintreePayPal();
        // Drop-in results come back under request code 1, and a nonce in the result is passed to
        // success as its string.
        context.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().putExtra(
                "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE", (Parcelable) new PaymentMethodNonce("drop-in", "Visa", false)));
        assertArrayEquals(new Object[]{"drop-in"}, success.args);
        // Result code 3 passes the message from the intent to the error callback.
        context.onActivityResult(activity, 1, 3, new Intent().putExtra(
                "com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE", "server error"));
        assertArrayEquals(new Object[]{"server error"}, error.args);
        // Any other code, here 7 with no intent, gives a fixed unknown-code error.
        context.onActivityResult(activity, 1, 7, null);
        assertArrayEquals(new Object[]{"PAYMENT_UNKNOWN_CODE_ERROR"}, error.args);
    }

    @Test
    public void payPalClientIdsAreNamedAndChosen() throws Exception {
        ReadableArray names = (ReadableArray) call(PAYPAL, "allClientIdNames").value;
        // The two names are compared as a set, so their order does not matter.
        assertEquals(Set.of("main", "backup"), Set.of(names.getString(0), names.getString(1)));
        assertEquals(2, names.size());
        // No current client ID exists before one is chosen, so the call rejects.
        assertEquals("Missing current client id or config for PayPal!", call(PAYPAL, "currentClientIdName").error.getMessage());
        // Choosing a name resolves true and makes that name current.
        assertEquals(true, call(PAYPAL, "setClientIdByName", "backup").value);
        assertEquals("backup", call(PAYPAL, "currentClientIdName").value);
        assertEquals("No client id with name \"bad\"", call(PAYPAL, "setClientIdByName", "bad").error.getMessage());
    }

    @Test
    public void payPalSetupThenAuthorizationOnPayPalsScreen() throws Exception {
        // Clearing the record first leaves only the services that setup starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertEquals(true, call(PAYPAL, "setup", map("currencyCode", "USD", "clientIdName", "main",
                "merchantName", "Relax Shop", "privacyPolicyURL", "https://relax.example/privacy",
                "userAgreementURL", "https://relax.example/terms", "buildNotationCode", "BN-1")).value);
        assertEquals("main", call(PAYPAL, "currentClientIdName").value);
        // Setup stops the PayPal service before starting it with the new configuration.
        assertEquals(PayPalService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PayPalService.class.getName(), service.getComponent().getClassName());
        PayPalConfiguration configuration = service.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        // The configuration uses the main client ID with the sandbox environment.
        assertTrue(configuration.toString().contains("environment:sandbox, client_id:AcMainSandboxClientId"));

        Js payment = call(PAYPAL, "requestPaymentAuthorization", 19.99, "Yoga mat");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The payment screen opens with request code 1000 and the same configuration the service
        // got.
        assertEquals(1000, screen.requestCode);
        assertEquals(PaymentActivity.class.getName(), screen.intent.getComponent().getClassName());
        assertEquals(configuration.toString(), screen.intent.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION).toString());
        PayPalPayment requested = screen.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // The payment carries the amount, currency and description passed in, the authorize
        // intent, and the notation code from setup.
        assertEquals("{\"amount\":\"19.99\",\"currency_code\":\"USD\",\"short_description\":\"Yoga mat\","
                + "\"intent\":\"authorize\",\"bn_code\":\"BN-1\"}", requested.toJSONObject().toString());

        // ProofOfPayment and PaymentConfirmation are built through ReflectionHelpers constructor
        // calls.
        ProofOfPayment proof = ReflectionHelpers.callConstructor(ProofOfPayment.class,
                ClassParameter.from(String.class, "approved"), ClassParameter.from(String.class, "PAY-1"),
                ClassParameter.from(String.class, "2026-12-16T10:00:00Z"), ClassParameter.from(String.class, "authorize"),
                ClassParameter.from(String.class, "TX-1"));
        PaymentConfirmation confirmation = ReflectionHelpers.callConstructor(PaymentConfirmation.class,
                ClassParameter.from(String.class, "sandbox"), ClassParameter.from(PayPalPayment.class, requested),
                ClassParameter.from(ProofOfPayment.class, proof));
        context.onActivityResult(activity, 1000, Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation));
        // The promise resolves with success true and the confirmation's JSON converted to nested
        // maps.
        assertEquals("{payment={client={environment=sandbox, paypal_sdk_version=2.16.0, platform=Android, "
                        + "product_name=PayPal-Android-SDK}, response={create_time=2026-12-16T10:00:00Z, id=PAY-1, "
                        + "intent=authorize, state=approved}, response_type=payment}, success=true}",
                payment.value.toString());

        // A canceled screen resolves with reason cancel, and invalid extras reject with PayPal's
        // message.
        assertEquals("{reason=cancel, success=false}", payPalScreenEnds(Activity.RESULT_CANCELED, null));
        assertEquals("An invalid Payment or PayPalConfiguration was submitted. Please see the docs.",
                payPalScreenEnds(PaymentActivity.RESULT_EXTRAS_INVALID, null));
    }

    @Test
    public void payPalSetupNeedsEachMandatoryKey() throws Exception {
        List<String> mandatory = List.of("currencyCode", "clientIdName", "merchantName", "privacyPolicyURL", "userAgreementURL");
        // Makes five runs, each leaving one key out and setting the other four to main, and each
        // run is rejected with the missing key named.
        for (String missing : mandatory) {
            WritableMap config = map();
            for (String key : mandatory) {
                if (!key.equals(missing)) {
                    config.putString(key, "main");
                }
            }
            assertEquals("\"" + missing + "\" param is required for PayPal module setup.",
                    call(PAYPAL, "setup", config).error.getMessage());
        }
    }
}
