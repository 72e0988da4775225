// Stand-in for GCM's GoogleCloudMessaging (not served by any registry here): only the scope the app asks for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
