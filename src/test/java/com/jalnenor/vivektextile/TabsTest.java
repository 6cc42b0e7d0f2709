/*
 * Checks the bottom-bar tabs of the main screen against the test server: the Dashboard image
 * before and after an admin photo is stored, the Stock tab's stored profile, company list and news
 * text, the Shade tab's colour grid, and that failed loads close the progress dialog. open()
 * selects a tab on the BottomNavigationView and waits for the new fragment's view, while other
 * steps show a fragment directly. Some tests capture AsyncTask work with ShadowPausedAsyncTask so
 * that loads run at a chosen moment, and they must reset the executor before later work.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.Dashboard;
import com.jalnenor.vivektextile.Fragment.BottomBar.Shade;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.TinyDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TabsTest extends AppTestBase {

    private static Fragment open(MainActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(tab);
        // Tab changes put the new fragment up later, so both the fragment and its view are
        // awaited.
        await(() -> current(main) != null && current(main).getView() != null);
        return current(main);
    }

    @Test
    public void dashboardShowsCardThenTheAdminPhoto() throws Exception {
        MainActivity main = loginAdmin();
        // tab_favorites is the Dashboard tab, which shows the card drawable while no photo id is
        // stored.
        ImageView iv = (ImageView) find(open(main, R.id.tab_favorites), R.id.iv);
        await(() -> iv.getDrawable() != null);
        assertEquals(R.drawable.card, shadowOf(iv.getDrawable()).getCreatedFromResId());

        // the admin's photo: uploaded as UpdateDashboard does, then stored on the server
        Cloudinary cloudinary = new Cloudinary(ObjectUtils.asMap("cloud_name", "vivektextile", "api_key", "k",
                "api_secret", "s", "upload_prefix", VivekTexTileServer.UPLOAD_PREFIX));
        // The Cloudinary client's upload_prefix is set to VivekTexTileServer.UPLOAD_PREFIX, so the
        // upload yields a public_id without going elsewhere.
        Object id = cloudinary.uploader().upload("src/main/res/drawable/profile.png", ObjectUtils.emptyMap()).get("public_id");
        // UpdateDashboardPhoto is a POST route that refuses an empty value; the bearer token is
        // the one the login stored in TinyDB.
        HttpURLConnection c = (HttpURLConnection) new URL(VivekTexTileServer.BASE_URL1 + "UpdateDashboardPhoto").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + new TinyDB(main).getString("accessToken"));
        c.getOutputStream().write(("{\"value\":\"" + id + "\"}").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());

        // A fresh Dashboard fetches the now-stored photo id instead of keeping the card shown
        // earlier.
        ImageView photo = (ImageView) find(show(main, new Dashboard()), R.id.iv);
        // Picasso hands finished loads to the main thread in batches 200 ms apart: let the clock run
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void stockTabStoresProfileListsCompaniesAndShowsNews() {
        MainActivity main = loginClient();
        // After login the client lands on the Stock tab, so no tab is opened.
        Fragment stock = current(main);
        assertEquals(Stock.class, stock.getClass());
        AutoCompleteTextView actvComp = (AutoCompleteTextView) find(stock, R.id.actvComp);
        TextView news = (TextView) find(stock, R.id.mywidget);
        // The company list and the news come from separate calls, so the wait covers both.
        await(() -> actvComp.getAdapter() != null && news.getText().length() > 0);

        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The profile answered by UserInfo is copied into TinyDB under these keys.
        TinyDB db = new TinyDB(main);
        assertEquals("Asha", db.getString("firstname"));
        assertEquals("9876500002", db.getString("phoneNo"));
        assertEquals("Asha Fabrics", db.getString("companyname"));
        assertEquals(3, actvComp.getAdapter().getCount());
        assertEquals("Sunrise Yarns", actvComp.getAdapter().getItem(0).toString());
        // GetNews sends the news Base64-encoded, so plain text here shows the app decodes it.
        assertEquals("New shades of Sunrise Yarns arrive this week. Orders placed before Friday ship on Monday.",
                news.getText().toString());
    }

    @Test
    public void leavingShadeBeforeItsLoadsRunStopsNothing() {
        MainActivity main = loginClient();
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask started while Shade is up is captured instead of run, so its loads are
        // still pending when Dashboard replaces it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open(main, R.id.tab_recents);
        assertEquals(Dashboard.class, open(main, R.id.tab_favorites).getClass());
        // The normal executor is restored before the held loads run, so anything they start runs
        // normally.
        ShadowPausedAsyncTask.reset();
        // Shade's loads run after Shade is gone: a failure here would stop the app
        for (Runnable load : held) load.run();
        await(() -> true);
    }

    @Test
    public void shadeTabShowsCompanyOneThenThePickedCompany() {
        MainActivity main = loginClient();
        Fragment shade = open(main, R.id.tab_recents);
        assertEquals(Shade.class, shade.getClass());
        GridView grid = (GridView) find(shade, R.id.gridview);
        await(() -> grid.getAdapter() != null);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Ruby Red", grid.getAdapter().getItem(0).toString());

        // The wait on two items tells the picked company's list apart from the five-item first
        // one.
        pick(main, (AutoCompleteTextView) find(shade, R.id.actvComp), "Lotus Threads");
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Mint", grid.getAdapter().getItem(0).toString());
        assertEquals(R.drawable.cone,
                shadowOf(((ImageView) find(shade, R.id.imageCompany)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedLoadsCloseTheProgressDialog() {
        MainActivity main = loginClient();
        // the picked company's products, then Shade's loads, answered with an error status
        AutoCompleteTextView actvComp = (AutoCompleteTextView) find(show(main, new Stock()), R.id.actvComp);
        // Stock's own loads and their dialog are let finish before errors are switched on, so only
        // the picked company's load fails.
        await(() -> actvComp.getAdapter() != null);
        awaitProgressClosed();
        answerWithErrors();
        pick(main, actvComp, "Lotus Threads");
        awaitProgressClosed();
        // Shade opened while errors hold must close its dialog too.
        open(main, R.id.tab_recents);
        awaitProgressClosed();

        // the company list answered with an error status after the profile loaded
        VivekTexTileServer.BASE_URL1 = server.baseUrl();
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        show(main, new Stock());
        held.remove(0).run();
        await(() -> !held.isEmpty());
        // Errors are switched on only now, so the profile succeeded and only the company list
        // fails; the executor is reset before that task runs.
        answerWithErrors();
        ShadowPausedAsyncTask.reset();
        held.remove(0).run();
        awaitProgressClosed();
    }
}
