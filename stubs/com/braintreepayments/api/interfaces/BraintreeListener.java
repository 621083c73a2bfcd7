// Stand-in for the Braintree SDK's BraintreeListener (Braintree is a billing service): any listener
// of a BraintreeFragment.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
