// Stand-in for Google Play services' Status (Play services run in their own app and on Google's
// servers): a call's status code, 0 or less on success.
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
