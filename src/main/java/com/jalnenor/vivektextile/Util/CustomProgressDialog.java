/*
 * A progress dialog with no title bar and a transparent window background, showing the progressbar
 * layout; the user cannot dismiss it.
 */
package com.jalnenor.vivektextile.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.jalnenor.vivektextile.R;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progressbar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not cancel it, so the code that shows it must call
        // dismiss itself.
        setCancelable(false);
    }

}
