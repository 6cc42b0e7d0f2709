/*
 * Drives the admin's order list and the client's order history against the stub server. An admin
 * confirms or rejects the pending order from its detail dialog. After a reload, the test checks
 * that the order moved tab, then reads the client's history icon for the first line. Each test
 * logs in fresh and opens screens with show. It waits with await because list loads and order
 * actions report only through toasts and late views. Tests that call answerWithErrors set
 * VivekTexTileServer.BASE_URL1 back to server.baseUrl() before any load they expect to succeed.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.PagerAdapTabLayout;
import com.jalnenor.vivektextile.Fragment.OrderHistoryClient;
import com.jalnenor.vivektextile.Fragment.OrderListFragment;

import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTestBase {

    /** Selects a tab of the order list and returns its page once shown. */
    private static Fragment tab(OrderListFragment f, int i) {
        // setCurrentItem only selects the page. The page's view may not exist yet, so the caller
        // cannot search it until the wait below ends.
        ViewPager pager = (ViewPager) find(f, R.id.pager);
        pager.setCurrentItem(i);
        // The wait on page.getView() only ends if this is the instance the pager shows, so the
        // adapter must hand back the same fragment for a given index.
        Fragment page = ((PagerAdapTabLayout) pager.getAdapter()).getItem(i);
        await(() -> page.getView() != null);
        return page;
    }

    /** The status icon of the client's first order line in Order History. */
    private int firstLineIcon(MainActivity main, int lines) {
        // Opens a fresh OrderHistoryClient on main and reads row 0 once the list holds lines rows.
        // The drawable's creating resource id is what callers compare: confirm after a confirm,
        // error after a reject, warning while pending.
        View r = row(list(find(show(main, new OrderHistoryClient()), R.id.lvReorder), lines), 0);
        return shadowOf(r.findViewById(R.id.iv1).getBackground()).getCreatedFromResId();
    }

    @Test
    public void confirmMovesOrderToConfirmTab() {
        MainActivity main = loginAdmin();
        OrderListFragment f = show(main, new OrderListFragment());
        TabLayout tabs = (TabLayout) find(f, R.id.tabLayout);
        // Tab 2 is the reject tab. The moves below show that tab 0 holds pending orders and tab 1
        // confirmed ones.
        assertEquals("REJECT", tabs.getTabAt(2).getText().toString());
        View r = row(list(find(tab(f, 0), R.id.lvReorder), 1), 0);
        assertEquals("Asha Fabrics", text(r, R.id.tv2));
        r.findViewById(R.id.iv1).performClick();
        // nextDialog gets no earlier dialog here. The later call passes d, so a dialog other than
        // this one is picked up.
        AlertDialog d = nextDialog(null);
        assertEquals("Order detail for Asha Fabrics", text(d.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(2, ((ListView) d.findViewById(R.id.lvOrderDetail)).getAdapter().getCount());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Order confirmed successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // refresh swaps the container's fragment for a new OrderListFragment. The test therefore
        // waits for a different instance, then for its view, before reading tabs.
        MainActivity.refresh.performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != f);
        OrderListFragment g = (OrderListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> g.getView() != null);
        Fragment pending = tab(g, 0);
        // After the confirm, the pending tab has no rows and shows txtNoRecord instead.
        await(() -> find(pending, R.id.txtNoRecord).getVisibility() == View.VISIBLE);
        row(list(find(tab(g, 1), R.id.lvReorder), 1), 0).findViewById(R.id.iv1).performClick();
        AlertDialog detail = nextDialog(d);
        assertEquals(2, ((ListView) detail.findViewById(R.id.lvOrderDetail)).getAdapter().getCount());
        // For an order already confirmed, the detail dialog hides the confirm button, so it cannot
        // be confirmed twice.
        assertEquals(View.GONE, detail.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        // 2 is the number of lines in the client's history. The confirmed order's first line
        // carries the confirm icon.
        assertEquals(R.drawable.confirm, firstLineIcon(loginClient(), 2));
    }

    @Test
    public void rejectMovesOrderToRejectTab() {
        MainActivity main = loginAdmin();
        OrderListFragment f = show(main, new OrderListFragment());
        row(list(find(tab(f, 0), R.id.lvReorder), 1), 0).findViewById(R.id.iv1).performClick();
        // The negative button of the same detail dialog rejects the order.
        nextDialog(null).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "Order rejected successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // A new OrderListFragment loads its lists afresh, so tab 2 now holds the rejected order.
        OrderListFragment g = show(main, new OrderListFragment());
        assertEquals("Asha Fabrics", text(row(list(find(tab(g, 2), R.id.lvReorder), 1), 0), R.id.tv2));
        assertEquals(R.drawable.error, firstLineIcon(loginClient(), 2));
    }

    @Test
    public void clientCancelsOrderLine() {
        MainActivity main = loginClient();
        OrderHistoryClient h = show(main, new OrderHistoryClient());
        ListView lv = list(find(h, R.id.lvReorder), 2);
        View r = row(lv, 0);
        assertEquals("Ruby Red", text(r, R.id.tv3));
        assertEquals("10", text(r, R.id.tv4));
        assertEquals(R.drawable.warning, shadowOf(r.findViewById(R.id.iv1).getBackground()).getCreatedFromResId());

        // a cancel the server does not carry out keeps the line
        answerWithErrors();
        r.findViewById(R.id.iv).performClick();
        await(() -> "Something Went To Wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The failed cancel leaves both lines in the adapter.
        assertEquals(2, lv.getAdapter().getCount());
        VivekTexTileServer.BASE_URL1 = server.baseUrl();

        r.findViewById(R.id.iv).performClick();
        assertEquals("Mint", text(row(list(lv, 1), 0), R.id.tv3));
        assertEquals(R.drawable.warning, firstLineIcon(main, 1));
    }

    @Test
    public void failedListLoadsCloseTheProgressDialog() {
        MainActivity main = loginAdmin();
        answerWithErrors();
        // Tab 2 is selected so its load runs and fails too. Every failed load must still close its
        // progress dialog.
        tab(show(main, new OrderListFragment()), 2);
        awaitProgressClosed();
        show(main, new OrderHistoryClient());
        awaitProgressClosed();
    }
}
