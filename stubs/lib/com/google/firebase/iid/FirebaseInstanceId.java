// Stand-in for Firebase Instance ID (no served Firebase holds FirebaseInstanceIdService): the
// token is a random id made once and kept in the app's private preferences for the install.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Set by FirebaseInstanceIdService.onCreate. */
    static Context context;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The install's token, or null while no FirebaseInstanceIdService has been created (as the
     * library answers before a token exists).
     */
    public String getToken() {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // The token is a random UUID made here, whereas the library's token is issued by
            // Firebase's servers.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
