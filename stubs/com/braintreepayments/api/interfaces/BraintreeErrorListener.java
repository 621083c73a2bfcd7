// Stand-in for the Braintree SDK's BraintreeErrorListener (Braintree is a billing service): hears of
// a failed flow.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {

    void onError(Exception error);
}
