/*
 * Tests the admin master screens opened from More. These are the re-order report with its company
 * and product filters and its WhatsApp share, and the company and product lists with their
 * register and update forms. Failed loads and saves must still close the progress dialog. Each
 * form saves through its getStock button and returns to its list, which reloads from the stub
 * server, so every list is awaited again after a save.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.CompanyRegistration;
import com.jalnenor.vivektextile.Fragment.MasterCompany;
import com.jalnenor.vivektextile.Fragment.MasterProduct;
import com.jalnenor.vivektextile.Fragment.MasterReOrderReport;
import com.jalnenor.vivektextile.Fragment.ProductRegistartion;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MastersTest extends AppTestBase {

    @Test
    public void reOrderReportSharesTickedLines() {
        MainActivity main = loginAdmin();
        // More row tv1 opens the re-order report.
        find(show(main, new More()), R.id.tv1).performClick();
        MasterReOrderReport f = screen(main, MasterReOrderReport.class);
        ListView lv = list(f);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("Ruby Red", text(lv, 0, R.id.tv3));
        // ivWhatsapp is a static view of MainActivity, reached without the fragment; with no line
        // ticked it only shows a toast.
        MainActivity.ivWhatsapp.performClick();
        assertEquals("Please Select Atlist One Order", ShadowToast.getTextOfLatestToast());

        pick(main, (AutoCompleteTextView) find(f, R.id.actvComp), "Lotus Threads");
        // Picking a company reloads the lines, so the new count is awaited.
        await(() -> lv.getAdapter().getCount() == 2);
        ((EditText) find(f, R.id.etProduct)).setText("cor");
        // The product filter applies at once on text change, narrowing Lotus Threads' two lines to
        // one.
        assertEquals(1, lv.getAdapter().getCount());
        View row = row(lv, 0);
        ((EditText) row.findViewById(R.id.et1)).setText("5");
        row.findViewById(R.id.chk).performClick();
        MainActivity.ivWhatsapp.performClick();
        // The started activity is a chooser, and the WhatsApp send intent is its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The message is a heading with today's date in dd/MM/yyyy, then one line per ticked
        // entry: the company short name LT, the product and the quantity.
        assertEquals("Order From Acme Traders\n" + new SimpleDateFormat("dd/MM/yyyy").format(new Date())
                + "\n\nLT Coral *(5 \uD83D\uDCE6)*\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // a line whose quantity was changed and then unticked is not shared
        ((EditText) row.findViewById(R.id.et1)).setText("7");
        row.findViewById(R.id.chk).performClick();
        // Clearing old toasts makes sure the assertion sees a toast from this click.
        ShadowToast.reset();
        MainActivity.ivWhatsapp.performClick();
        assertEquals("Please Select Atlist One Order", ShadowToast.getTextOfLatestToast());
        // a new filter shows the lines unticked and shares none of them
        ShadowToast.reset();
        ((EditText) find(f, R.id.etProduct)).setText("co");
        MainActivity.ivWhatsapp.performClick();
        assertEquals("Please Select Atlist One Order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyMasterRegistersAndUpdates() {
        MainActivity main = loginAdmin();
        find(show(main, new More()), R.id.tv2).performClick();
        MasterCompany master = screen(main, MasterCompany.class);
        ListView lv = list(master);
        // Three companies come from the stub data, with Sunrise Yarns first and its short name SY.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Sunrise Yarns", text(lv, 0, R.id.tv4));
        assertEquals("SY", text(lv, 0, R.id.tv5));

        find(master, R.id.fab_addUpdation).performClick();
        CompanyRegistration reg = screen(main, CompanyRegistration.class);
        // toolbar_title is a static view of MainActivity that the form sets to show register or
        // update mode.
        assertEquals("Register Company", MainActivity.toolbar_title.getText().toString());
        assertEquals("", edit(reg, R.id.et1));
        ((EditText) find(reg, R.id.et1)).setText("Saffron Weaves");
        ((EditText) find(reg, R.id.et2)).setText("SW");
        // getStock is the save button; after saving, the app returns to MasterCompany.
        find(reg, R.id.getStock).performClick();
        lv = list(screen(main, MasterCompany.class));
        assertEquals("Company registered successfully.", ShadowToast.getTextOfLatestToast());
        // The new company is appended as the fourth row.
        assertEquals("Saffron Weaves", text(lv, 3, R.id.tv4));

        // The edit icon on row 1 opens the same form in update mode for that company.
        row(lv, 1).findViewById(R.id.iv).performClick();
        CompanyRegistration upd = screen(main, CompanyRegistration.class);
        // The form fills its fields after loading the company, so the name is awaited.
        await(() -> edit(upd, R.id.et1).equals("Lotus Threads"));
        assertEquals("Update Company", MainActivity.toolbar_title.getText().toString());
        assertEquals("LT", edit(upd, R.id.et2));
        ((EditText) find(upd, R.id.et1)).setText("Lotus Threads Ltd");
        find(upd, R.id.getStock).performClick();
        lv = list(screen(main, MasterCompany.class));
        assertEquals("Company updated successfully.", ShadowToast.getTextOfLatestToast());
        // The renamed company keeps its place in the list.
        assertEquals("Lotus Threads Ltd", text(lv, 1, R.id.tv4));
    }

    @Test
    public void productMasterRegistersAndUpdates() {
        MainActivity main = loginAdmin();
        find(show(main, new More()), R.id.tv3).performClick();
        MasterProduct master = screen(main, MasterProduct.class);
        ListView lv = list(master);
        // Five products are listed. A missing colour shows as N/A, and the bar beside each row is
        // green for Active and red for Deactive.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("#C62828", text(lv, 0, R.id.tv3));
        assertEquals("Ruby Red", text(lv, 0, R.id.tv4));
        assertEquals("Active", text(lv, 0, R.id.tv5));
        assertEquals(main.getResources().getColor(R.color.green), bar(lv, 0));
        assertEquals("N/A", text(lv, 4, R.id.tv3));
        assertEquals("Deactive", text(lv, 4, R.id.tv5));
        assertEquals(main.getResources().getColor(R.color.red), bar(lv, 4));

        pick(main, (AutoCompleteTextView) find(master, R.id.actvComp), "Lotus Threads");
        // Both the count and the first name are checked, so the wait ends only when the filtered
        // list has replaced the old one.
        await(() -> lv.getAdapter().getCount() == 2 && text(lv, 0, R.id.tv4).equals("Mint"));
        ((EditText) find(master, R.id.etProduct)).setText("co");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Coral", text(lv, 0, R.id.tv4));

        find(master, R.id.fab_addUpdation).performClick();
        ProductRegistartion reg = screen(main, ProductRegistartion.class);
        assertEquals("Register Product", MainActivity.toolbar_title.getText().toString());
        // The company field reads "Select Company" once its companies have loaded.
        await(() -> ((TextView) find(reg, R.id.comSp)).getText().toString().equals("Select Company"));
        // The click opens a list dialog, and its position 1 is chosen on the next line.
        find(reg, R.id.comSp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        ((EditText) find(reg, R.id.et3)).setText("Navy नीला");
        ((EditText) find(reg, R.id.et4)).setText("#000080");
        find(reg, R.id.active).performClick();
        find(reg, R.id.getStock).performClick();
        ListView lv2 = list(screen(main, MasterProduct.class));
        assertEquals("Product registered successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(6, lv2.getAdapter().getCount());
        // The Devanagari text checks that non-ASCII names survive the round trip to the server.
        assertEquals("Navy नीला", text(lv2, 5, R.id.tv4));
        assertEquals("#000080", text(lv2, 5, R.id.tv3));

        // Row 4 is Old Rose, the Deactive product without a colour.
        row(lv2, 4).findViewById(R.id.iv).performClick();
        ProductRegistartion upd = screen(main, ProductRegistartion.class);
        await(() -> edit(upd, R.id.et3).equals("Old Rose"));
        assertEquals("Update Product", MainActivity.toolbar_title.getText().toString());
        // A missing colour is an empty field in the form, though the list shows N/A.
        assertEquals("", edit(upd, R.id.et4));
        assertEquals("SY-105", edit(upd, R.id.et5));
        assertEquals("Sunrise Yarns", ((TextView) find(upd, R.id.comSp)).getText().toString());
        // Clicking active once turns the Deactive product Active, as the green bar below confirms.
        find(upd, R.id.active).performClick();
        find(upd, R.id.getStock).performClick();
        ListView lv3 = list(screen(main, MasterProduct.class));
        assertEquals("Product updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Active", text(lv3, 4, R.id.tv5));
        assertEquals(main.getResources().getColor(R.color.green), bar(lv3, 4));
    }


    @Test
    public void failedLoadsAndPostsCloseTheProgressDialog() {
        MainActivity main = loginAdmin();
        find(show(main, new More()), R.id.tv3).performClick();
        MasterProduct master = screen(main, MasterProduct.class);
        ListView lv = list(master);
        // The register form is filled while the server still answers normally, so the company list
        // is there to choose from.
        find(master, R.id.fab_addUpdation).performClick();
        ProductRegistartion reg = screen(main, ProductRegistartion.class);
        await(() -> ((TextView) find(reg, R.id.comSp)).getText().toString().equals("Select Company"));
        find(reg, R.id.comSp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        ((EditText) find(reg, R.id.et3)).setText("Navy");
        ((EditText) find(reg, R.id.et4)).setText("#000080");
        find(reg, R.id.active).performClick();
        // From here on, every request fails.
        answerWithErrors();
        find(reg, R.id.getStock).performClick();
        awaitProgressClosed();
        // the update form's loads, then the re-order report, company and product masters
        row(lv, 0).findViewById(R.id.iv).performClick();
        await(() -> current(main) != reg);
        awaitProgressClosed();
        // tv1, tv2 and tv3 each open a master screen from a fresh More, and each must close its
        // progress dialog.
        for (int tv : new int[]{R.id.tv1, R.id.tv2, R.id.tv3}) {
            find(show(main, new More()), tv).performClick();
            awaitProgressClosed();
        }
    }

    // ---- helpers ----

    private static String edit(Fragment f, int id) {
        return ((EditText) find(f, id)).getText().toString();
    }

    private static int bar(ListView lv, int position) {
        // The row's isactive view must have a plain colour background, or the cast fails.
        return ((ColorDrawable) row(lv, position).findViewById(R.id.isactive).getBackground()).getColor();
    }
}
