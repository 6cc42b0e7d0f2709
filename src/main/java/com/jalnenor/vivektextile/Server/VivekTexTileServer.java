package com.jalnenor.vivektextile.Server;

import android.support.v7.app.AppCompatActivity;

public class VivekTexTileServer extends AppCompatActivity {
    /**
     * This ends with a slash, so paths appended to it need none.
     */
    public static String BASE_URL1 ="http://203.0.113.10/api/";
    /**
     * Where Cloudinary uploads and destroys go (its "upload_prefix" configuration key).
     */
    public static String UPLOAD_PREFIX = "https://api.cloudinary.com";
}
