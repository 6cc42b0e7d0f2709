/*
 * Static helpers that need a Context: the network check the screens run before each request, the
 * Toast they show when it fails, and a font setter for views.
 */
package com.jalnenor.vivektextile.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Helpers shared by the screens: the network check before each request, its Toast, and the asset
 * font.
 */
public class AppConstant {

    /**
     * True only when an active network exists and reports itself connected; that still does not
     * prove the server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkError(Context context) {
        Toast.makeText(context, "No internet connection.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets assets/fonts/{fontName}.otf on the view when it is a TextView (a CheckBox is one).
     */
    public static void applyFont(Context context, View view, String fontName) {
        // Views that are not TextViews are skipped without notice; a new Typeface is created on
        // every call.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".otf"));
        }
    }
}
