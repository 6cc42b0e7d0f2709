/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh stub server and points
 * the app's server addresses and the JVM HTTP proxy settings at it; afterwards it stops the server
 * and clears the proxy. Helpers drive the real activities and fragments: login fills and submits
 * LoginActivity, then builds the MainActivity it asked for, and show and openFromMore swap
 * screens. Server answers arrive on background threads and are posted to the main looper, so every
 * check that depends on them goes through await, which pumps the looper until the condition holds
 * or 15 seconds pass.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.LoginActivity;
import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed and the real port is read back through server.port(), so that same
        // number is used for every address set here.
        server = StubServer.start(0);
        // These are static fields, so their values last across tests. Setting them here each time
        // also undoes an earlier answerWithErrors.
        VivekTexTileServer.BASE_URL1 = server.baseUrl();
        VivekTexTileServer.UPLOAD_PREFIX = "http://127.0.0.1:" + server.port();
        // http.proxyHost and http.proxyPort are the JVM's standard proxy properties for plain
        // HTTP, so requests to any other http host also reach the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the properties keeps tests without the stub server, such as FirebaseTokenTest,
        // from routing through a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds (background calls post their results to it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Running the queued main-looper tasks first lets posted server results land before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so one that becomes true on the last
            // pass still passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background request threads time to finish between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends the app's next calls to a path the server does not know: each is answered with an error status and a JSON body. */
    protected void answerWithErrors() {
        // Only BASE_URL1 is changed, and the next startServer sets it back.
        VivekTexTileServer.BASE_URL1 = server.baseUrl() + "gone/";
    }

    /** Waits until no progress dialog is left on screen. */
    protected static void awaitProgressClosed() {
        // getShownDialogs keeps every dialog shown so far, so the filter looks only for progress
        // dialogs still showing. If none was ever shown, this returns at once.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
    }

    /** Logs in through LoginActivity and opens the MainActivity it starts. */
    protected MainActivity login(String user, String password) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        ((EditText) login.findViewById(R.id.etUser)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // LoginActivity finishing marks a successful login. A refused login never finishes, so
        // this fails when the await times out.
        await(login::isFinishing);
        // Robolectric records started intents instead of launching them, so MainActivity is built
        // from the recorded intent, extras included.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    protected MainActivity loginAdmin() {
        return login("admin", "admin1234");
    }

    protected MainActivity loginClient() {
        return login("client", "client1234");
    }

    /** Shows a screen as the app does and waits for its first data. */
    protected <F extends Fragment> F show(MainActivity main, F fragment) {
        main.changeFragment(fragment);
        // Only waits until the fragment has a view. Data loaded afterwards still has to be
        // awaited, for example through list(...).
        await(() -> fragment.getView() != null);
        return fragment;
    }

    protected static View find(Fragment f, int id) {
        // Needs the fragment's view to exist; before onCreateView this throws a
        // NullPointerException.
        return f.getView().findViewById(id);
    }

    protected static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a More row and waits for its screen. */
    protected Fragment openFromMore(MainActivity main, int row, Class<?> screen) {
        More more = show(main, new More());
        find(more, row).performClick();
        // Both checks are needed: the container may still hold More, and a new fragment has no
        // view until its transaction runs on the looper.
        await(() -> screen.isInstance(current(main)) && current(main).getView() != null);
        return current(main);
    }

    /** Waits until the list shows count rows. */
    protected static ListView list(View lv, int count) {
        ListView l = (ListView) lv;
        // Waits for exactly count rows, so a list that loads more or fewer rows times out.
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() == count);
        return l;
    }

    protected static View row(ListView lv, int position) {
        // Passing null as the recycled view makes the adapter build a new row on each call. It is
        // not the view on screen, and two calls for one position give two views.
        return lv.getAdapter().getView(position, null, lv);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for an AlertDialog shown after `before`. */
    protected static AlertDialog nextDialog(Dialog before) {
        // Comparing with before skips a dialog that was already the latest when the action ran;
        // before may be null.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F screen(MainActivity main, Class<F> type) {
        await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        });
        return (F) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static ListView list(Fragment f) {
        // Every list screen used here keeps its list under R.id.lvReorder. This waits for an
        // adapter, not for a row count.
        ListView lv = (ListView) find(f, R.id.lvReorder);
        await(() -> lv.getAdapter() != null);
        return lv;
    }

    protected static String text(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    /** Focuses the field, types the name, waits for the one filtered suggestion and runs the field's own item-click code. */
    protected static void pick(MainActivity main, AutoCompleteTextView actv, String name) {
        await(() -> actv.getAdapter() != null);
        // Marks the field as the activity's current focus, as a tap would, for code that checks
        // focus.
        shadowOf(main).setCurrentFocus(actv);
        actv.setText(name);
        // Typing runs the adapter's filter. The wait ends only when the name is the single
        // suggestion, so a name matching several items times out.
        await(() -> actv.getAdapter().getCount() == 1 && name.equals(String.valueOf(actv.getAdapter().getItem(0))));
        // The dropdown is never clicked, so a throwaway ListView with the same adapter serves as
        // the parent. A listener that reads item 0 through its parent gets the suggestion, while
        // the view is null and the id is 0.
        ListView parent = new ListView(actv.getContext());
        parent.setAdapter(actv.getAdapter());
        actv.getOnItemClickListener().onItemClick(parent, null, 0, 0);
    }
}
