// Stand-in for the Braintree SDK's PostalAddress (Braintree is a billing service). The host side
// fills it.
package com.braintreepayments.api.models;

import java.io.Serializable;

/**
 * Keeps an address in public fields that the host sets; unset ones read null.
 */
public class PostalAddress implements Serializable {

    public String recipientName;
    public String streetAddress;
    public String extendedAddress;
    public String locality;
    public String region;
    public String postalCode;
    public String countryCodeAlpha2;

    public String getRecipientName() {
        return recipientName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getExtendedAddress() {
        return extendedAddress;
    }

    public String getLocality() {
        return locality;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCodeAlpha2() {
        return countryCodeAlpha2;
    }
}
