// Stand-in for Google Play services' Api (Play services run in their own app and on Google's
// servers): a service that a client is built with, and the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {

    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
