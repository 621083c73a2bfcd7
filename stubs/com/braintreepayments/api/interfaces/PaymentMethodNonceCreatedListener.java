// Stand-in for the Braintree SDK's PaymentMethodNonceCreatedListener (Braintree is a billing
// service): hears of a nonce made for the buyer's payment method.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener extends BraintreeListener {

    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
