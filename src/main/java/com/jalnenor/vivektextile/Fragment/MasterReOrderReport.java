/*
 * Shows a re-order list for one company fetched from the server, lets the user narrow it by
 * product name or switch company, and shares a stored order list as plain text. onActivityCreated
 * binds the views and starts two tasks. CompanyList fills the company autocomplete. ReOrder
 * replaces the reorder rows for the current compnaycode. Picking a company stores its id in
 * compnaycode and starts ReOrder again. The product filter and the list display both read reorder.
 * The share icon works from a list kept in TinyDB, not from these rows.
 */
package com.jalnenor.vivektextile.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapText;
import com.jalnenor.vivektextile.Adapter.ReOrderAdap;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.Pojo.ReOrderPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterReOrderReport extends Fragment {

    ListView lvReorder;
    AutoCompleteTextView actvComp;
    EditText etProduct;
    CustomProgressDialog dialog;
    ArrayList<CompanyListPojo> compnayList;
    ArrayList<ReOrderPojo> reorder;
    /**
     * Written in ReOrder's background step and read in its onPostExecute; CompanyList declares its
     * own field of the same name, so the two tasks' statuses do not mix.
     */
    int responseCode;
    /**
     * Used in the first ReOrder request before any company is picked; afterwards it holds the id
     * of the last picked company.
     */
    String compnaycode = "1";

    TextView txtNoRecord;

    TinyDB db;

    /**
     * Rebuilt from empty on each share click by joining the entries of orderList1.
     */
    String orderList = "";
    private ArrayList<String> orderList1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reorder, container, false);

        return view;
    }

    TextView tv1,tv2,tv3,tv4,tv5;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar views are static fields of MainActivity, so each fragment sets the title and
        // which icons show when it attaches.
        MainActivity.toolbar_title.setText("Re-Order Report");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.VISIBLE);
        MainActivity.refresh.setVisibility(View.GONE);
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());
        compnayList = new ArrayList<CompanyListPojo>();
        reorder = new ArrayList<ReOrderPojo>();
        // getView() is usable here because onCreateView has already returned the inflated reorder
        // layout.
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        etProduct = (EditText) getView().findViewById(R.id.etProduct);
        actvComp = (AutoCompleteTextView) getView().findViewById(R.id.actvComp);

        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);
        // Must run after the eight views above are bound, since it sets the typeface on each of
        // them.
        Applyfont();


        // Without a network neither task starts, so the dropdown and the list stay empty until the
        // fragment is created again.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            // Both tasks start together and share one progress dialog. Each dismisses it when
            // its reply has been handled or on an exception.
            new CompanyList().execute();
            new ReOrder().execute();
        }


        actvComp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opening the dropdown on touch lists the companies without typing; returning
                // false lets the view still handle the touch for focus and the cursor.
                actvComp.showDropDown();

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                return false;
            }
        });


        actvComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the clicked position, which refers to the
                // dropdown's current, possibly filtered, entries rather than to compnayList.
                CompanyListPojo s = (CompanyListPojo) parent.getAdapter().getItem(position);
                // The new id becomes the last path segment of the next ReOrderList request, for
                // example id 3 gives ReOrderList/3.
                compnaycode = s.getId().toString();

                hideSoftKeyboard(getActivity());

                if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    new ReOrder().execute();
                }
            }
        });


        etProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");

                // Matching is a case-insensitive substring test on the product name, so "cot"
                // matches "Cotton Blue". Empty text matches every row, because contains("") is
                // true, so clearing the field shows the full list again.
                String text = s.toString().toLowerCase();
                List<ReOrderPojo> filteredList = new ArrayList<ReOrderPojo>();
                for (int i = 0; i < reorder.size(); ++i) {
                    String pname = reorder.get(i).getPname().toLowerCase();
                    if (pname.contains(text)) {
                        filteredList.add(reorder.get(i));
                    }
                }

                if (filteredList.size() > 0) {
                    lvReorder.setVisibility(View.VISIBLE);
                    txtNoRecord.setVisibility(View.GONE);
                    // A new adapter is built over the filtered copy while reorder itself is
                    // untouched, so each keystroke filters from the last fetched rows.
                    ReOrderAdap adapter = new ReOrderAdap(getActivity(), filteredList);
                    lvReorder.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no match the list is hidden and the no-record text shown instead.
                    txtNoRecord.setVisibility(View.VISIBLE);
                    lvReorder.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The back icon is shared through MainActivity, so this listener replaces whichever one an
        // earlier screen set; here it returns to More.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More fr = new More();
                ((MainActivity) getActivity()).changeFragment(fr);
            }
        });




        MainActivity.ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entries stored under the key compList are joined with no separator, in
                // stored order.
                orderList1 = db.getList("compList");

                orderList = "";
                for (int i = 0; i < orderList1.size(); i++) {
                    orderList += orderList1.get(i);
                }

                // The text is empty when the stored list has no entries or only empty strings.
                if (orderList.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Select Atlist One Order", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar c = Calendar.getInstance();
                    // Two-digit day and month, four-digit year, separated by slashes.
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    String formattedDate = df.format(c.getTime());
                    Intent msgIntent = new Intent(Intent.ACTION_SEND);
                    msgIntent.setType("text/plain");
                    // Setting the package limits the share to that one app; the chooser title is
                    // the message text itself.
                    msgIntent.setPackage("com.whatsapp");
                    // Message layout: a header line, the date line, a blank line, then the joined
                    // orders.
                    String text = "Order From Acme Traders\n" + formattedDate + "" + "\n\n" + orderList;

                    if (msgIntent != null) {

                        msgIntent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(msgIntent, text));
                    } else {
                        Toast.makeText(getActivity(), "App not found", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }


    /**
     * Fetches the re-order rows for the current compnaycode and puts them on screen.
     */
    private class ReOrder extends AsyncTask<Void, Void, Void> {
        // Filled in the background; reorder, which the shown list and the filter read, changes
        // only on the UI thread.
        private final List<ReOrderPojo> rows = new ArrayList<ReOrderPojo>();

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                // sendGetReq returns the status code as text at index 0 and the body at index 1; a
                // status that is not a number makes parseInt throw, which the catch below handles.
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "ReOrderList/"+compnaycode);

                Log.e("ReOrder Url",VivekTexTileServer.BASE_URL1 + "ReOrderList/"+compnaycode);

                responseCode = Integer.parseInt(json[0]);

                String value = json[1];

                if (responseCode == 200) {

                    // The body must be a JSON object holding a "value" array. Each element needs
                    // all seven keys, else getString or getInt throws and ends the loop;
                    // responseCode is already 200 by then, so the rows parsed before that point
                    // are still shown.
                    JSONArray array1 = new JSONObject(value).getJSONArray("value");


                    for (int i = 0; i < array1.length(); i++) {
                        ReOrderPojo replist = new ReOrderPojo();
                        JSONObject object1 = array1.getJSONObject(i);

                        replist.setId(object1.getString("id"));
                        replist.setColorCode(object1.getString("colorCode"));
                        // Both stock fields are read as ints, so a non-numeric value throws here.
                        replist.setCurrStock(object1.getInt("currStock"));
                        replist.setMinStock(object1.getInt("minStock"));
                        replist.setPname(object1.getString("pname"));
                        replist.setOrderContact(object1.getString("orderContact"));
                        replist.setMsgProdname(object1.getString("msgProdname"));

                        rows.add(replist);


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

                // Only a 200 status updates the list; the dialog is dismissed on any status.
                if (responseCode == 200) {
                    // The rows replace the earlier ones, so a refetch after a company pick does not
                    // append to them.
                    reorder.clear();
                    reorder.addAll(rows);

                    // A 200 reply with an empty array shows the no-record text.
                    if (reorder.size() > 0) {
                        lvReorder.setVisibility(View.VISIBLE);
                        txtNoRecord.setVisibility(View.GONE);
                        ReOrderAdap adapter = new ReOrderAdap(getActivity(), reorder);
                        lvReorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);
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
     * Fetches the company list once per onActivityCreated and binds it to the autocomplete.
     */
    private class CompanyList extends AsyncTask<Void, Void, Void> {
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
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CompanyList");

                Log.e("CompanyList url",VivekTexTileServer.BASE_URL1 + "CompanyList");

                this.responseCode = Integer.parseInt(json[0]);

                JSONObject jsonObject = new JSONObject(json[1]);

                JSONArray array = null;

                if (responseCode == 200) {

                    array = jsonObject.getJSONArray("value");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CompanyListPojo company = new CompanyListPojo();
                        company.setId(object.getString("id"));
                        company.setLogo(object.getString("logo"));
                        company.setName(object.getString("name"));
                        company.setShortCode(object.getString("shortCode"));

                        // compnayList is never cleared, and it is appended to only here, from the
                        // background thread.
                        compnayList.add(company);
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


                    if (compnayList.size() > 0) {
                        CompanyAdapText adapter = new CompanyAdapText(getActivity(), R.layout.spinner_row, compnayList);
                        // A threshold of 1 means typed text starts filtering suggestions from the
                        // first character.
                        actvComp.setThreshold(1);
                        actvComp.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Shows the first company's String.valueOf text in the field; this does
                        // not change compnaycode, so the first ReOrder request still uses "1".
                        actvComp.setText(""+String.valueOf(compnayList.get(0)));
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
     * Hides the keyboard by passing the window token of the view that currently has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity
                .INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Loads the font from assets on each call and applies it to the eight bound text views.
     */
    void Applyfont() {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/AmpleSoft Medium.otf");

        txtNoRecord.setTypeface(face);
        etProduct.setTypeface(face);
        actvComp.setTypeface(face);
        tv1.setTypeface(face);
        tv2.setTypeface(face);
        tv3.setTypeface(face);
        tv4.setTypeface(face);
        tv5.setTypeface(face);

    }
}
