/*
 * Checks that the Firebase token-refresh service stores the current instance-id token under
 * "FCMToken" in TinyDB, and that running it again stores the same value. It runs without
 * AppTestBase, so no stub server or proxy is set up.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnenor.vivektextile.Util.MyFirebaseInstanceIDService;
import com.jalnenor.vivektextile.Util.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenTest {

    private String refresh() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1 after onCreate.
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class, event)
                .create().startCommand(0, 1).get();
        // TinyDB reads the app's default preferences, so the service itself serves as the context.
        return new TinyDB(service).getString("FCMToken");
    }

    @Test
    public void tokenRefreshStoresTheToken() {
        String token = refresh();
        assertFalse(token.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        assertEquals(token, refresh());
    }
}
