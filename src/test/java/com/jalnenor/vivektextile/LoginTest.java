/*
 * Tests login and role-based menus against the stub server. An admin login must store the role,
 * user id and access token and reach every bottom-bar tab. A client must see a different set of
 * More rows and be able to log out, and an empty or wrong password must leave LoginActivity open.
 * Row visibility is read straight from the More fragment's layout.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.jalnenor.vivektextile.Activity.LoginActivity;
import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.Dashboard;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.BottomBar.Shade;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.Util.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void adminLoginStoresKeysAndOpensEveryTab() {
        MainActivity main = loginAdmin();
        TinyDB db = new TinyDB(main);
        assertEquals("ADMIN", db.getString("userRole"));
        // The user id is stored as a string, so it is compared with "1".
        assertEquals("1", db.getString("useridLogin"));
        assertTrue(db.getString("accessToken").length() > 0);
        BottomNavigationView bar = main.findViewById(R.id.bottomBar);
        // Stock comes first, with its item selected
        assertTrue(current(main) instanceof Stock);
        // tab_nearby is the item id that belongs to the Stock tab.
        assertEquals(R.id.tab_nearby, bar.getSelectedItemId());

        // Each tab change swaps the fragment through the looper, so every check waits.
        bar.setSelectedItemId(R.id.tab_favorites);
        await(() -> current(main) instanceof Dashboard);
        bar.setSelectedItemId(R.id.tab_recents);
        await(() -> current(main) instanceof Shade);
        bar.setSelectedItemId(R.id.tab_friends);
        // More is also awaited for its view, since its rows are read next.
        await(() -> current(main) instanceof More && current(main).getView() != null);
        Fragment more = current(main);
        assertEquals(View.VISIBLE, find(more, R.id.ll1).getVisibility());
        assertEquals(View.VISIBLE, find(more, R.id.ll22).getVisibility());
        assertEquals(View.GONE, find(more, R.id.ll20).getVisibility());
    }

    @Test
    public void clientSeesNoAdminRowsButPayments() {
        MainActivity main = loginClient();
        More more = show(main, new More());
        assertEquals(View.GONE, find(more, R.id.ll1).getVisibility());
        assertEquals(View.GONE, find(more, R.id.ll19).getVisibility());
        assertEquals(View.VISIBLE, find(more, R.id.ll20).getVisibility());
        assertEquals(View.VISIBLE, find(more, R.id.ll13).getVisibility());

        find(more, R.id.tv13).performClick();
        // A missing key also reads as "", so this holds whether logout cleared the preferences or
        // wrote an empty role.
        assertEquals("", new TinyDB(main).getString("userRole"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout starts LoginActivity and finishes MainActivity.
        assertTrue(main.isFinishing());
        // a client without isPaymentMenu gets no payment row
        assertEquals(View.GONE, find(show(login("kiran", "kiran1234"), new More()), R.id.ll20).getVisibility());
    }

    @Test
    public void refusedOrEmptyLoginStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("admin");
        login.findViewById(R.id.btnLogin).performClick();
        // The empty password is refused before any server call, so the toast is there at once.
        assertEquals("Please Fill Password.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong-password");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong password needs the server's answer, so its toast is awaited.
        await(() -> "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
