/*
 * Runs a stock screen: after the user's profile and the company list load, the user picks a
 * company, then one of its products, sees that product's current stock and rate, and builds a
 * basket of order lines. Startup runs UserInfo, then CompanyList, then GetNews, each started from
 * the previous task's onPostExecute, so the shared progress dialog stays up across the chain.
 * Picking a company starts ProductList and picking a product starts GetStock; both build their
 * URLs from selection fields that the dropdown listeners set. The basket in stockOrder is either
 * posted as JSON through Order() or shared as plain text through an ACTION_SEND intent. TinyDB
 * supplies login values, receives the profile fields, and carries a duplicate-item flag between
 * order clicks.
 */
package com.jalnenor.vivektextile.Fragment.BottomBar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapImage;
import com.jalnenor.vivektextile.Adapter.ProductAdapImage;
import com.jalnenor.vivektextile.Adapter.StockOrderAdap;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.Pojo.ProductListPojo;
import com.jalnenor.vivektextile.Pojo.StockOrderPojo;
import com.jalnenor.vivektextile.Pojo.StockOrderSend;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Fields hold the current selection and basket between listeners, async tasks and dialogs; the
 * doInBackground methods write some of them on a worker thread, and the matching onPostExecute
 * reads them back on the main thread.
 */
public class Stock extends Fragment {

    AutoCompleteTextView actvComp, actvProduct;
    TextView txtNoRecord, hm, stockDetail, stockcom, rate, tvQuantity, stockcom1, rate1, tvQuantity1;
    /**
     * Filled by ProductList for the last company picked and handed to the product dropdown
     * adapter; emptied at the start of each ProductList run.
     */
    List<ProductListPojo> productList;
    /**
     * Filled by CompanyList and handed to the company dropdown adapter; emptied at the start of
     * each CompanyList run.
     */
    List<CompanyListPojo> compnayList;
    TextView tv, tv1, tv2, productColor, order;
    ImageView imageCompany;
    /**
     * One progress dialog shared by every task and by Order(); each shows it before starting, and
     * the last step of a chain, or any error path, dismisses it.
     */
    CustomProgressDialog dialog;
    /**
     * Key-value store for login values read here (useridLogin, aspUserIdLogin, accessToken and the
     * name keys) and for the profile fields that UserInfo writes.
     */
    TinyDB db;
    EditText et1;
    CardView cv1;
    /**
     * Selection state set by the dropdown listeners. compnaycode and id_stock go into the
     * ProductList and GetStock URLs, while company and product label basket lines; an empty string
     * means nothing has been picked. terminal is the Wi-Fi address sent with each order, and
     * rateBy and srate come from GetStock.
     */
    String compnaycode = "", shortCode = "", terminal = "", id_stock = "", image = "", marquee, orderList = "", company = "", product = "", rateBy, srate;
    /**
     * Current stock of the chosen product, set by GetStock; it stays null until a 200 response has
     * been parsed.
     */
    Integer stock;
    ListView lv;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Basket of order lines. It survives closing the basket dialog and is replaced by a new empty
     * list only after a successful order post or after the share intent starts.
     */
    ArrayList<StockOrderPojo> stockOrder;
    /**
     * Scratch list used only while element is being built; it is emptied straight after the
     * conversion.
     */
    List<StockOrderSend> stockOrderSend;
    /**
     * Gson array of product id and quantity pairs, built on order confirmation and read by Order()
     * as the orderDetail value.
     */
    JsonArray element;
    /**
     * Text form of each basket line, rebuilt from stockOrder just before sharing.
     */
    private ArrayList<String> selectedOrder;
    LinearLayout llCom;
    FloatingActionButton fab;
    /**
     * Parsed from et1 on the order click. An empty box keeps the previous value, but the
     * empty-text check then stops any line being added, so each added line gets a freshly parsed
     * quantity.
     */
    Integer quantity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the view lookups happen in onActivityCreated, because
        // getView() is not set until this returns.
        return inflater.inflate(R.layout.stock, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the quantity box each time the fragment comes back to the foreground. et1 is
        // bound in onActivityCreated, which runs before onResume in the fragment lifecycle.
        et1.setText("");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The toolbar views are static fields of MainActivity. This screen sets the title and
        // hides ivBack, ivWhatsapp and refresh.
        MainActivity.toolbar_title.setText("Stock");
        MainActivity.ivBack.setVisibility(View.GONE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);


        // Requests CALL_PHONE at startup when it is not granted. The request is asynchronous and
        // nothing below waits for its result.
        if (!checkPermission()) {
            requestPermission();
        }
        // dialog and db must exist before any listener or task below runs, since all of them use
        // both.
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());

        // New empty lists each time the view is created, so a recreated fragment starts with an
        // empty basket.
        productList = new ArrayList<>();
        compnayList = new ArrayList<>();
        stockOrder = new ArrayList<>();
        stockOrderSend = new ArrayList<>();
        selectedOrder = new ArrayList<>();

        // A TextView scrolls as a marquee only while it is selected, so setSelected(true) starts
        // the news line moving.
        tv = (TextView) getView().findViewById(R.id.mywidget);
        tv.setSelected(true);

        // Resets the stored notificationtype flag to "false" each time this screen opens.
        db.putString("notificationtype", "false");

        actvProduct = (AutoCompleteTextView) getView().findViewById(R.id.actvProduct);
        actvComp = (AutoCompleteTextView) getView().findViewById(R.id.actvComp);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        stockDetail = (TextView) getView().findViewById(R.id.stockDetail);
        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        hm = (TextView) getView().findViewById(R.id.hm);
        productColor = (TextView) getView().findViewById(R.id.productColor);
        stockcom = (TextView) getView().findViewById(R.id.stock);
        order = (TextView) getView().findViewById(R.id.order);
        rate = (TextView) getView().findViewById(R.id.rate);
        tvQuantity = (TextView) getView().findViewById(R.id.tvQuantity);
        stockcom1 = (TextView) getView().findViewById(R.id.stock1);
        rate1 = (TextView) getView().findViewById(R.id.rate1);
        tvQuantity1 = (TextView) getView().findViewById(R.id.tvQuantity1);
        imageCompany = (ImageView) getView().findViewById(R.id.imageCompany);
        et1 = (EditText) getView().findViewById(R.id.et1);
        cv1 = (CardView) getView().findViewById(R.id.cv1);
        llCom = (LinearLayout) getView().findViewById(R.id.llCom);

        // Must come after the lookups above, because it sets the typeface on those views.
        Applyfont();

        final WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Opening the dropdown on any touch shows every company without typing. Returning false
        // lets the field still take focus and place the cursor as usual.
        actvComp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actvComp.showDropDown();
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return false;
            }
        });
        actvComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a company resets the product side: the product text is cleared, the
                // stock card is hidden, and ProductList reloads the product dropdown for the new
                // compnaycode.
                CompanyListPojo company = (CompanyListPojo) parent.getAdapter().getItem(position);
                compnaycode = company.getId().toString();
                shortCode = company.getShortCode().toString();
                image = company.getLogo().toString();
                Stock.this.company = company.getName().toString();

                // The logo loads only when the server sent a non-empty value other than the text
                // "null", which org.json's getString returns for a JSON null. Otherwise a bundled
                // drawable is shown.
                if (!image.equalsIgnoreCase("") && !image.equalsIgnoreCase("null")) {
                    try {
                        // Picasso loads the image asynchronously from a fixed address prefix plus
                        // the logo file name; exceptions thrown while building the request are
                        // only printed.
                        Picasso.with(getContext()).load("http://res.cloudinary.com/YOUR_CLOUD_NAME/image/upload/v1490264336/" + image).into(imageCompany);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imageCompany.setImageResource(R.drawable.cone);
                }

                // The header shows the company short code followed by " -"; for example, short
                // code "AB" gives "AB -".
                hm.setText(shortCode + " -");
                actvProduct.setText("");

                hideSoftKeyboard(getActivity());

                // The stock card stays hidden until a product is picked, because it shows that
                // product's stock.
                cv1.setVisibility(View.GONE);
                // ProductList runs only with a network connection; otherwise the product dropdown
                // keeps its earlier list.
                if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    new ProductList().execute();
                }

            }
        });
        actvProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check only warns. Tapping the product field before a company is chosen
                // shows a toast, and the touch listener below still opens the dropdown.
                if (compnaycode.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "First Select Company.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        actvProduct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actvProduct.showDropDown();
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return false;
            }
        });
        actvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a product stores its id and name, tints the colour swatch, shows the
                // card and fetches stock for the company and product pair.
                ProductListPojo product = (ProductListPojo) parent.getAdapter().getItem(position);
                id_stock = product.getId().toString();
                Stock.this.product = product.getPname().toString();
                hideSoftKeyboard(getActivity());

                // A colour code of "null" leaves the swatch at its previous colour. Any other
                // value goes to Color.parseColor, which accepts forms such as "#RRGGBB".
                if (!product.getColorCode().equalsIgnoreCase("null")) {
                    // This cast requires the swatch's background to be a GradientDrawable;
                    // setColor changes that drawable in place.
                    GradientDrawable bgShape = (GradientDrawable) productColor.getBackground();
                    String color = product.getColorCode();
                    bgShape.setColor(Color.parseColor(color));
                }
                // The card header joins the two names; for example, company "Alpha" and product
                // "Red" give "Alpha - Red". The quantity box is cleared so each product starts
                // empty.
                stockDetail.setText(company + " - " + product.getPname().toString());
                cv1.setVisibility(View.VISIBLE);
                et1.setText("");
                if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    new GetStock().execute();
                }
            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!et1.getText().toString().equalsIgnoreCase("")) {
                    // Integer.valueOf parses the typed text; for example, "5" gives 5.
                    quantity = Integer.valueOf(et1.getText().toString());
                }

                // Checks for duplicates by product name, ignoring case, against each basket line.
                // The result goes to TinyDB as "addorder", set to "false" on the first match and
                // to "true" otherwise. With an empty basket the loop body never runs, so the value
                // left by earlier clicks is read below.
                for (int i = 0; i < stockOrder.size(); i++) {
                    if (stockOrder.size() > 0) {
                        if (product.equalsIgnoreCase(stockOrder.get(i).getProduct())) {
                            db.putString("addorder", "false");
                            break;
                        } else {
                            db.putString("addorder", "true");
                        }
                    } else {
                        db.putString("addorder", "true");
                    }
                }
                // Checks run in this order and only the first failure is reported: company,
                // product, quantity text, then the duplicate flag.
                if (company.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Select Company Name.", Toast.LENGTH_SHORT).show();
                } else if (product.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Select Product Name.", Toast.LENGTH_SHORT).show();
                } else if (et1.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Enter Your Order Quantity.", Toast.LENGTH_SHORT).show();
                } else if (db.getString("addorder").equalsIgnoreCase("false")) {
                    Snackbar snackbar = Snackbar
                            .make(llCom, "You have already add this item please delete and Re-order it.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    // After the warning the flag is set back to "true", so the next click starts
                    // from a clean state.
                    db.putString("addorder", "true");
                } else {

                    // Both buttons get null listeners here. The real handlers are attached in
                    // onShow, where getButton returns the buttons; because those handlers replace
                    // the default ones, a click no longer dismisses the dialog by itself.
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle("Stock Order");
                    dialogBuilder.setPositiveButton(R.string.adpositive, null);
                    dialogBuilder.setNegativeButton(R.string.adnegative, null);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.fd_stockorder, null);
                    dialogBuilder.setView(dialogView);

                    lv = (ListView) dialogView.findViewById(R.id.lv);
                    fab = (FloatingActionButton) dialogView.findViewById(R.id.fab);
                    final AlertDialog mAlertDialog = dialogBuilder.create();

                    // Each line keeps the company and product names for display and sharing, and
                    // the product id and quantity for the order post.
                    StockOrderPojo stockOrderPojo = new StockOrderPojo();
                    stockOrderPojo.setCompany(company);
                    stockOrderPojo.setProduct(product);
                    stockOrderPojo.setQuantity(quantity);
                    stockOrderPojo.setProductId(id_stock);
                    stockOrder.add(stockOrderPojo);

                    if (stockOrder.size() > 0) {
                        // A new adapter over the whole basket, so the dialog lists every line
                        // added so far, not only the new one.
                        StockOrderAdap adapter = new StockOrderAdap(getActivity(), stockOrder);
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        lv.setVisibility(View.GONE);
                    }

                    actvComp.requestFocus();

                    // Adding Touch Listener to make Scrollview work if ListView have larger data
                    lv.setOnTouchListener(new ListView.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                            // Handle ListView touch events.
                            v.onTouchEvent(event);
                            // Returning true marks the touch as consumed after the list has
                            // already handled it itself.
                            return true;

                        }
                    });

                    // The fab closes the basket dialog, clears both fields and hides the card, but
                    // keeps stockOrder, so the user can pick another product and add more lines.
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAlertDialog.dismiss();
                            actvComp.setText("");
                            actvProduct.setText("");
                            cv1.setVisibility(View.GONE);
                        }
                    });

                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Positive button: after a yes in the confirmation dialog, the basket
                            // is converted to element and posted through Order().
                            Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    // The confirmation uses a separate framework AlertDialog. Only
                                    // its yes button acts; no does nothing and leaves the basket
                                    // dialog open.
                                    new android.app.AlertDialog.Builder(getActivity())
                                            .setTitle("Confirm Order")
                                            .setMessage("Are you sure you want to place the order?")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Each basket line becomes a product id plus
                                                    // quantity, and the list is turned into a Gson
                                                    // JsonArray in element. stockOrderSend is
                                                    // cleared once element is built, so the next
                                                    // confirmation does not repeat these lines, sent
                                                    // or not.
                                                    for (int i = 0; i < stockOrder.size(); i++) {
                                                        StockOrderSend stockOrderSend1 = new StockOrderSend();
                                                        stockOrderSend1.setProdId(stockOrder.get(i).getProductId());
                                                        stockOrderSend1.setQuantity(stockOrder.get(i).getQuantity());
                                                        stockOrderSend.add(stockOrderSend1);
                                                    }
                                                    // Gson serialises each StockOrderSend object through
                                                    // that class's own fields, so the JSON names come
                                                    // from that class.
                                                    Gson gson = new GsonBuilder().create();
                                                    element = gson.toJsonTree(stockOrderSend).getAsJsonArray();
                                                    stockOrderSend.clear();
                                                    Log.e("Element Value", element.toString());

                                                    // The basket dialog closes and both fields clear
                                                    // before the post is sent; stockOrder itself is
                                                    // replaced only when Order() reports success.
                                                    mAlertDialog.dismiss();
                                                    actvComp.setText("");
                                                    actvProduct.setText("");

                                                    // An empty basket shows a message instead of
                                                    // posting.
                                                    if (stockOrder.size() == 0) {
                                                        Snackbar snackbar = Snackbar
                                                                .make(llCom, "Please add minimum one order.", Snackbar.LENGTH_LONG);
                                                        snackbar.show();
                                                    } else {
                                                        if (!AppConstant.isNetworkAvailable(getActivity())) {
                                                            AppConstant.showNetworkError(getActivity());
                                                        } else {
                                                            try {
                                                                // Both checked exceptions come from building the
                                                                // request body; they are printed, and the order is
                                                                // not sent.
                                                                Order();
                                                            } catch (JSONException e1) {
                                                                e1.printStackTrace();
                                                            } catch (UnsupportedEncodingException e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }
                            });

                            // Negative button: after the same confirmation prompt, the basket is
                            // shared as text through a send intent instead of being posted.
                            Button n = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            n.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                            n.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    new android.app.AlertDialog.Builder(getActivity())
                                            .setTitle("Confirm Order")
                                            .setMessage("Are you sure you want to place the order?")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    mAlertDialog.dismiss();
                                                    // The text list and the joined string are rebuilt
                                                    // from scratch each time, so repeated shares do not
                                                    // duplicate lines.
                                                    selectedOrder.clear();
                                                    orderList = "";
                                                    for (int i = 0; i < stockOrder.size(); i++) {
                                                        // Each line is company, product and quantity; for
                                                        // example, "Alpha", "Red" and 5 give "Alpha Red *(5
                                                        // Pcs.)*" followed by a newline.
                                                        selectedOrder.add(stockOrder.get(i).getCompany() + " " + stockOrder.get(i).getProduct() + " *(" +
                                                                stockOrder.get(i).getQuantity() + " Pcs.)*\n");
                                                    }
                                                    for (int j = 0; j < selectedOrder.size(); j++) {
                                                        orderList += selectedOrder.get(j);
                                                    }
                                                    if (stockOrder.size() == 0) {
                                                        Toast.makeText(getActivity(), "Please select atlist one order.", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // The message is the stored company name, the user's
                                                        // first and last names, today's date as dd/MM/yyyy,
                                                        // a blank line, then the basket lines.
                                                        Calendar c = Calendar.getInstance();
                                                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                                        String formattedDate = df.format(c.getTime());
                                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                                        intent.setType("text/plain");
                                                        // setPackage limits the intent to a single installed
                                                        // app package. The chooser uses the message text as
                                                        // its title.
                                                        intent.setPackage("com.whatsapp");
                                                        String text = db.getString("companyname") + "\n" + db.getString("firstnameLogin") + " " + db.getString("lastnameLogin") + "\n" + formattedDate + "\n\n" + orderList;
                                                        if (intent != null) {
                                                            intent.putExtra(Intent.EXTRA_TEXT, text);
                                                            startActivity(Intent.createChooser(intent, text));
                                                            cv1.setVisibility(View.GONE);
                                                            // After sharing, the basket and its text lines are
                                                            // replaced by new empty lists, so the next order
                                                            // click starts a new basket.
                                                            stockOrder = new ArrayList<StockOrderPojo>();
                                                            selectedOrder = new ArrayList<String>();
                                                        } else {
                                                            Toast.makeText(getActivity(), "App not found", Toast.LENGTH_SHORT).show();
                                                        }
                                                        mAlertDialog.dismiss();
                                                        actvComp.setText("");
                                                        actvProduct.setText("");
                                                    }
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }
                            });
                        }
                    });
                    // show() runs the onShow listener above, which attaches the button handlers.
                    mAlertDialog.show();
                }
            }
        });

        // Starts the chain UserInfo, then CompanyList, then GetNews. With no network none of them
        // run and only the error is shown.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new UserInfo().execute();
        }

    }

    /**
     * Posts the basket as JSON: userId from TinyDB, terminal as the Wi-Fi address, and element as
     * orderDetail, with the stored access token sent as a Bearer header. element must be built
     * before this is called, as the confirmation handler does. The call returns at once, and the
     * handler below reacts to the reply.
     */
    public void Order() throws JSONException, UnsupportedEncodingException {
        dialog.show();

        JSONStringer jsonStringer = new JSONStringer()
                .object()
                .key("userId").value(db.getString("useridLogin"))
                .key("terminal").value(terminal)
                .key("orderDetail").value(element)
                .endObject();

        AsyncHttpClient client = new AsyncHttpClient();
        // The body is encoded as UTF-8 text and sent with content type application/json.
        StringEntity entity = new StringEntity(jsonStringer.toString(), "UTF-8");
        client.addHeader("Authorization", "Bearer " + db.getString("accessToken"));
        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "order", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("Order API", response.toString());
                try {
                    // Success means a "key" of "true", in any case. The server's "value" text is
                    // then shown, the card hidden and the basket replaced by an empty list. A
                    // missing key or any other value shows a generic error and keeps the basket.
                    if (response.has("key")) {
                        if (response.getString("key").equalsIgnoreCase("true")) {
                            String value = response.getString("value");
                            Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                            cv1.setVisibility(View.GONE);
                            stockOrder = new ArrayList<StockOrderPojo>();
                        } else {
                            Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (Exception e1) {
                    dialog.dismiss();
                    e1.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("Order API", responseString.toString());
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard, using the window token of whichever view in the activity holds
     * focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * True only when CALL_PHONE has been granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same request. When the system says a rationale should be shown, a
     * long toast explaining the permission comes first.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
            Toast.makeText(getActivity().getApplicationContext(), "Call Phone permission allows us to Call Phone.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Loads the font from assets and applies it to the stock labels, the order button and both
     * dropdowns. All those views must be bound first.
     */
    void Applyfont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        stockcom.setTypeface(typeFace);
        rate.setTypeface(typeFace);
        tvQuantity.setTypeface(typeFace);
        stockcom1.setTypeface(typeFace);
        rate1.setTypeface(typeFace);
        tvQuantity1.setTypeface(typeFace);
        order.setTypeface(typeFace);
        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        actvComp.setTypeface(typeFace);
        actvProduct.setTypeface(typeFace);
        stockDetail.setTypeface(typeFace);
    }

    /**
     * Last step of the startup chain: fetches the news line for the marquee, then closes the
     * shared progress dialog.
     */
    private class GetNews extends AsyncTask<Void, Void, Void> {
        String key, text;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());

            try {
                // As used here, sendGetReq returns the HTTP status as text at index 0 and the
                // response body at index 1.
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetNews");

                Log.e("GetNews Url", VivekTexTileServer.BASE_URL1 + "GetNews");

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                // On a 200 response, "value" holds Base64 text; it is decoded to bytes and read as
                // UTF-8 into text.
                if (responseCode == 200) {
                    key = jsonObject.getString("key");
                    marquee = jsonObject.getString("value");
                    byte[] data = Base64.decode(marquee, Base64.DEFAULT);
                    text = new String(data, "UTF-8");

                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // key stays null when the request failed or the status was not 200. The resulting
                // NullPointerException falls into the catch, which closes the progress dialog; any
                // other key closes it below.
                if (key.equalsIgnoreCase("true")) {
                    // The marquee gets a bundled font first and then the decoded text.
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Shruti Bold.ttf");
                    tv.setTypeface(font);
                    tv.setText(text);
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches current stock and rate for the selected company and product for this user, and fills
     * the stock card.
     */
    private class GetStock extends AsyncTask<Void, Void, Void> {
        String key, value;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());

            try {
                // The path is stock/ followed by the company id, product id and user id, so both
                // dropdowns must have been used first.
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "stock/"
                        + compnaycode + "/" + id_stock + "/" + db.getString("useridLogin"));

                Log.e("GetStock Url", VivekTexTileServer.BASE_URL1 + "stock/" + compnaycode
                        + "/" + id_stock + "/" + db.getString("useridLogin"));

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                // key and value are read for any status, so a server message can be shown when key
                // is not "true". On a 200 response, value is read again as an object holding
                // currStock, rateBy and srate.
                key = jsonObject.getString("key");
                value = jsonObject.getString("value");
                if (responseCode == 200) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("value");
                    stock = jsonObject1.getInt("currStock");
                    rateBy = jsonObject1.getString("rateBy");
                    srate = jsonObject1.getString("srate");
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // If the request failed, key is null; the resulting NullPointerException goes to
                // the catch, which closes the dialog without updating the card.
                if (key.equalsIgnoreCase("true")) {
                    tv1.setText("" + stock);

                    // Zero or negative stock gets a red background and anything above zero gets
                    // green; for example, 0 shows red and 12 shows green.
                    if (stock <= 0) {
                        tv1.setBackgroundColor(Color.parseColor("#FF0000"));
                    } else {
                        tv1.setBackgroundColor(Color.parseColor("#008000"));
                    }
                    // A rateBy of "WGHT" is shown as "Kg", giving "(By Kg.)"; any other value is
                    // shown as sent.
                    if (rateBy.equalsIgnoreCase("WGHT")) {
                        rateBy = "Kg";
                    }
                    tv2.setText("" + srate);
                    rate1.setText("(By " + rateBy + ".)");
                } else {
                    Snackbar snackbar = Snackbar
                            .make(llCom, value, Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the products of the company in compnaycode into the product dropdown.
     */
    private class ProductList extends AsyncTask<Void, Void, Void> {
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Emptied on the main thread before the background fetch refills it.
            productList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());

            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "ProductList/" + compnaycode);

                Log.e("Color no url", VivekTexTileServer.BASE_URL1 + "ProductList/" + compnaycode);

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                // On 200, each product's id, colour code, stock values and name are kept as
                // strings. A JSON null becomes the text "null", which the colour check in the
                // product listener looks for.
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        ProductListPojo productListPojo = new ProductListPojo();
                        productListPojo.setId(jsonObject1.getString("id"));
                        productListPojo.setColorCode(jsonObject1.getString("colorCode"));
                        productListPojo.setCurrStock(jsonObject1.getString("currStock"));
                        productListPojo.setMinStock(jsonObject1.getString("minStock"));
                        productListPojo.setPname(jsonObject1.getString("pname"));
                        productList.add(productListPojo);
                    }
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (responseCode == 200) {
                    // The adapter is replaced only when at least one product came back. A
                    // threshold of 1 shows suggestions after one typed character.
                    if (productList.size() > 0) {
                        ProductAdapImage productAdapter = new ProductAdapImage(getActivity(), R.layout.row_company, productList);
                        actvProduct.setThreshold(1);
                        actvProduct.setAdapter(productAdapter);
                        productAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of the startup chain: loads all companies into the company dropdown, then starts
     * GetNews.
     */
    private class CompanyList extends AsyncTask<Void, Void, Void> {
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            compnayList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());

            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CompanyList");

                Log.e("CompanyList url", VivekTexTileServer.BASE_URL1 + "CompanyList");

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                // Each company keeps its id, logo file name, name and short code as strings; the
                // company listener reads all four.
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        CompanyListPojo companyListPojo = new CompanyListPojo();
                        companyListPojo.setId(jsonObject1.getString("id"));
                        companyListPojo.setLogo(jsonObject1.getString("logo"));
                        companyListPojo.setName(jsonObject1.getString("name"));
                        companyListPojo.setShortCode(jsonObject1.getString("shortCode"));
                        compnayList.add(companyListPojo);
                    }
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Only a 200 response moves on to GetNews, leaving the progress dialog open for
                // that task.
                if (responseCode == 200) {
                    if (compnayList.size() > 0) {
                        CompanyAdapImage companyAdapter = new CompanyAdapImage(getActivity(), R.layout.row_company, compnayList);
                        actvComp.setThreshold(1);
                        actvComp.setAdapter(companyAdapter);
                        companyAdapter.notifyDataSetChanged();
                    }
                    // GetNews only runs after a 200 company list; any other status closes the
                    // progress dialog here.
                    if (!AppConstant.isNetworkAvailable(getActivity())) {
                        AppConstant.showNetworkError(getActivity());
                    } else {
                        new GetNews().execute();
                    }
                } else {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the startup chain: loads the profile of the stored aspUserIdLogin and copies
     * each field into TinyDB, where the share message later reads companyname.
     */
    private class UserInfo extends AsyncTask<Void, Void, Void> {
        int responseCode;
        String key;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "UserInfo/" + db.getString("aspUserIdLogin"));
                Log.e("UserInfo url", VivekTexTileServer.BASE_URL1 + "UserInfo/" + db.getString("aspUserIdLogin"));
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                // key is read only on a 200 response, so any other status leaves it null.
                if (responseCode == 200) {

                    key = jsonObject.getString("key");

                    JSONArray jsonArray = jsonObject.getJSONArray("value");

                    // Every array entry writes the same keys, so when there are several entries
                    // the last one wins.
                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(n);

                        db.putString("firstname", jsonObject1.getString("firstname"));
                        db.putString("lastname", jsonObject1.getString("lastname"));
                        db.putString("userid", jsonObject1.getString("userid"));
                        db.putString("profilePicture", jsonObject1.getString("profilePicture"));
                        db.putString("aspUserId", jsonObject1.getString("aspUserId"));
                        db.putString("phoneNo", jsonObject1.getString("phoneNo"));
                        db.putString("adresss", jsonObject1.getString("adresss"));
                        db.putString("landmark", jsonObject1.getString("landmark"));
                        db.putString("city", jsonObject1.getString("city"));
                        db.putString("state", jsonObject1.getString("state"));
                        db.putString("pincode", jsonObject1.getString("pincode"));
                        db.putString("companyname", jsonObject1.getString("companyname"));
                        db.putString("gender", jsonObject1.getString("gender"));
                        db.putString("birthdate", jsonObject1.getString("birthdate"));
                        db.putString("email", jsonObject1.getString("email"));
                    }
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Only a key of "true" moves on to CompanyList, leaving the progress dialog open
                // for that task. Any other key shows a toast and closes the dialog, and a null key
                // reaches the catch, which also closes it.
                if (key.equalsIgnoreCase("true")) {
                    if (!AppConstant.isNetworkAvailable(getActivity())) {
                        AppConstant.showNetworkError(getActivity());
                    } else {
                        new CompanyList().execute();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something Went To Wrong.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

}
