// Stand-in for the Braintree SDK's PayPal flow (Braintree is a billing service: the payment goes
// through its gateway and a browser): the request is kept on the fragment, whose listeners hear the
// outcome.
package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        fragment.payPalRequest = request;
    }
}
