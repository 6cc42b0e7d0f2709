/*
 * Tests the admin screens that change shared content. Text saved through UpdateNews must appear in
 * the Stock tab's scrolling widget, and a picture chosen in UpdateDashboard must be uploaded and
 * then shown on the Dashboard. Both round trips go through the stub server, and the image check
 * uses the picture's own width to tell it apart from anything shown before.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.Dashboard;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.Fragment.UpdateDashboard;
import com.jalnenor.vivektextile.Fragment.UpdateNews;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

public class NewsDashboardTest extends AppTestBase {

    @Test
    public void updatedNewsScrollsOnStock() {
        MainActivity main = loginAdmin();
        Fragment news = openFromMore(main, R.id.tv16, UpdateNews.class);
        EditText et1 = (EditText) find(news, R.id.et1);
        // The form is ready once it shows the current news from the server.
        await(() -> et1.getText().toString().startsWith("New shades of Sunrise Yarns"));

        // Non-ASCII text checks that the news survives the round trip unchanged.
        String text = "Diwali offer: નવા શેડ આવ્યા";
        et1.setText(text);
        find(news, R.id.getStock).performClick();
        await(() -> current(main) instanceof More);
        assertEquals("News updated successfully.", ShadowToast.getTextOfLatestToast());

        Stock stock = show(main, new Stock());
        TextView marquee = (TextView) find(stock, R.id.mywidget);
        await(() -> text.equals(marquee.getText().toString()));
    }

    @Test
    public void pickedPhotoShowsOnDashboard() throws Exception {
        MainActivity main = loginAdmin();
        Fragment update = openFromMore(main, R.id.tv17, UpdateDashboard.class);
        find(update, R.id.getStock).performClick();
        // Saving without a picture is refused at once.
        assertEquals("Please Select Picture.", ShadowToast.getTextOfLatestToast());

        find(update, R.id.iv).performClick();
        // The click starts a content picker for a result, which the test answers below in place of
        // a user.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("dash", ".png");
        png.deleteOnExit();
        // A 7 by 3 PNG written with the JVM's ImageIO gives the upload a width of 7 to look for on
        // the Dashboard.
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // receiveResult delivers the file Uri to the activity as the picker's answer.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        find(update, R.id.getStock).performClick();
        await(() -> current(main) instanceof More);
        assertEquals("Dashboard photo updated successfully.", ShadowToast.getTextOfLatestToast());

        Dashboard dashboard = show(main, new Dashboard());
        ImageView iv = (ImageView) find(dashboard, R.id.iv);
        // Picasso batches its results on a 200 ms delay of the paused clock: let that time pass
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return widthOf(iv.getDrawable()) == 7;
        });
    }

    private static int widthOf(Drawable d) {
        // Anything but a bitmap, including null while loading, gives -1, so the wait goes on.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
