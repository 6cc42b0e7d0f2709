/*
 * Captures the login screen and each bottom-bar screen as a PNG. Every capture waits until the
 * container holds a fragment with a view and no dialog stays open across five checks, so loading
 * overlays are not captured. The fixed qualifiers give every run the same window size.
 */
package com.jalnenor.vivektextile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnenor.vivektextile.Activity.LoginActivity;
import com.jalnenor.vivektextile.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -B test -Dtest=StartApp` runs the stub server and the app under Robolectric, logs in as the seeded
 * admin, shows the first screen (Stock), opens the other tabs and writes a screenshot of each screen to target/screenshots/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shot(login.getWindow().getDecorView(), "login");
        MainActivity main = loginAdmin();
        BottomNavigationView bar = main.findViewById(R.id.bottomBar);
        int[] tabs = {R.id.tab_nearby, R.id.tab_favorites, R.id.tab_recents, R.id.tab_friends};
        String[] names = {"stock", "dashboard", "shade", "more"};
        for (int i = 0; i < tabs.length; i++) {
            // Login already shows the first tab, so only the later tabs are selected.
            if (i > 0) bar.setSelectedItemId(tabs[i]);
            await(() -> {
                Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
                return f != null && f.getView() != null;
            });
            // One closed dialog is not enough: a screen may open another after the first finishes.
            // Five checks 200 ms apart must all find no dialog showing.
            for (int n = 0; n < 5; n++) {
                Thread.sleep(200);
                await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            }
            shot(main.getWindow().getDecorView(), names[i]);
        }
    }

    private static void shot(View root, String name) throws Exception {
        // The bitmap takes the root's laid-out size. At 360 by 640 dp and xhdpi density 2.0, that
        // is 720 by 1280 pixels.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screenshots");
        // mkdirs is a no-op when the folder already exists, so repeated runs overwrite the files
        // by name.
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
