/*
 * Checks the admin's customer list, payment history and daily sales against the stub server. It
 * covers filtering customers by typed text and the call, SMS, chat and payment-history actions on
 * a customer row. It also checks the client's own payment months, the sales total and its reload,
 * and that every failed load closes its progress dialog. Started activities are caught through the
 * activity shadow and never launched.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.GetDailySale;
import com.jalnenor.vivektextile.Fragment.MasterCustomer;
import com.jalnenor.vivektextile.Fragment.PaymentHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentsTest extends AppTestBase {

    @Test
    public void customerListFiltersAndContacts() {
        MainActivity main = loginAdmin();
        MasterCustomer f = show(main, new MasterCustomer());
        ListView lv = list(find(f, R.id.lvReorder), 3);
        ((EditText) find(f, R.id.etProduct)).setText("KIRAN");
        View r = row(list(lv, 1), 0);
        assertEquals("Kiran Textiles", text(r, R.id.tv1));

        r.findViewById(R.id.iv1).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call data keeps a space after "tel:" and a +91 prefix. The SMS and chat intents use
        // the bare ten digits.
        assertEquals("tel: +919876500003", call.getDataString());
        r.findViewById(R.id.iv2).performClick();
        assertEquals("sms:9876500003", shadowOf(main).getNextStartedActivity().getDataString());
        // Without the chat package installed, the tap toasts and opens its store page. After
        // installPackage registers it, the same tap starts an intent aimed at that package.
        r.findViewById(R.id.iv3).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp",
                shadowOf(main).getNextStartedActivity().getDataString());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        r.findViewById(R.id.iv3).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("smsto:9876500003", chat.getDataString());

        r.findViewById(R.id.iv4).performClick();
        // The history dialog appears only after its load. The test waits until the latest dialog
        // is an AlertDialog before casting it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment History", text(d.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals("Nov-2026", text(row(list(d.findViewById(R.id.lvReorder), 1), 0), R.id.head));
    }

    @Test
    public void paymentHistoryForOwnCompanyOrNoRecord() {
        PaymentHistory p = show(loginClient(), new PaymentHistory());
        // Row 1 of the client's two months is read. tv16 shows its amount with two decimals.
        View month = row(list(find(p, R.id.lvReorder), 2), 1);
        assertEquals("Nov-2026", text(month, R.id.head));
        assertEquals("20000.00", text(month, R.id.tv16));

        PaymentHistory admin = show(loginAdmin(), new PaymentHistory());
        // The admin has no payment history of its own, so the list is hidden and txtNoRecord is
        // shown instead.
        await(() -> find(admin, R.id.lvReorder).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, find(admin, R.id.txtNoRecord).getVisibility());
    }

    @Test
    public void dailySellRowsTotalAndRefresh() {
        MainActivity main = loginAdmin();
        GetDailySale f = show(main, new GetDailySale());
        View r = row(list(find(f, R.id.lvsale), 3), 1);
        assertEquals("Kiran Textiles", text(r, R.id.tv1));
        assertEquals("Indigo", text(r, R.id.tv3));
        assertEquals("2600.00", text(r, R.id.tv5));
        // The total uses a different format from the rows: 10220.0 has one decimal, while a row
        // amount such as 2600.00 has two.
        assertEquals("10220.0", text(f.getView(), R.id.tv_total));

        // refresh puts a new GetDailySale in the container. The total after the reload is still
        // 10220.0, so it is not added onto the earlier load's sum.
        MainActivity.refresh.performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != f);
        GetDailySale g = (GetDailySale) main.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> g.getView() != null);
        list(find(g, R.id.lvsale), 3);
        assertEquals("10220.0", text(g.getView(), R.id.tv_total));
    }

    @Test
    public void failedLoadsCloseTheProgressDialog() {
        MainActivity main = loginAdmin();
        answerWithErrors();
        show(main, new MasterCustomer());
        awaitProgressClosed();
        show(main, new PaymentHistory());
        awaitProgressClosed();
        show(main, new GetDailySale());
        awaitProgressClosed();
    }
}
