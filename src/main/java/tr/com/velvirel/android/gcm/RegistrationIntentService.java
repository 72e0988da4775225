/*
 * Runs on the IntentService worker thread. It fetches a GCM instance-ID token for the configured
 * sender, then posts it to the server through the application's shared services object, along with
 * the platform name and a pass value from resources.
 */
package tr.com.velvirel.android.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.Map;

import tr.com.velvirel.android.BeyazApplication;
import tr.com.velvirel.android.R;

/**
 * Gets the device's push token and saves it on the server
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this)
                .getToken(getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Map<String, Map<String, String>> answer =
                BeyazApplication.services.saveRegId(token, "android", getString(R.string.token_pass));
            Log.i("RegistrationService", "Token saved: " + answer);
        } catch (Exception e) {
            // Any failure of the token fetch or the upload is only logged, with no retry.
            Log.e("RegistrationService", "Token could not be saved", e);
        }
    }
}
