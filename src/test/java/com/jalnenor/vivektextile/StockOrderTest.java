/*
 * Drives the Stock screen as the client. Picking a company loads its products, and picking a
 * product checks stock and fills the card. Order taps build a basket dialog that is posted,
 * trimmed or shared. Each pick starts a check behind a progress dialog, so helpers wait for it to
 * close before reading the screen. The basket persists across order taps until a post or share
 * empties it. The history screen then shows that each line reached the server once.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.Fragment.OrderHistoryClient;
import com.jalnenor.vivektextile.Pojo.ClientOrderPojo;

import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The client (rights on companies 1 and 2) checks stock and orders on the Stock screen. */
public class StockOrderTest extends AppTestBase {
    /**
     * Set afresh by openStock before every test; stock is the Stock fragment shown on main.
     */
    private MainActivity main;
    private Stock stock;

    @Before
    public void openStock() {
        main = loginClient();
        stock = show(main, new Stock());
        // The company box gets its adapter only after the company list loads, so every test starts
        // from a filled box.
        await(() -> box(R.id.actvComp).getAdapter() != null);
    }

    private AutoCompleteTextView box(int id) {
        return (AutoCompleteTextView) find(stock, id);
    }

    private String text(int id) {
        return ((TextView) find(stock, id)).getText().toString();
    }

    /** Waits until the screen's progress dialog (the latest dialog while a task runs) is closed. */
    private static void settle() {
        // Called only after picks, whose check opens the progress dialog this waits on.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the one suggestion for name, then waits for the check it starts. */
    private void pick(AutoCompleteTextView box, String name) {
        pick(main, box, name);
        settle();
    }

    private void pickCompany(String name) {
        // The product box's text cannot show that the company's products loaded. A new adapter
        // object can, so the old one is kept for comparison.
        ListAdapter old = box(R.id.actvProduct).getAdapter();
        pick(box(R.id.actvComp), name);
        await(() -> box(R.id.actvProduct).getAdapter() != old);
    }

    /** Picks a product of the picked company, types the quantity and taps order. */
    private void order(String product, String quantity) {
        pick(box(R.id.actvProduct), product);
        ((EditText) find(stock, R.id.et1)).setText(quantity);
        find(stock, R.id.order).performClick();
        // Idling lets the basket dialog, the toast or the snackbar from the tap appear before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "Stock Order" dialog the last order tap opened. */
    private static AlertDialog basket() {
        // Each accepted order tap opens the basket again, so this must be read right after order
        // and before any other dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int lines(AlertDialog basket) {
        return ((ListView) basket.findViewById(R.id.lv)).getAdapter().getCount();
    }

    /** Answers yes on the "Confirm Order" dialog opened by a basket button. */
    private static void confirm(AlertDialog basket, int button) {
        basket.getButton(button).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Order", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The helper ends once the basket closes; callers await the toast that reports the result.
        await(() -> !basket.isShowing());
    }

    private String snackbar() {
        // The snackbar's view exists only once it is shown, so the wait is for the view, not for
        // its text.
        await(() -> main.findViewById(R.id.snackbar_text) != null);
        return ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void checkStockShowsCardColourAndRateOrTheRefusal() {
        pickCompany("Sunrise Yarns");
        assertEquals("SY -", text(R.id.hm));
        pick(box(R.id.actvProduct), "Ruby Red");
        // The swatch is a GradientDrawable filled with the product's colour.
        assertEquals(Color.parseColor("#C62828"),
                ((GradientDrawable) find(stock, R.id.productColor).getBackground()).getColor().getDefaultColor());
        assertEquals("Sunrise Yarns - Ruby Red", text(R.id.stockDetail));
        assertEquals(View.VISIBLE, find(stock, R.id.cv1).getVisibility());
        assertEquals("120", text(R.id.tv1));
        // Stock above zero, such as 120, has a green background; zero stock, such as Sky Blue
        // below, has red.
        assertEquals(Color.parseColor("#008000"), ((ColorDrawable) find(stock, R.id.tv1).getBackground()).getColor());
        assertEquals("245.50", text(R.id.tv2));
        assertEquals("(By Kg.)", text(R.id.rate1));

        pick(box(R.id.actvProduct), "Sky Blue");
        assertEquals("0", text(R.id.tv1));
        assertEquals(Color.parseColor("#FF0000"), ((ColorDrawable) find(stock, R.id.tv1).getBackground()).getColor());

        // no stockview right on company 3: the server's message, and the screen is usable again
        pickCompany("Indigo Mills");
        pick(box(R.id.actvProduct), "Indigo");
        assertEquals("You have no right to view the stock of this company. Please send a stockview request.", snackbar());
    }

    @Test
    public void placeOrderPostsTheBasketAndEmptiesIt() {
        pickCompany("Sunrise Yarns");
        order("Ruby Red", "5");
        AlertDialog basket = basket();
        assertEquals("Stock Order", ((TextView) basket.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(1, lines(basket));
        // fab closes the basket without posting, and the Ruby Red line stays for the next order
        // tap.
        basket.findViewById(R.id.fab).performClick();
        assertFalse(basket.isShowing());

        // An empty quantity is refused by toast before any basket shows. A product already in the
        // basket is refused by snackbar.
        order("Sky Blue", "");
        assertEquals("Enter Your Order Quantity.", ShadowToast.getTextOfLatestToast());
        order("Ruby Red", "3");
        assertEquals("You have already add this item please delete and Re-order it.", snackbar());

        order("Sky Blue", "2");
        basket = basket();
        assertEquals(2, lines(basket));
        // The confirm's positive button posts the basket. Success hides the stock card and empties
        // the basket, so the next order shows 1 line.
        confirm(basket, DialogInterface.BUTTON_POSITIVE);
        await(() -> "Your order has been placed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find(stock, R.id.cv1).getVisibility());
        order("Jet Black", "1");
        assertEquals(1, lines(basket()));

        // the client's order history (seed: one order of two lines) lists the new lines as pending
        ListView history = (ListView) find(show(main, new OrderHistoryClient()), R.id.lvReorder);
        await(() -> history.getAdapter() != null);
        // The 4 rows are the 2 seed lines plus the 2 posted; row 3 is the last posted line.
        assertEquals(4, history.getAdapter().getCount());
        ClientOrderPojo line = (ClientOrderPojo) history.getAdapter().getItem(3);
        assertEquals("Sky Blue", line.getProductName());
        assertEquals("2", line.getQuantity());
        assertEquals("Pending", line.getOrderStatus());
    }

    @Test
    public void removeABasketLineThenShareTheOrder() {
        pickCompany("Sunrise Yarns");
        order("Ruby Red", "5");
        basket().findViewById(R.id.fab).performClick();
        order("Sky Blue", "2");
        AlertDialog basket = basket();
        ListView lv = (ListView) basket.findViewById(R.id.lv);
        // Row 0's delete icon is clicked on a view built straight from the adapter. The count
        // drops from 2 to 1, leaving only Sky Blue.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv1).performClick();
        assertEquals(1, lv.getAdapter().getCount());

        confirm(basket, DialogInterface.BUTTON_NEGATIVE);
        // The negative button shares instead of posting: a chooser wraps a text intent aimed at
        // the chat package, holding only the lines left in the basket.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Asha Fabrics\nAsha Patel\n" + new SimpleDateFormat("dd/MM/yyyy").format(new Date())
                + "\n\nSunrise Yarns Sky Blue *(2 Pcs.)*\n", share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing empties the basket too, so the next order shows 1 line.
        order("Jet Black", "1");
        assertEquals(1, lines(basket()));
    }

    @Test
    public void offlineConfirmSendsNoLineTwiceAndAFailedPostClosesTheProgress() {
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        pickCompany("Sunrise Yarns");
        order("Ruby Red", "5");
        // With no active network, confirm toasts and posts nothing. The basket keeps Ruby Red, so
        // the next confirm sends it together with Sky Blue.
        shadowOf(cm).setActiveNetworkInfo(null);
        confirm(basket(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        order("Sky Blue", "2");
        confirm(basket(), DialogInterface.BUTTON_POSITIVE);
        await(() -> "Your order has been placed successfully.".equals(ShadowToast.getTextOfLatestToast()));

        order("Jet Black", "1");
        // The Jet Black post meets error replies, and its progress dialog must still close.
        answerWithErrors();
        confirm(basket(), DialogInterface.BUTTON_POSITIVE);
        awaitProgressClosed();

        // the seed's two lines and the two sent once
        VivekTexTileServer.BASE_URL1 = server.baseUrl();
        ListView history = (ListView) find(show(main, new OrderHistoryClient()), R.id.lvReorder);
        await(() -> history.getAdapter() != null);
        // 4 rows: Ruby Red and Sky Blue stored once each, and Jet Black not stored.
        assertEquals(4, history.getAdapter().getCount());
    }
}
