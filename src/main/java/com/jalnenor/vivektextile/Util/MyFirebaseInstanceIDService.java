/*
 * When Firebase hands out a new instance-ID token, onTokenRefresh fetches it, logs it and stores
 * it locally in TinyDB under the key FCMToken.
 */
package com.jalnenor.vivektextile.Util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyAndroidFCMIIDService";
    TinyDB db;

    @Override
    public void onTokenRefresh() {
        // db is set only here, so sendRegistrationToServer works only after onTokenRefresh has
        // run.
        db = new TinyDB(this);

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    // Each refresh overwrites the token stored earlier under the same key.
    db.putString("FCMToken",token);
    }
}
