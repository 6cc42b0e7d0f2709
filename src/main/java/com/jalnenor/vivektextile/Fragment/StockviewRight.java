/*
 * Lets a user grant stock-view rights: choose a customer, see that customer's companies, and
 * submit the chosen company ids to the server. The work is split into three AsyncTasks that share
 * the fragment's fields. CustomerList fills the customer suggestions at start; picking a customer
 * sets custId and starts CompanyList, which fills the list view; the submit button builds compList
 * from TinyDB and starts SetStockViewRight. Each task shows the shared progress dialog before its
 * request and dismisses it afterwards, and the later two requests need custId, so the steps must
 * happen in that order.
 */
package com.jalnenor.vivektextile.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapCheck;
import com.jalnenor.vivektextile.Adapter.CustomerAdap;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.Pojo.CustomerPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockviewRight extends Fragment {
    AutoCompleteTextView spCustomer;
    TextView submit;
    ArrayList<CustomerPojo> customer;
    ListView lvReorder;
    /**
     * Filled by CompanyList in the background and bound to lvReorder; it is cleared before each
     * fetch, so picking another customer does not add to the previous companies.
     */
    ArrayList<CompanyListPojo> compnayList;
    /**
     * Replaced on each submit by the ids stored in TinyDB under "compList"; the empty list made at
     * setup is never read.
     */
    private ArrayList<String> compList1;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * custId starts empty, so submit sends nothing until a customer is picked.
     */
    String value,custId="",compList="",terminal="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.stockviewright, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.toolbar_title.setText("Stockview Right");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        db=new TinyDB(getActivity());
        dialog=new CustomProgressDialog(getActivity());
        customer=new ArrayList<>();
        compnayList=new ArrayList<>();
        compList1=new ArrayList<>();
        // The customer fetch starts before the views are found; this works because its results are
        // bound only in onPostExecute, which runs on the main thread after this method has
        // returned.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new CustomerList().execute();
        }
        lvReorder=(ListView)getView().findViewById(R.id.lvReorder);
        spCustomer=(AutoCompleteTextView)getView().findViewById(R.id.spCustomer);
        submit=(TextView)getView().findViewById(R.id.submit);
        Applyfont();
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Wi‑Fi IPv4 address in dotted form, sent as the last path segment of the submit
        // request.
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                More more=new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        // Touching the field opens the full suggestion list without typing, and adjust-resize lets
        // the window shrink for the keyboard; returning false leaves the touch to the view's own
        // handling, so focus and cursor still work.
        spCustomer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                spCustomer.showDropDown();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                return false;
            }
        });

        spCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewGroup, View view, int i, long l) {
                // Reading the item through the adapter keeps position i tied to the row shown,
                // even after typing has filtered the suggestions.
                CustomerPojo selected = (CustomerPojo) viewGroup.getAdapter().getItem(i);
                custId=selected.getCustId().toString();
                hideSoftKeyboard(getActivity());
                if (!AppConstant.isNetworkAvailable(getActivity())) {
                    AppConstant.showNetworkError(getActivity());
                } else {
                    // Each pick starts a new company fetch for the newly chosen custId.
                    new CompanyList().execute();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the stored ids with commas: ["3","7"] gives ",3,7", then "3,7" once the
                // leading comma is cut. An empty list leaves compList empty, and the check skips
                // substring, which would throw on an empty string.
                compList1=db.getList("compList");
                compList="";
                for (int j=0;j<compList1.size();j++){
                    compList=compList+","+compList1.get(j);
                }
                if (!compList.equalsIgnoreCase("")) {
                    compList = compList.substring(1);
                }
                // Without a customer only the toast shows and nothing is sent.
                if (custId.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please Select Your Customer.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When offline the click does nothing, unlike the other requests, which show the
                // network error.
                if (AppConstant.isNetworkAvailable(getActivity())) {
                    new SetStockViewRight().execute();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard attached to the window of the view that currently has focus in the
     * given activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


    void Applyfont(){
        Typeface typeFace= Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        submit.setTypeface(typeFace);
        spCustomer.setTypeface(typeFace);
    }

    private class SetStockViewRight extends AsyncTask<Void,Void,Void>
    {
        /**
         * Stays 0 if the request or parsing throws before it is set, which sends onPostExecute to
         * the retry toast.
         */
        private int responseCode;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "SetStockViewRight/"+custId+"/"+compList+"/"+terminal;
                Log.e("SetStockViewRight URL",ServiceUrl);
                String[] json = jsonParser.sendGetReq(ServiceUrl);
                // sendGetReq returns the status code as text at index 0 and the response body at
                // index 1.
                responseCode = Integer.parseInt(json[0]);
                if (responseCode == 200) {
                    JSONObject jsonObject = new JSONObject(json[1]);
                    value =jsonObject.getString("value");
                }
            }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (responseCode == 200){
                    Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(), "Please Try After Sometime.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the companies for custId with their current rights, mapping each entry's id, logo,
     * name and isSelected into a CompanyListPojo.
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
        protected Void doInBackground(Void... arg0) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetCompanyListWithRights/"+custId);
                Log.e("CompanyList url",VivekTexTileServer.BASE_URL1 + "GetCompanyListWithRights/"+custId);
                responseCode = Integer.parseInt(json[0]);
                // The body is parsed before the status check, so a body that is not JSON throws
                // into the catch even on error codes, after responseCode has already been set.
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        CompanyListPojo companyListPojo=new CompanyListPojo();
                        companyListPojo.setId(jsonObject1.getString("id"));
                        companyListPojo.setLogo(jsonObject1.getString("logo"));
                        companyListPojo.setName(jsonObject1.getString("name"));
                        companyListPojo.setIsSelected(jsonObject1.getString("isSelected"));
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
                if (responseCode == 200) {
                    // An empty result binds nothing, so the list keeps whatever adapter it had
                    // before.
                    if (compnayList.size() > 0) {
                        CompanyAdapCheck adapter = new CompanyAdapCheck(getActivity(), compnayList);
                        lvReorder.setAdapter(adapter);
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
     * Loads every customer from the CustomerList endpoint into the customer field, keeping the id,
     * customer name, contact person and number of each entry.
     */
    private class CustomerList extends AsyncTask<Void,Void,Void>
    {
        private int responseCode;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            customer.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "CustomerList";
                Log.e("CustomerList URL",ServiceUrl);
                String[] json = jsonParser.sendGetReq(ServiceUrl);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        CustomerPojo customerPojo=new CustomerPojo();
                        customerPojo.setCustId(jsonObject1.getString("custId"));
                        customerPojo.setCustomerName(jsonObject1.getString("customerName"));
                        customerPojo.setPersonName(jsonObject1.getString("personName"));
                        customerPojo.setContactNo(jsonObject1.getString("contactNo"));
                        customer.add(customerPojo);
                    }
                }
            }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (responseCode == 200){
                    if (customer.size()>0){
                        CustomerAdap adapter=new CustomerAdap(getActivity(),R.layout.spinner_row,customer);
                        // Threshold 1 makes suggestions appear after one typed character; the
                        // touch listener covers the empty field.
                        spCustomer.setThreshold(1);
                        spCustomer.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

}
