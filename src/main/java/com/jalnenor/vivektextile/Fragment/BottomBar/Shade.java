/*
 * Shows a company picker and a grid of that company's products, both loaded from the server. Once
 * the host activity exists, onActivityCreated binds the views and, if a network is available,
 * starts CompanyList and ProductList. CompanyList fills the picker's drop-down, and ProductList
 * fills the grid for the id held in compnaycode. Picking a company stores its id and logo, reloads
 * the products and swaps the logo image. The two tasks and the picker share the fragment's list
 * fields, the progress dialog and compnaycode, so every load reads and writes these fields rather
 * than task parameters.
 */
package com.jalnenor.vivektextile.Fragment.BottomBar;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapImage;
import com.jalnenor.vivektextile.Adapter.ProductAdapGrid;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.Pojo.ProductListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shade extends Fragment {

    AutoCompleteTextView actvComp;
    CustomProgressDialog dialog;
    /**
     * Filled by CompanyList on a background thread and handed to the picker's adapter; it is
     * cleared at the start of every company load.
     */
    List<CompanyListPojo> compnayList;
    /**
     * Filled by ProductList and shown in the grid; it is cleared before every product request,
     * including the one that follows each company pick.
     */
    List<ProductListPojo> productList;
    ImageView imageCompany;
    GridView gridview;
    /**
     * Logo value of the last picked company; it stays empty until the user picks one.
     */
    String image = "";
    /**
     * Company id placed in the ProductList request path. It starts at "1", so the first grid,
     * requested from BASE_URL1 + "ProductList/1", shows that id's products until the user picks
     * another company.
     */
    String compnaycode = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shade, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar lives in static fields of MainActivity, so each screen sets the title and
        // hides the icons it does not use.
        MainActivity.toolbar_title.setText("Shade");
        MainActivity.ivBack.setVisibility(View.GONE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        // The lists are created here, before any task starts, because each task's onPreExecute
        // clears them.
        compnayList = new ArrayList<>();
        productList = new ArrayList<>();
        dialog = new CustomProgressDialog(getActivity());
        actvComp = (AutoCompleteTextView) getView().findViewById(R.id.actvComp);
        imageCompany = (ImageView) getView().findViewById(R.id.imageCompany);
        gridview = (GridView) getView().findViewById(R.id.gridview);
        // Applyfont styles actvComp, so it must run after the view lookups above.
        Applyfont();
        // Without a network neither task starts; the picker and the grid stay empty and only the
        // error is shown.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new CompanyList().execute();
            new ProductList().execute();
        }

        actvComp.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the full suggestion list on any touch, not only after a character is
                // typed. Returning false lets the view still handle the touch normally, so it
                // gains focus and the keyboard appears.
                actvComp.showDropDown();
                // Resize mode shrinks the window above the keyboard, so the drop-down is not
                // hidden behind it.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return false;
            }
        });

        actvComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter set by CompanyList, so it is cast back to
                // CompanyListPojo.
                CompanyListPojo clp = (CompanyListPojo) parent.getAdapter().getItem(position);
                image = clp.getLogo().toString();
                compnaycode = clp.getId().toString();
                // The products reload for the new id whether or not the logo below can be shown.
                if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    new ProductList().execute();
                }
                // A logo that is empty, or the text "null" (what getString returns for a JSON
                // null), falls back to the bundled drawable.
                if (!image.equalsIgnoreCase("") && !image.equalsIgnoreCase("null")) {
                    try {
                        // Picasso loads the image asynchronously and places it into imageCompany;
                        // the logo value is appended to a fixed base path.
                        Picasso.with(getContext())
                                .load("http://res.cloudinary.com/demo-store/image/upload/v1490264336/" + image)
                                .into(imageCompany);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imageCompany.setImageResource(R.drawable.cone);
                }
            }
        });
    }

    /**
     * Loads the font from the app's assets; only the picker field uses it.
     */
    void Applyfont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        actvComp.setTypeface(typeFace);
    }

    /**
     * Fetches the products for the current compnaycode. doInBackground fills productList off the
     * main thread, and onPostExecute builds the grid adapter on the main thread.
     */
    private class ProductList extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 if the request or the parse throws before it is set, so onPostExecute then only
         * dismisses the dialog.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing runs on the main thread before the request, so products of the previously
            // picked company are dropped.
            productList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "ProductList/" + compnaycode);
                Log.e("Color no url", VivekTexTileServer.BASE_URL1 + "ProductList/" + compnaycode);
                // json[0] holds the HTTP status as text, for example "200", and json[1] holds the
                // body. The body is parsed before the status is checked, so a body that is not a
                // JSON object sends control to the catch block.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jObj = new JSONObject(json[1]);
                if (responseCode == 200) {
                    // Rows are read from the "value" array. A row missing any of the five keys
                    // throws, which ends the loop but keeps the rows already added.
                    JSONArray jsonArray = jObj.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ProductListPojo pojo = new ProductListPojo();
                        pojo.setId(obj.getString("id"));
                        pojo.setColorCode(obj.getString("colorCode"));
                        pojo.setCurrStock(obj.getString("currStock"));
                        pojo.setMinStock(obj.getString("minStock"));
                        pojo.setPname(obj.getString("pname"));
                        productList.add(pojo);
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
                    // An empty list leaves the grid's current adapter in place.
                    if (productList.size() > 0) {
                        ProductAdapGrid adapter = new ProductAdapGrid(getActivity(), productList);
                        gridview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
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
     * Fetches every company and feeds the list to the picker. It runs once per onActivityCreated;
     * picking a company does not repeat it.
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
                // Same response shape as ProductList: status text first, JSON body second.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jObj = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jObj.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        CompanyListPojo pojo = new CompanyListPojo();
                        pojo.setId(obj.getString("id"));
                        pojo.setLogo(obj.getString("logo"));
                        pojo.setName(obj.getString("name"));
                        pojo.setShortCode(obj.getString("shortCode"));
                        compnayList.add(pojo);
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
                        CompanyAdapImage adapter = new CompanyAdapImage(getActivity(), R.layout.row_company, compnayList);
                        // A threshold of 1 makes suggestions appear after one typed character.
                        actvComp.setThreshold(1);
                        actvComp.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Shows the first company's string form in the field. This does not fire
                        // the item click listener, so compnaycode and the logo stay unchanged.
                        actvComp.setText(compnayList.get(0) + "");
                    }
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }

    }
}
