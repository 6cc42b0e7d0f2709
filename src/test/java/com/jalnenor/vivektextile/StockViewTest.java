/*
 * Drives the stockview screens end to end against the test server. An admin saves each customer's
 * company rights on Stockview Right, a client sends a stockview request, and the admin moves
 * requests between the PENDING, APPROVE and DISAPPROVE tabs of Stockview Approval. Screens are
 * opened from the More menu or shown directly, and each step waits on a changed adapter or a
 * toast, since server replies arrive after the click. What one step writes to the server store,
 * such as rights or a request's status, is read by later steps of the same test, so the steps must
 * stay in this order.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.MasterReOrderReport;
import com.jalnenor.vivektextile.Fragment.StockViewApprovel;
import com.jalnenor.vivektextile.Fragment.StockviewRequest;
import com.jalnenor.vivektextile.Fragment.StockviewRight;
import com.jalnenor.vivektextile.Fragment.Tab.SApprove;
import com.jalnenor.vivektextile.Fragment.Tab.SDisApprove;

import com.jalnenor.vivektextile.Fragment.Tab.SPending;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StockViewTest extends AppTestBase {

    @Test
    public void stockviewRightTicksAndSaves() {
        MainActivity main = loginAdmin();
        // tv5 on More opens Stockview Right, and screen() then hands back the fragment that the
        // click put up.
        find(show(main, new More()), R.id.tv5).performClick();
        StockviewRight f = screen(main, StockviewRight.class);
        // With no customer picked, the app refuses on its own, so the toast is read at once with
        // no wait.
        find(f, R.id.submit).performClick();
        assertEquals("Please Select Your Customer.", ShadowToast.getTextOfLatestToast());
        // nothing was sent, so Asha Fabrics keeps its rights; Navkar Sarees, saved unchanged, gets none of them
        assertTicks(companiesOf(main, f, "Asha Fabrics"), true, true, false);
        assertTicks(companiesOf(main, f, "Navkar Sarees"), false, false, false);
        // SetStockViewRight replaces the customer's whole rights list with the ids sent and skips
        // empty ids, so a save with nothing ticked succeeds and leaves an empty list; the toast
        // comes only after the reply, hence the await.
        find(f, R.id.submit).performClick();
        await(() -> "Stockview rights saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Without clearing, the latest toast would still read the success text, and the next await
        // would pass before the second save answers.
        ShadowToast.reset();

        ListView lv = companiesOf(main, f, "Kiran Textiles");
        // Row 2's checkbox text is the company name, and it is the only right this customer holds
        // before the change.
        assertEquals("Indigo Mills", ((CheckBox) row(lv, 2).findViewById(R.id.chk)).getText().toString());
        assertTicks(lv, false, false, true);
        // Ticking row 0 adds the first company, so the saved rights become rows 0 and 2, as the
        // reload below checks.
        row(lv, 0).findViewById(R.id.chk).performClick();
        find(f, R.id.submit).performClick();
        await(() -> "Stockview rights saved successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // A new StockviewRight instance fetches rights from the server again, so the checks prove
        // the rights were stored and not merely kept in the old fragment's checkboxes.
        StockviewRight again = show(main, new StockviewRight());
        assertTicks(companiesOf(main, again, "Navkar Sarees"), false, false, false);
        assertTicks(companiesOf(main, again, "Kiran Textiles"), true, false, true);

        // the Re-Order report shares no company id left from here
        find(show(main, new More()), R.id.tv1).performClick();
        // list() waits for the report to load before the share icon is tapped with no row
        // selected; ivWhatsapp is a static view on MainActivity.
        list(screen(main, MasterReOrderReport.class));
        MainActivity.ivWhatsapp.performClick();
        assertEquals("Please Select Atlist One Order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestShowsInPendingAndDisapproveMovesIt() {
        // The client sends the request first and the admin logs in afterwards, so the request is
        // already in the server store when PENDING loads.
        MainActivity client = loginClient();
        find(show(client, new More()), R.id.tv11).performClick();
        StockviewRequest req = screen(client, StockviewRequest.class);
        ((EditText) find(req, R.id.etComName)).setText("Lotus Threads");
        ((EditText) find(req, R.id.etRemark)).setText("Please show Lotus stock");
        find(req, R.id.sendReq).performClick();
        // Waiting for More to be back on screen ensures the send has finished before its toast is
        // read.
        screen(client, More.class);
        assertEquals("Your stockview request has been sent.", ShadowToast.getTextOfLatestToast());

        MainActivity main = loginAdmin();
        ListView pending = pendingList(main);
        // There are two pending rows: the seeded one at 0, and the new request at 1, because
        // StockViewRequest appends to the requests array and the list keeps that order.
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("Lotus Threads", text(pending, 1, R.id.tv2));
        // In PENDING, tv2 is the typed company and tv3 is the sender's first and last name, as
        // StockViewRequestList builds them.
        assertEquals("Asha Patel", text(pending, 1, R.id.tv3));
        assertEquals("Please show Lotus stock", text(pending, 1, R.id.tv4));

        // iv2 disapproves; the server accepts a false flag with no customer, sets the status and
        // drops the row from PENDING.
        row(pending, 1).findViewById(R.id.iv2).performClick();
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        await(() -> pending.getAdapter().getCount() == 1);
        assertEquals("User request disapprove successfully", ShadowToast.getTextOfLatestToast());
        // the approve dialog opened next has no customer
        row(pending, 0).findViewById(R.id.iv1).performClick();
        // The toast text differs from the server's own refusal, so this check is made in the app
        // before any call.
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Please Select Customer Name", ShadowToast.getTextOfLatestToast());
        // Columns differ per tab: in DISAPPROVE, tv2 holds the sender's name, which PENDING shows
        // in tv3.
        ListView disapproved = list(show(main, new SDisApprove()));
        assertEquals(1, disapproved.getAdapter().getCount());
        assertEquals("Asha Patel", text(disapproved, 0, R.id.tv2));
    }

    @Test
    public void approvalMovesRowsBetweenTabs() {
        MainActivity main = loginAdmin();
        ListView pending = pendingList(main);
        // Row 0 is the seeded pending request; here tv2 holds its company.
        assertEquals("Indigo Mills", text(pending, 0, R.id.tv2));
        // approve() sends a true flag with a customer, so the server also sets the sender's compId
        // to that customer.
        approve(main, row(pending, 0));
        await(() -> pending.getAdapter().getCount() == 0);
        assertEquals("User request approved successfully", ShadowToast.getTextOfLatestToast());

        ListView approved = list(show(main, new SApprove()));
        assertEquals(1, approved.getAdapter().getCount());
        assertEquals("Indigo Mills", text(approved, 0, R.id.tv3));
        // On an APPROVE row, iv1 moves it to DISAPPROVE with a false flag, which needs no
        // customer.
        row(approved, 0).findViewById(R.id.iv1).performClick();
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        await(() -> approved.getAdapter().getCount() == 0);

        ListView disapproved = list(show(main, new SDisApprove()));
        assertEquals("Indigo Mills", text(disapproved, 0, R.id.tv3));
        // a customer picked in a closed dialog is not used by the next one
        row(disapproved, 0).findViewById(R.id.iv1).performClick();
        AlertDialog closed = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(main, (AutoCompleteTextView) closed.findViewById(R.id.spCustomer), "Asha Fabrics");
        closed.dismiss();
        row(disapproved, 0).findViewById(R.id.iv1).performClick();
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Please Select Customer Name", ShadowToast.getTextOfLatestToast());
        // Approving from DISAPPROVE moves the row back, and APPROVE then shows the sender's name
        // in tv2.
        approve(main, row(disapproved, 0));
        await(() -> disapproved.getAdapter().getCount() == 0);
        assertEquals("Kiran Shah", text(list(show(main, new SApprove())), 0, R.id.tv2));
    }


    @Test
    public void failedLoadsCloseTheProgressDialog() {
        MainActivity main = loginAdmin();
        ListView pending = pendingList(main);
        // the customers of a PENDING row's approve dialog answered with an error status
        answerWithErrors();
        row(pending, 0).findViewById(R.id.iv1).performClick();
        awaitProgressClosed();
        // The approve dialog stays open after its customer load fails, so it is dismissed before
        // the row's next action.
        ShadowDialog.getLatestDialog().dismiss();
        // Pointing BASE_URL1 back at the test server lets the following disapproval reach the
        // store.
        VivekTexTileServer.BASE_URL1 = server.baseUrl();
        row(pending, 0).findViewById(R.id.iv2).performClick();
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        // Disapproving empties PENDING and leaves this request as the row that DISAPPROVE shows
        // next.
        await(() -> pending.getAdapter().getCount() == 0);
        // and of a DISAPPROVE row's
        ListView disapproved = list(show(main, new SDisApprove()));
        answerWithErrors();
        row(disapproved, 0).findViewById(R.id.iv1).performClick();
        awaitProgressClosed();
        ShadowDialog.getLatestDialog().dismiss();
        // the three tabs and Stockview Right
        for (Fragment f : new Fragment[]{new SPending(), new SApprove(), new SDisApprove(), new StockviewRight()}) {
            show(main, f);
            awaitProgressClosed();
        }
    }

    // ---- helpers ----

    /** Opens Stockview Approval from More and returns the PENDING tab's list once loaded. */
    private ListView pendingList(MainActivity main) {
        find(show(main, new More()), R.id.tv8).performClick();
        ViewPager pager = (ViewPager) find(screen(main, StockViewApprovel.class), R.id.pager);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // list() reads the tab's ListView, so the tab must have a view first.
        await(() -> tab.getView() != null);
        return list(tab);
    }

    /** Picks the customer on Stockview Right and waits for its new company list. */
    private static ListView companiesOf(MainActivity main, StockviewRight f, String customer) {
        ListView lv = (ListView) find(f, R.id.lvReorder);
        // The old adapter is kept so that the wait ends only when a new adapter is set for the
        // picked customer, not on the previous customer's list.
        Object before = lv.getAdapter();
        pick(main, (AutoCompleteTextView) find(f, R.id.spCustomer), customer);
        await(() -> lv.getAdapter() != null && lv.getAdapter() != before);
        return lv;
    }

    /** Taps the row's iv1, picks customer "Kiran Textiles" in the dialog and confirms. */
    private static void approve(MainActivity main, View row) {
        row.findViewById(R.id.iv1).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(main, (AutoCompleteTextView) d.findViewById(R.id.spCustomer), "Kiran Textiles");
        confirm(d);
    }

    /** Lets the dialog's show listener wire its buttons, then taps the positive one. */
    private static void confirm(AlertDialog d) {
        await(() -> true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The row count is checked first, so extra or missing companies fail too; each tick's message
     * names its row index.
     */
    private static void assertTicks(ListView lv, boolean... ticked) {
        assertEquals(ticked.length, lv.getAdapter().getCount());
        for (int i = 0; i < ticked.length; i++) {
            assertEquals("row " + i, ticked[i], ((CheckBox) row(lv, i).findViewById(R.id.chk)).isChecked());
        }
    }
}
