/*
 * Shows one company's products in a list, with a company picker and a text filter over product
 * names. On start, when the network check passes, CompanyList fills the picker and ProductList
 * loads the products of the company code held in compnaycode. Picking a company stores its id in
 * that field and reruns ProductList. The filter reads the productList field that ProductList
 * replaces on the UI thread. Both tasks show and dismiss the one dialog field. The floating add
 * button and the toolbar back arrow switch MainActivity to other fragments.
 */
package com.jalnenor.vivektextile.Fragment;

import android.app.Activity;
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

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapText;
import com.jalnenor.vivektextile.Adapter.ProductAdapMaster;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.Pojo.ProductListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterProduct extends Fragment {
    CustomProgressDialog dialog;
    ListView lvReorder;
    TextView txtNoRecord;
    FloatingActionMenu menu_float;
    FloatingActionButton fab_add;
    AutoCompleteTextView actvComp;
    /**
     * Filled only by CompanyList in the background and then handed to the picker's adapter.
     */
    ArrayList<CompanyListPojo> compnayList;
    /**
     * Holds the last successful product response. The name filter searches it, and the unfiltered
     * list is built from it.
     */
    List<ProductListPojo> productList;
    EditText etProduct;
    TinyDB db;
    TextView tv1, tv2, tv3, tv4;
    /**
     * Company id sent as the last path segment of the product request. It starts at "1", so the
     * first load asks for that company before the user picks one.
     */
    String compnaycode = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false attaches nothing here, because the fragment machinery adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.productmaster, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These toolbar views are static fields of MainActivity. Each screen sets them for itself,
        // so this screen's title, back arrow and hidden buttons last until another fragment
        // changes them.
        MainActivity.toolbar_title.setText("Product Master");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());
        compnayList = new ArrayList<CompanyListPojo>();
        productList = new ArrayList<>();
        // getView() is usable here because onCreateView has already returned the inflated layout.
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        etProduct = (EditText) getView().findViewById(R.id.etProduct);
        actvComp = (AutoCompleteTextView) getView().findViewById(R.id.actvComp);
        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        // Must run after the lookups above, since it sets the font on those fields and would
        // dereference null before them.
        Applyfont();
        // With no network, neither request starts. The list and picker stay empty until the user
        // picks a company while online.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new CompanyList().execute();
            new ProductList().execute();
        }
        // Opening the dropdown on touch shows all suggestions without typing. Resize mode shrinks
        // the window for the keyboard, so the dropdown is not hidden behind it.
        actvComp.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                actvComp.showDropDown();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Returning false lets the touch still reach the view's own handling, so focus and
                // the cursor work as usual.
                return false;
            }

        });
        actvComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CompanyListPojo comp = (CompanyListPojo) parent.getAdapter().getItem(position);
                // The next ProductList reads this field in doInBackground. Picking a company whose
                // id is "3" requests BASE_URL1 + "ProductList/3".
                compnaycode = String.valueOf(comp.getId().toString());
                hideSoftKeyboard(getActivity());
                if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    new ProductList().execute();
                }
            }
        });
        etProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");
                // Lower-casing both sides makes the match case-insensitive. Typing "Silk" keeps a
                // product named "Raw silk red".
                String text = s.toString().toLowerCase();
                List<ProductListPojo> filteredList = new ArrayList<ProductListPojo>();
                // An empty string is contained in every name, so clearing the box shows the whole
                // productList again.
                for (int i = 0; i < productList.size(); i++) {
                    final String stext = productList.get(i).getPname().toLowerCase();
                    if (stext.contains(text) == true) {
                        filteredList.add(productList.get(i));
                    }
                }
                // The filter builds a new adapter on every change, so the list only ever shows the
                // current filtered copy. productList itself is never narrowed.
                ProductAdapMaster adapter = new ProductAdapMaster(getActivity(), filteredList);
                lvReorder.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        menu_float = (FloatingActionMenu) getView().findViewById(R.id.menu_float);
        fab_add = (FloatingActionButton) getView().findViewById(R.id.fab_addUpdation);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes "0" under the "productid" key in TinyDB before opening the registration
                // fragment, replacing whatever value that key held.
                db.putString("productid", "0");
                ProductRegistartion productRegistartion = new ProductRegistartion();
                ((MainActivity) getActivity()).changeFragment(productRegistartion);
            }
        });
        // Replaces the listener on the shared back arrow, so while this screen is shown, back
        // leads to the More fragment.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });
    }

    /**
     * Closes the keyboard for whichever view currently has focus in the given activity. It is
     * called after a company is picked.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Loads one company's products. JSON is parsed off the UI thread into rows, and only
     * onPostExecute publishes them.
     */
    private class ProductList extends AsyncTask<Void, Void, Void> {
        int responseCode;
        // Filled in the background; productList, which the shown list and the filter read,
        // changes only on the UI thread.
        private final List<ProductListPojo> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                // response[0] carries the HTTP status as text and response[1] the body, as the
                // parsing below reads them.
                String[] response = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "ProductList/"+compnaycode);
                Log.e("Color no url", VivekTexTileServer.BASE_URL1 + "ProductList/"+compnaycode);
                // If the request or this parse throws, responseCode keeps its default 0.
                // onPostExecute then leaves the current list untouched.
                responseCode = Integer.parseInt(response[0]);
                // The body is parsed before the status check, so a non-JSON body throws into the
                // catch and no rows are added.
                JSONObject jsonmainobject = new JSONObject(response[1]);
                if (responseCode == 200) {
                    JSONArray jsonarray = jsonmainobject.getJSONArray("value");
                    for (int c = 0; c < jsonarray.length(); c++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(c);
                        ProductListPojo pojo = new ProductListPojo();
                        pojo.setId(jsonobject.getString("id"));
                        // A JSON null read with getString comes back as the text "null", which is
                        // shown as "N/A".
                        if (jsonobject.getString("colorCode").equalsIgnoreCase("null"))
                            pojo.setColorCode("N/A");
                        else
                            pojo.setColorCode(jsonobject.getString("colorCode"));
                        pojo.setCurrStock(jsonobject.getString("currStock"));
                        pojo.setMinStock(jsonobject.getString("minStock"));
                        pojo.setPname(jsonobject.getString("pname"));
                        // Only the value "true" in any letter case becomes "Active". Any other
                        // value becomes "Deactive".
                        if (jsonobject.getString("isActive").equalsIgnoreCase("true"))
                            pojo.setIsActive("Active");
                        else
                            pojo.setIsActive("Deactive");
                        rows.add(pojo);
                    }
                }
            } catch (Exception ex) {
                dialog.dismiss();
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A non-200 status skips the list update but still reaches the dismiss below.
                if (responseCode == 200) {
                    // The list then holds only the products of the current request.
                    productList.clear();
                    productList.addAll(rows);
                    // An empty but successful response shows the no-record text instead of
                    // building an adapter.
                    if (productList.size()>0) {
                        txtNoRecord.setVisibility(View.GONE);
                        ProductAdapMaster adapter = new ProductAdapMaster(getActivity(), productList);
                        lvReorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        txtNoRecord.setVisibility(View.VISIBLE);
                    }
                }
                dialog.dismiss();
            } catch (Exception ex) {
                dialog.dismiss();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads all companies once into compnayList. On success, it attaches them to the picker.
     */
    private class CompanyList extends AsyncTask<Void, Void, Void> {
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] response = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CompanyList");
                Log.e("CompanyList url", VivekTexTileServer.BASE_URL1 + "CompanyList");
                // Same status and body convention as ProductList. A failed parse leaves
                // responseCode at 0, so the picker is not set up.
                responseCode = Integer.parseInt(response[0]);
                JSONObject jsonmainobject = new JSONObject(response[1]);
                if (responseCode == 200) {
                    JSONArray jsonarray = jsonmainobject.getJSONArray("value");
                    for (int c = 0; c < jsonarray.length(); c++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(c);
                        CompanyListPojo pojo = new CompanyListPojo();
                        pojo.setId(jsonobject.getString("id"));
                        pojo.setLogo(jsonobject.getString("logo"));
                        pojo.setName(jsonobject.getString("name"));
                        pojo.setShortCode(jsonobject.getString("shortCode"));
                        // Rows are appended to compnayList directly from the background thread.
                        // The list is handed to the adapter only in onPostExecute, after the loop
                        // ends.
                        compnayList.add(pojo);
                    }
                }
            } catch (Exception ex) {
                dialog.dismiss();
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (responseCode == 200) {
                    if (compnayList.size()>0) {
                        CompanyAdapText companyAdapText = new CompanyAdapText(getActivity(), R.layout.spinner_row, compnayList);
                        // A threshold of 1 means suggestions appear after a single typed
                        // character.
                        actvComp.setThreshold(1);
                        actvComp.setAdapter(companyAdapText);
                        // Fills the box with the first company's string form. It does not change
                        // compnaycode, which only an item click updates.
                        actvComp.setText(""+compnayList.get(0));
                        companyAdapText.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            } catch (Exception ex) {
                dialog.dismiss();
                ex.printStackTrace();
            }
        }
    }

    void Applyfont() {
        // The font file is loaded from the app's assets folder by this exact path. A different
        // file name would make createFromAsset fail here.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        txtNoRecord.setTypeface(font);
        etProduct.setTypeface(font);
        actvComp.setTypeface(font);
        tv1.setTypeface(font);
        tv2.setTypeface(font);
        tv3.setTypeface(font);
        tv4.setTypeface(font);
    }
}
