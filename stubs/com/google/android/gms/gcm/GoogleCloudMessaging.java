// Stand-in for Google Cloud Messaging (GCM runs in Play services and on Google's servers): the scope
// of a token for GCM messages.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
