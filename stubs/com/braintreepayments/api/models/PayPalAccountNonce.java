// Stand-in for the Braintree SDK's PayPalAccountNonce (Braintree is a billing service): a nonce for
// the buyer's PayPal account, with the account's details. The host side fills them.
package com.braintreepayments.api.models;

public class PayPalAccountNonce extends PaymentMethodNonce {

    public String email;
    public String firstName;
    public String lastName;
    public String phone;
    public PostalAddress billingAddress;
    public PostalAddress shippingAddress;

    public PayPalAccountNonce(String nonce, String description, boolean isDefault) {
        super(nonce, description, isDefault);
    }

    @Override
    public String getTypeLabel() {
        return "PayPal";
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public PostalAddress getBillingAddress() {
        return billingAddress;
    }

    public PostalAddress getShippingAddress() {
        return shippingAddress;
    }
}
