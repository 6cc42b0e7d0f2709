/*
 * Exercises the User Master screen against the test server. It covers listing and filtering users
 * and the row dialogs that set a password (iv1), assign a role (iv2), assign a customer (iv3) and
 * show payment history (iv4), plus a stale token and failing calls. Each change is written to the
 * server store and checked by reading it back, often by logging in as the changed user. nextDialog
 * is given the dialog opened before it, or null for the first.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnenor.vivektextile.Activity.LoginActivity;
import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.MasterUser;
import com.jalnenor.vivektextile.Util.NiceSpinner;
import com.jalnenor.vivektextile.Util.TinyDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UserMasterTest extends AppTestBase {

    /** Waits until the latest toast says text. */
    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
    }

    private ListView users(MainActivity main) {
        // The count passed to list() is the number of rows expected once the users load.
        return list(find(show(main, new MasterUser()), R.id.lvReorder), 3);
    }

    @Test
    public void listsAndFiltersUsers() {
        MasterUser f = show(loginAdmin(), new MasterUser());
        ListView lv = list(find(f, R.id.lvReorder), 3);
        View r = row(lv, 1);
        assertEquals("Asha Patel", text(r, R.id.tv1));
        assertEquals("9876500002", text(r, R.id.tv2));
        assertEquals("Asha Fabrics", text(r, R.id.tv3));

        ((EditText) find(f, R.id.etUserName)).setText("KIR");
        // KIR finds a name written in lower case after its first letter, so the name filter
        // ignores case.
        assertEquals("Kiran Shah", text(row(list(lv, 1), 0), R.id.tv1));
        ((EditText) find(f, R.id.etComName)).setText("head");
        // The result no longer matches KIR, so setting the company filter is applied on its own
        // and not together with the name text.
        assertEquals("Ravi Mehta", text(row(list(lv, 1), 0), R.id.tv1));
    }

    @Test
    public void staleTokenSendsBackToLogin() {
        MainActivity main = loginAdmin();
        // The server accepts only tokens it issued at login, so the next call is refused and the
        // app finishes MainActivity in favour of LoginActivity.
        new TinyDB(main).putString("accessToken", "stale");
        show(main, new MasterUser());
        await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPasswordThenUserLogsInWithIt() {
        row(users(loginAdmin()), 2).findViewById(R.id.iv1).performClick();
        AlertDialog d = nextDialog(null);
        EditText pw = d.findViewById(R.id.newpsw), pw1 = d.findViewById(R.id.newpsw1);
        // Eight letters with no digit break the app's rule, so this is refused before any call.
        pw.setText("abcdefgh");
        pw1.setText("abcdefgh");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Password must have 8 characters at least 1 Alphabet and 1 number", ShadowToast.getTextOfLatestToast());
        pw.setText("abc12345");
        pw1.setText("abc12346");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Your Confirm Password Not Match with Your Password", ShadowToast.getTextOfLatestToast());
        // A refused entry keeps the dialog open so the fields can be corrected and confirmed
        // again.
        assertTrue(d.isShowing());

        pw1.setText("abc12345");
        click(d, AlertDialog.BUTTON_POSITIVE);
        awaitToast("Your password has been changed successfully.");
        // Logging in with the new password proves SetPassword stored it, and the role read back is
        // unchanged.
        assertEquals("CLIENT", new TinyDB(login("kiran", "abc12345")).getString("userRole"));
    }

    @Test
    public void assignRole() {
        row(users(loginAdmin()), 2).findViewById(R.id.iv2).performClick();
        AlertDialog d = nextDialog(null);
        NiceSpinner role = d.findViewById(R.id.comRole);
        await(() -> role.getText().length() > 0);
        // The role list opens as its own dialog; item 0 is the Assign Role prompt, which the app
        // treats as no role.
        role.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Assign Role", role.getText().toString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Assin Role", ShadowToast.getTextOfLatestToast());

        // With this seed, position 3 of the role list is STAFF.
        role.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        assertEquals("STAFF", role.getText().toString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        awaitToast("Role assigned successfully.");
        // The old password still logs in, so UpdateUserRole changed only the role.
        assertEquals("STAFF", new TinyDB(login("kiran", "kiran1234")).getString("userRole"));
    }

    @Test
    public void assignCustomerShowsItsPaymentHistory() {
        MainActivity main = loginAdmin();
        ListView lv = users(main);
        row(lv, 2).findViewById(R.id.iv3).performClick();
        AlertDialog d = nextDialog(null);
        // Confirming before a customer is chosen is refused by the app.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Select Customer Name", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView sp = d.findViewById(R.id.spCustomer);
        await(() -> sp.getAdapter() != null && sp.getAdapter().getCount() == 3);
        // The drop-down must be shown and laid out before setListSelection can pick row 1;
        // performCompletion then copies that row into the field.
        sp.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the drop-down list
        sp.setListSelection(1);
        sp.performCompletion();
        assertEquals("Kiran Textiles", sp.getText().toString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        awaitToast("User assign successfully");
        // the next row's dialog starts with no customer
        row(lv, 0).findViewById(R.id.iv3).performClick();
        AlertDialog next = nextDialog(d);
        await(() -> true);
        click(next, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Select Customer Name", ShadowToast.getTextOfLatestToast());

        // After the assignment, this row's payment history lists one month, that of the new
        // customer.
        row(users(main), 2).findViewById(R.id.iv4).performClick();
        AlertDialog p = nextDialog(next);
        assertEquals("Nov-2026", text(row(list(p.findViewById(R.id.lvReorder), 1), 0), R.id.head));
    }

    @Test
    public void userPaymentHistoryOrNoRecord() {
        ListView lv = users(loginAdmin());
        row(lv, 1).findViewById(R.id.iv4).performClick();
        AlertDialog d = nextDialog(null);
        // alertTitle is the AlertDialog's own title view, and the name comes from the tapped row.
        assertEquals("Payment History", text(d.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals("Asha Patel", text(d.getWindow().getDecorView(), R.id.name));
        View month = row(list(d.findViewById(R.id.lvReorder), 2), 0);
        assertEquals("Oct-2026", text(month, R.id.head));
        assertEquals("38000.00", text(month, R.id.tv15));
        assertEquals(0xFF008000, ((ColorDrawable) month.findViewById(R.id.tv15).getBackground()).getColor());
        assertEquals(0xFFFF0000, ((ColorDrawable) month.findViewById(R.id.tv16).getBackground()).getColor());

        row(lv, 0).findViewById(R.id.iv4).performClick();
        AlertDialog none = nextDialog(d);
        // GetPaymentDetail answers key false when the customer has no payments, and the dialog
        // then hides the list and shows the no-record text.
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoRecord).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.lvReorder).getVisibility());
    }

    @Test
    public void failedCallsCloseTheProgressDialogAndNoRoleIsReused() {
        ListView lv = users(loginAdmin());
        row(lv, 2).findViewById(R.id.iv2).performClick();
        AlertDialog d = nextDialog(null);
        NiceSpinner role = d.findViewById(R.id.comRole);
        await(() -> role.getText().length() > 0);
        role.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        // With errors on, the role update fails and must still close its progress dialog.
        answerWithErrors();
        click(d, AlertDialog.BUTTON_POSITIVE);
        awaitProgressClosed();
        // the next row's roles do not load, and STAFF, picked for the other row, is not sent
        row(lv, 0).findViewById(R.id.iv2).performClick();
        AlertDialog next = nextDialog(d);
        awaitProgressClosed();
        click(next, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Assin Role", ShadowToast.getTextOfLatestToast());
        next.dismiss();
        // the customer list, then a password change
        row(lv, 0).findViewById(R.id.iv3).performClick();
        // Errors are still on, so the customer list and the password change both fail, and each
        // must close its dialog.
        AlertDialog customers = nextDialog(next);
        awaitProgressClosed();
        customers.dismiss();
        row(lv, 2).findViewById(R.id.iv1).performClick();
        AlertDialog pw = nextDialog(customers);
        ((EditText) pw.findViewById(R.id.newpsw)).setText("abc12345");
        ((EditText) pw.findViewById(R.id.newpsw1)).setText("abc12345");
        click(pw, AlertDialog.BUTTON_POSITIVE);
        awaitProgressClosed();
    }
}
