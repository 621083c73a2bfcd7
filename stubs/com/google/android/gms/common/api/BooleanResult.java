// Stand-in for Google Play services' BooleanResult (Play services run in their own app and on
// Google's servers): a status and a yes or no.
package com.google.android.gms.common.api;

public class BooleanResult {

    private final Status status;
    private final boolean value;

    public BooleanResult(Status status, boolean value) {
        this.status = status;
        this.value = value;
    }

    public Status getStatus() {
        return status;
    }

    public boolean getValue() {
        return value;
    }
}
