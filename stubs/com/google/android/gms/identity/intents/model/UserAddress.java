// Stand-in for Google Play services' UserAddress (Play services run in their own app and on
// Google's servers): an address the buyer chose. The host side fills it.
package com.google.android.gms.identity.intents.model;

import java.io.Serializable;

/**
 * Unlike Play services' UserAddress, which is a Parcelable whose fields are private, every field
 * here is public and writable, and the class travels as a Serializable.
 */
public final class UserAddress implements Serializable {

    public String name;
    public String address1;
    public String address2;
    public String address3;
    public String address4;
    public String address5;
    public String administrativeArea;
    public String locality;
    public String countryCode;
    public String postalCode;
    public String sortingCode;
    public String phoneNumber;
    public boolean isPostBox;
    public String companyName;
    public String emailAddress;
    public int versionCode = 1;

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getAddress4() {
        return address4;
    }

    public String getAddress5() {
        return address5;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSortingCode() {
        return sortingCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isPostBox() {
        return isPostBox;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
