/*
 * Covers the profile and password screens reached from More. A client edits every profile field,
 * picks a picture, a birth date, a state, a city and a landmark, then saves. The test reads the
 * user back from the stub server and downloads the stored picture to compare bytes. Refusals are
 * checked through their toasts and by the screen staying current. Waits are needed because Stock
 * stores the profile in TinyDB, and each spinner choice loads the next list, off the main thread.
 * The last test holds the update's AsyncTask on a list so the user can leave mid-request, and the
 * progress dialog must still close.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.Fragment.ChangePassword;
import com.jalnenor.vivektextile.Fragment.Profile;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class ProfileTest extends AppTestBase {

    /**
     * Fragment overload that reads the TextView with this id as a String.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) find(f, id)).getText().toString();
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) find(f, id)).setText(text);
    }

    /**
     * The first screen, Stock, stores the profile (UserInfo) in TinyDB before its news shows;
     * Profile is then opened from More and waits for the stored landmark.
     */
    private Profile openProfile(MainActivity main, String landmark) {
        Stock stock = (Stock) current(main);
        // Both conditions must hold: the email proves UserInfo was stored, and mywidget's text
        // proves Stock finished showing its news.
        await(() -> !new TinyDB(main).getString("email").isEmpty() && text(stock, R.id.mywidget).length() > 0);
        Profile profile = (Profile) openFromMore(main, R.id.tv9, Profile.class);
        // Callers pass the landmark they expect: Varachha as first stored, Dadar after a save.
        await(() -> text(profile, R.id.spLandmark).equals(landmark));
        return profile;
    }

    /** Taps the avatar and answers the picker with a new PNG file. */
    private File pickPicture(MainActivity main, Profile profile) throws Exception {
        find(profile, R.id.profile_image).performClick();
        // The avatar tap starts a get-content activity for result. The shadow returns that intent
        // so a result can be sent back to it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("avatar", ".png");
        png.deleteOnExit();
        // A real 5 by 4 RGB PNG is written so its bytes can later be compared with the file the
        // server stores.
        ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // receiveResult delivers RESULT_OK and the file Uri to the activity, as if the picker had
        // returned.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return png;
    }

    /** Opens a NiceSpinner's list and picks a row. */
    private void choose(Fragment f, int spinner, int position) {
        find(f, spinner).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        MainActivity main = loginClient();
        Profile profile = openProfile(main, "Varachha");
        assertEquals("Asha", text(profile, R.id.et1));
        assertEquals("asha@example.com", text(profile, R.id.et3));
        assertEquals("9876500002", text(profile, R.id.et4));
        assertEquals("Gujarat", text(profile, R.id.spState));
        assertEquals("Surat", text(profile, R.id.spCity));

        type(profile, R.id.et2, "Shah");
        type(profile, R.id.et4, "9876500099");
        find(profile, R.id.male).performClick();
        File png = pickPicture(main, profile);

        find(profile, R.id.etbirth).performClick();
        // The date picker is a platform fragment. Pending transactions of getFragmentManager, not
        // the support manager, must run before it can be found by its tag.
        main.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based: 6 is July, so the field reads 7/7/1990.
        picker.onDayOfMonthSelected(1990, 6, 7);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("7/7/1990", text(profile, R.id.etbirth));

        // Choosing a state resets the city to its prompt while the new cities load, and choosing a
        // city does the same to the landmark. Each await waits for that reset before the next
        // pick.
        choose(profile, R.id.spState, 2);
        await(() -> text(profile, R.id.spCity).equals("Select City"));
        choose(profile, R.id.spCity, 1);
        await(() -> text(profile, R.id.spLandmark).equals("Select Landmark"));
        choose(profile, R.id.spLandmark, 1);
        assertEquals("Maharashtra Mumbai Dadar", text(profile, R.id.spState) + " "
                + text(profile, R.id.spCity) + " " + text(profile, R.id.spLandmark));

        // getStock saves the profile here. Success toasts and returns to the Stock screen.
        find(profile, R.id.getStock).performClick();
        await(() -> current(main) instanceof Stock);
        assertEquals("Your profile updated successfully", ShadowToast.getTextOfLatestToast());

        // The user is fetched straight from the stub server by the stored aspUserIdLogin. reply[1]
        // holds the JSON body, whose value array carries the record.
        String[] reply = new JSONParser(main).sendGetReq(server.baseUrl() + "UserInfo/" + new TinyDB(main).getString("aspUserIdLogin"));
        JSONObject user = new JSONObject(reply[1]).getJSONArray("value").getJSONObject(0);
        // All fields are joined into one string, so a single failure shows every saved value. The
        // birth date keeps the d/M/yyyy text the screen shows.
        assertEquals("Asha Shah 9876500099 M 7/7/1990 14 201 2001", user.getString("firstname") + " "
                + user.getString("lastname") + " " + user.getString("phoneNo") + " " + user.getString("gender") + " "
                + user.getString("birthdate") + " " + user.getString("state") + " " + user.getString("city") + " "
                + user.getString("landmark"));
        // The picture is fetched by its stored file name under the server's image path. It must
        // match the PNG bytes written by pickPicture.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/image/" + user.getString("profilePicture")).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        // reopened, Profile lists the stored state's cities and the stored city's landmarks
        Profile again = openProfile(main, "Dadar");
        assertEquals("Maharashtra Mumbai", text(again, R.id.spState) + " " + text(again, R.id.spCity));
        // The saved gender comes back as the male radio button being checked.
        assertTrue(((RadioButton) find(again, R.id.male)).isChecked());
    }

    @Test
    public void refusedProfileStays() throws Exception {
        MainActivity main = loginClient();
        Profile profile = openProfile(main, "Varachha");
        find(profile, R.id.getStock).performClick();
        // The checks run picture, then email, then mobile, and each refusal toasts. The last
        // refusal comes from the server for a number already registered, so it is awaited.
        assertEquals("Select Your Profile Picture.", ShadowToast.getTextOfLatestToast());

        pickPicture(main, profile);
        type(profile, R.id.et3, "asha@example");
        find(profile, R.id.getStock).performClick();
        assertEquals("Invalid Email.", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.et3, "asha@example.com");
        type(profile, R.id.et4, "987650000");
        find(profile, R.id.getStock).performClick();
        assertEquals("Mobile should be 10 digit.", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.et4, "9876500001");
        find(profile, R.id.getStock).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().endsWith("Please Use Another Number."));
        assertEquals("This mobile number is already registered.Please Use Another Number.", ShadowToast.getTextOfLatestToast());
        // After every refusal the same Profile instance is still shown.
        assertSame(profile, current(main));
    }

    @Test
    public void changedPasswordLogsIn() {
        MainActivity main = loginClient();
        Fragment change = openFromMore(main, R.id.tv12, ChangePassword.class);
        // et1 takes the current password; et2 and et3 take the new one and its repeat.
        type(change, R.id.et1, "client1234");
        type(change, R.id.et2, "fresh99");
        type(change, R.id.et3, "fresh99");
        find(change, R.id.changepsw).performClick();
        await(() -> current(main) instanceof More);
        assertEquals("Your password has been changed successfully.", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the server stored it. The stored useridLogin is
        // the client's.
        MainActivity again = login("client", "fresh99");
        assertEquals("2", new TinyDB(again).getString("useridLogin"));
    }

    @Test
    public void refusedPasswordChangeStays() {
        MainActivity main = loginClient();
        Fragment change = openFromMore(main, R.id.tv12, ChangePassword.class);
        type(change, R.id.et1, "client1234");
        type(change, R.id.et2, "abc12");
        type(change, R.id.et3, "abc12");
        find(change, R.id.changepsw).performClick();
        // Length and match are checked on the screen and toast at once. The old password is
        // checked by the server, so that refusal is awaited.
        assertEquals("You must have 6 characters in your password.", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et2, "fresh99");
        type(change, R.id.et3, "fresh98");
        find(change, R.id.changepsw).performClick();
        assertEquals("Your Confirm Password Not Match with Your Password", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et1, "wrong-old");
        type(change, R.id.et2, "fresh99");
        type(change, R.id.et3, "fresh99");
        find(change, R.id.changepsw).performClick();
        await(() -> "Your old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper runs anything the refusal posted before asserting that the screen
        // did not change.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(change, current(main));
        // An error reply to the change must still close its progress dialog.
        answerWithErrors();
        find(change, R.id.changepsw).performClick();
        awaitProgressClosed();
    }

    @Test
    public void failedUpdateOrUploadIsNoSuccessAndLeavingMidUpdateIsSafe() throws Exception {
        MainActivity main = loginClient();
        Profile profile = openProfile(main, "Varachha");
        pickPicture(main, profile);
        // the picture uploads, the update is answered with an error status
        answerWithErrors();
        find(profile, R.id.getStock).performClick();
        awaitProgressClosed();
        VivekTexTileServer.BASE_URL1 = server.baseUrl();

        // an upload that fails saves nothing, not even the picture uploaded before
        String prefix = VivekTexTileServer.UPLOAD_PREFIX;
        // Port 1 on localhost refuses the connection, so the upload fails before any update is
        // sent.
        VivekTexTileServer.UPLOAD_PREFIX = "http://127.0.0.1:1";
        find(profile, R.id.getStock).performClick();
        // The failure is reported by toast and Profile stays shown. The prefix is restored so
        // later uploads reach the stub server.
        await(() -> "Something went to Wrong. Please try After Sometime.".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(profile, current(main));
        VivekTexTileServer.UPLOAD_PREFIX = prefix;

        // the user leaves while the update is on its way
        List<Runnable> held = new ArrayList<>();
        // overrideExecutor queues background work on held instead of running it, so the click
        // starts the update task but its work waits.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        find(profile, R.id.getStock).performClick();
        // reset drops the override so later tasks run normally; held keeps the one already
        // captured.
        ShadowPausedAsyncTask.reset();
        shadowOf(Looper.getMainLooper()).idle();
        // The captured work runs now. runOneTask delivers a single posted main-thread task, so
        // More replaces the screen while the update is still part-way.
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).runOneTask();
        main.changeFragment(new More());
        main.getSupportFragmentManager().executePendingTransactions();
        // Leaving mid-update must not leave the progress dialog open.
        awaitProgressClosed();
    }
}
