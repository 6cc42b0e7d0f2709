/*
 * Drives the client's feedback form end to end against the stub server. A sent form is checked, as
 * an admin, in the feedback history list and its detail dialog. Invalid forms are checked for
 * their error toasts, and failed requests on three screens must still close the progress dialog.
 * Fields are filled through fill, which selects the type first.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.Feedback;
import com.jalnenor.vivektextile.Fragment.FeedbackHistory;

import com.jalnenor.vivektextile.Fragment.StockviewRequest;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestBase {

    /** Picks a feedback type and fills the form. */
    private void fill(Fragment f, int type, String phone) {
        ((Spinner) find(f, R.id.spnFeed)).setSelection(type);
        // Idling lets any selection callback posted to the main looper run before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(f, R.id.name)).setText("Meena Joshi");
        ((EditText) find(f, R.id.email)).setText("meena@example.com");
        ((EditText) find(f, R.id.phone)).setText(phone);
        ((EditText) find(f, R.id.msg)).setText("Coral is out of stock again.");
    }

    @Test
    public void feedbackShowsInHistoryWithItsDetail() {
        MainActivity client = loginClient();
        Fragment feedback = openFromMore(client, R.id.tv10, Feedback.class);
        // Type position 2 shows as "Suggestion" in the history below.
        fill(feedback, 2, "9876500004");
        find(feedback, R.id.btn).performClick();
        await(() -> current(client) instanceof More);
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());

        // The admin logs in against the same stub server, which keeps the feedback the client just
        // sent.
        MainActivity main = loginAdmin();
        Fragment history = openFromMore(main, R.id.tv19, FeedbackHistory.class);
        ListView list = (ListView) find(history, R.id.lvReorder);
        // Two rows are expected, with the one just sent at index 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Meena Joshi", text(row, R.id.tv2));
        assertEquals("Suggestion", text(row, R.id.tv3));
        assertEquals("Open", text(row, R.id.tv4));

        row.findViewById(R.id.iv1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fills its fields after its own load, so a non-empty email field marks the
        // load as done.
        await(() -> text(dialog.getWindow().getDecorView(), R.id.et1).length() > 0);
        View d = dialog.getWindow().getDecorView();
        assertEquals("meena@example.com", text(d, R.id.et1));
        assertEquals("9876500004", text(d, R.id.et2));
        assertEquals("Coral is out of stock again.", text(d, R.id.et3));
        assertEquals("Meena Joshi", text(d, R.id.et4));
        // This value was never typed into the form, so it comes from the server's record for the
        // client account.
        assertEquals("Asha Fabrics", text(d, R.id.et5));
        assertEquals("Suggestion", text(d, R.id.et6));
        // et7 is compared with whatever the row shows in tv1, not with a fixed value.
        assertEquals(text(row, R.id.tv1), text(d, R.id.et7));
    }

    @Test
    public void refusedFormSendsNothing() {
        MainActivity main = loginClient();
        Fragment feedback = openFromMore(main, R.id.tv10, Feedback.class);
        // Position 0 counts as no type chosen.
        fill(feedback, 0, "9876500004");
        find(feedback, R.id.btn).performClick();
        // The toast is read right after the click, so this check happens before any server call.
        assertEquals("Please Select Your Feedback Type.", ShadowToast.getTextOfLatestToast());

        fill(feedback, 1, "9876500004");
        ((EditText) find(feedback, R.id.email)).setText("meena.example.com");
        find(feedback, R.id.btn).performClick();
        assertEquals("Invalid Email.", ShadowToast.getTextOfLatestToast());

        // Nine digits instead of ten.
        fill(feedback, 1, "987650000");
        find(feedback, R.id.btn).performClick();
        assertEquals("Mobile should be 10 digit.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the form is still the current screen, so none of the refused clicks moved
        // on to More.
        assertSame(feedback, current(main));
    }

    @Test
    public void failedPostsAndLoadsCloseTheProgressDialog() {
        MainActivity main = loginClient();
        Fragment feedback = openFromMore(main, R.id.tv10, Feedback.class);
        fill(feedback, 2, "9876500004");
        // From here on, every request is answered with an error status.
        answerWithErrors();
        find(feedback, R.id.btn).performClick();
        awaitProgressClosed();
        Fragment req = openFromMore(main, R.id.tv11, StockviewRequest.class);
        ((EditText) find(req, R.id.etComName)).setText("Lotus Threads");
        ((EditText) find(req, R.id.etRemark)).setText("Please show Lotus stock");
        find(req, R.id.sendReq).performClick();
        awaitProgressClosed();
        show(main, new FeedbackHistory());
        awaitProgressClosed();
    }
}
