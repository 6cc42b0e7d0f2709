/*
 * A form that registers a new product or updates an existing one through the remote API. On start
 * it loads the company list into a spinner, and when the stored "productid" is not "0" it also
 * loads that product and copies it into the form. The form's values live in string fields shared
 * by both background tasks, the spinner and radio listeners, and the submit handler. Submitting
 * reads the text boxes, checks company, name and active flag in that order, and posts everything
 * as JSON to "ProductTrans". A reply whose "key" is "true" returns to the product master screen.
 */
package com.jalnenor.vivektextile.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.CompanyAdapText;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.NiceSpinner;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Register and update use the same screen: in update mode the server's id is kept in the id field,
 * so the submit sends it instead of "0".
 */
public class ProductRegistartion extends Fragment {
    TinyDB db;
    CustomProgressDialog dialog;
    EditText et3,et4,et5;
    TextView getStock;
    NiceSpinner comSp;
    String productid;
    TextInputLayout ipl3,ipl4,ipl5;
    ArrayList<CompanyListPojo> compnayList;
    /**
     * The defaults mean "new product": id "0" and minStock "0" are sent as they are when nothing
     * was loaded. An empty refIdCompanyMaster or isActive makes submit refuse with a toast, and
     * terminal holds the device's Wi-Fi IPv4 text.
     */
    String id="0",colorCode="",currStock="",minStock="0",pname="",refIdCompanyMaster="",refSoftId="",isActive="",terminal="";
    RadioButton active,deactive;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.productregistration, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        compnayList=new ArrayList<>();
        db=new TinyDB(getActivity());
        dialog=new CustomProgressDialog(getActivity());
        // Read once here and used only to build the ProductDetail URL.
        productid=db.getString("productid");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        // CompanyList starts before ProductDetail, so under AsyncTask's default serial executor
        // the company list is filled before the product's company id is matched against it.
        if(!AppConstant.isNetworkAvailable(getActivity())){
            AppConstant.showNetworkError(getActivity());
        }else {
            new CompanyList().execute();
        }

        getStock=(TextView)getView().findViewById(R.id.getStock);
        comSp=(NiceSpinner) getView().findViewById(R.id.comSp);
        active=(RadioButton) getView().findViewById(R.id.active);
        deactive=(RadioButton) getView().findViewById(R.id.deactive);
        ipl3=(TextInputLayout) getView().findViewById(R.id.ipl3);
        ipl4=(TextInputLayout) getView().findViewById(R.id.ipl4);
        ipl5=(TextInputLayout) getView().findViewById(R.id.ipl5);
        et3=(EditText) getView().findViewById(R.id.et3);
        et4=(EditText) getView().findViewById(R.id.et4);
        et5=(EditText) getView().findViewById(R.id.et5);
        // This box shows refSoftId read-only, and its text is posted as "oldId", so for a new
        // product it stays empty.
        et5.setEnabled(false);
        et5.setClickable(false);
        // The stored value "0" selects register mode. Any other value switches the titles to
        // update and fetches that product when the network is up.
        if(db.getString("productid").equalsIgnoreCase("0")){
            MainActivity.toolbar_title.setText("Register Product");
            getStock.setText("Register Product");
        }else {
            MainActivity.toolbar_title.setText("Update Product");
            getStock.setText("Update Product");
            if(!AppConstant.isNetworkAvailable(getActivity())){
                AppConstant.showNetworkError(getActivity());
            }else {
                new ProductDetail().execute();
            }
        }
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        comSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index 0 is the "Select Company" placeholder that CompanyList inserts.
                    // Choosing it clears the company id so submit is blocked, rather than sending
                    // the placeholder's id "0".
                    if (compnayList.get(i).getName().equalsIgnoreCase("Select Company")){
                        refIdCompanyMaster = "";
                    } else {
                        refIdCompanyMaster = compnayList.get(i).getId();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Each tap sets isActive; the radio group unchecks the other button.
            active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isActive="true";
                    deactive.setSelected(false);
                }
            });
            deactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isActive="false";
                    active.setSelected(false);
                }
            });
        // Must come after the findViewById calls, since it sets the font on those views.
        Applyfont();
            // Replaces the activity-wide back handler with one that returns to the product master
            // list.
            MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MasterProduct productMaster = new MasterProduct();
                    ((MainActivity) getActivity()).changeFragment(productMaster);
                }
            });
            getStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text boxes are read only on tap, so they override any values
                    // ProductDetail loaded. Colour code is optional, and only the first failing
                    // check is reported.
                    pname = et3.getText().toString();
                    colorCode = et4.getText().toString();
                    refSoftId = et5.getText().toString();
                    if (refIdCompanyMaster.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Please Select Your Company Name.", Toast.LENGTH_SHORT).show();
                    } else if (pname.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Please Enter Your Product Name.", Toast.LENGTH_SHORT).show();
                    } else if (isActive.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Please Select Active Or Deactive.", Toast.LENGTH_SHORT).show();
                    }else if(!AppConstant.isNetworkAvailable(getActivity())){
                        AppConstant.showNetworkError(getActivity());
                    } else {
                        try {
                            ProductTrans();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    /**
     * Posts the current field values as a JSON body with the stored access token as a Bearer
     * header. The caller must have set refIdCompanyMaster, pname and isActive, as the submit
     * handler checks.
     */
    public void ProductTrans() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        // Every value goes out as a JSON string, for example isActive "true" and minStock "0", not
        // as a boolean or number.
        JSONStringer productJson = new JSONStringer()
                .object()
                .key("id").value(id)
                .key("oldId").value(refSoftId)
                .key("companyId").value(refIdCompanyMaster)
                .key("name").value(pname)
                .key("colorcode").value(colorCode)
                .key("minStock").value(minStock)
                .key("isActive").value(isActive)
                .key("loginUserId").value(db.getString("useridLogin"))
                .key("terminal").value(terminal)
                .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        // UTF-8 is set explicitly so product names outside ASCII are encoded as the JSON text
        // holds them.
        StringEntity entity = new StringEntity(productJson.toString(), "UTF-8");
        client.addHeader("Authorization", "Bearer "+db.getString("accessToken"));
        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "ProductTrans", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("ProductTrans API",response.toString());
                try {
                    // Success needs a "key" field equal to "true", in any case. Anything else
                    // shows a generic toast and leaves the form open with its input.
                    if(response.has("key") && response.getString("key").equalsIgnoreCase("true")){
                        dialog.dismiss();
                        String value = response.getString("value");
                        Toast.makeText(getActivity(),value,Toast.LENGTH_SHORT).show();
                        MasterProduct fragment=new MasterProduct();
                        ((MainActivity)getActivity()).changeFragment(fragment);
                    }else {
                        Toast.makeText(getActivity(), "Something Went To Wrong. Please try After Sometime", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // Runs after both branches, so the dialog also closes on the non-success branch,
                // which does not dismiss it itself.
                dialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("ProductTrans API", responseString.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }
    /**
     * Loads one product by productid and stores its fields in the fragment's shared strings off
     * the main thread, then fills the form on the main thread.
     */
    private class ProductDetail extends AsyncTask<Void,Void,Void> {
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
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "ProductDetail/"+productid);
                Log.e("productid url",VivekTexTileServer.BASE_URL1 + "ProductDetail/"+productid);
                // json[0] holds the HTTP status as text and json[1] the body. The body is parsed
                // before the status is checked, so a non-JSON body throws and is caught below,
                // leaving responseCode as set.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray=jsonObject.getJSONArray("value");
                    // Every row overwrites the same fields, so with several rows the last one
                    // wins. An empty array leaves the defaults in place but still counts as a 200
                    // reply.
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        // Keeping the server id here makes the later submit update this product
                        // instead of creating one.
                        id=jsonObject1.getString("id");
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // text is turned into an empty colour code.
                        if(jsonObject1.getString("colorCode").equalsIgnoreCase("null")) {
                            colorCode = "";
                        }else {
                            colorCode=jsonObject1.getString("colorCode");
                        }
                        currStock=jsonObject1.getString("currStock");
                        minStock=jsonObject1.getString("minStock");
                        pname=jsonObject1.getString("pname");
                        refIdCompanyMaster=jsonObject1.getString("refIdCompanyMaster");
                        refSoftId=jsonObject1.getString("refSoftId");
                        isActive=jsonObject1.getString("isActive");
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
                // responseCode stays 0 when the request or parsing failed before it was set, so
                // the form is then left as it was.
                if (responseCode == 200) {
                    et3.setText(pname);
                    et4.setText(colorCode);
                    et5.setText(refSoftId);
                    // Any value other than "true", including an empty one, checks the deactive
                    // button. setChecked does not fire the click listeners, but isActive already
                    // holds the server value.
                    if(isActive.equalsIgnoreCase("true")){
                        active.setChecked(true);
                    }else {
                        deactive.setChecked(true);
                    }
                    // Finds the spinner row whose id equals the product's company id. For example,
                    // company id "5" at list index 3 selects index 3, and the placeholder sits at
                    // 0. With no match the spinner is unchanged but refIdCompanyMaster keeps the
                    // server id.
                    for(int i=0;i<compnayList.size();i++){
                        if(compnayList.get(i).getId().equalsIgnoreCase(refIdCompanyMaster)){
                            comSp.setSelectedIndex(i);
                            refIdCompanyMaster=compnayList.get(i).getId();
                        }
                    }
                }
                dialog.dismiss();
            }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches all companies into compnayList off the main thread and binds them to the spinner
     * afterwards.
     */
    private class CompanyList extends AsyncTask<Void,Void,Void> {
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
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CompanyList");
                Log.e("CompanyList url",VivekTexTileServer.BASE_URL1 + "CompanyList");
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray=jsonObject.getJSONArray("value");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        CompanyListPojo companyListPojo=new CompanyListPojo();
                        companyListPojo.setId(jsonObject1.getString("id"));
                        companyListPojo.setLogo(jsonObject1.getString("logo"));
                        companyListPojo.setName(jsonObject1.getString("name"));
                        companyListPojo.setShortCode(jsonObject1.getString("shortCode"));
                        // Rows are appended, so running this task again on the same fragment
                        // instance would add duplicates.
                        compnayList.add(companyListPojo);
                    }
                    // Inserted at index 0 after the loop, which shifts each server row up by one.
                    // Spinner positions then map straight onto compnayList indexes, and the
                    // listener relies on this.
                    CompanyListPojo companyListPojo=new CompanyListPojo();
                    companyListPojo.setId("0");
                    companyListPojo.setName("Select Company");
                    compnayList.add(0,companyListPojo);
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
                if (responseCode == 200) {
                    // On a 200 reply the placeholder alone makes the list non-empty, so the
                    // adapter is set even when the server sent no companies.
                    if(compnayList.size()>0){
                        CompanyAdapText adapter = new CompanyAdapText(getActivity(),R.layout.spinner_row, compnayList);
                        comSp.setAdapter(adapter);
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
    /**
     * Loads the font from the app's assets and sets it on the submit text, the three input layouts
     * and their edit texts. The views must already be found.
     */
    void Applyfont(){
        Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/AmpleSoft Medium.otf");
        getStock.setTypeface(typeFace);
        ipl3.setTypeface(typeFace);
        ipl4.setTypeface(typeFace);
        ipl5.setTypeface(typeFace);
        et3.setTypeface(typeFace);
        et4.setTypeface(typeFace);
        et5.setTypeface(typeFace);
    }
}
