// Stand-in for the Braintree SDK's BraintreeCancelListener (Braintree is a billing service): hears
// of a flow that the buyer canceled.
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener extends BraintreeListener {

    void onCancel(int requestCode);
}
