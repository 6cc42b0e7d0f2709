/*
 * Form to create or edit one company. onActivityCreated reads "comid" from TinyDB to choose
 * register or update mode. In update mode, CompanyList fetches every company in the background and
 * prefills name and short code from the row with that id. Submitting checks both fields and the
 * network, then CompanyTrans posts id, name, short code, the logged-in user id and the device's
 * Wi-Fi address with the stored bearer token. A "true" key returns to MasterCompany. The
 * background task, the click handler and the request body share the fields name, shortCode and
 * terminal.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CompanyRegistration extends Fragment {
    TinyDB db;
    CustomProgressDialog dialog;
    EditText et1,et2;
    TextView getStock;
    TextInputLayout ipl1,ipl2;
    /**
     * comid "0" marks a new company; any other value is the id of the company being updated.
     */
    String comid,name="",shortCode="",terminal="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.companyregistration, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        db=new TinyDB(getActivity());
        dialog=new CustomProgressDialog(getActivity());
        // The screen that opens this fragment stores the target id under "comid" beforehand. It is
        // read once here and used both for the mode switch and as the request id.
        comid=db.getString("comid");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        getStock=(TextView)getView().findViewById(R.id.getStock);
        ipl1=(TextInputLayout) getView().findViewById(R.id.ipl1);
        ipl2=(TextInputLayout) getView().findViewById(R.id.ipl2);
        et1=(EditText) getView().findViewById(R.id.et1);
        et2=(EditText) getView().findViewById(R.id.et2);
        // "0" means register mode. Any other value means update mode, and the company is looked
        // up in CompanyList to prefill the form.
        if(comid.equalsIgnoreCase("0")){
            MainActivity.toolbar_title.setText("Register Company");
            getStock.setText("Register Company");
        }else {
            MainActivity.toolbar_title.setText("Update Company");
            getStock.setText("Update Company");
            if(!AppConstant.isNetworkAvailable(getActivity())){
                AppConstant.showNetworkError(getActivity());
            }else {
                // CompanyList runs off the main thread; the form fields are filled only in its
                // onPostExecute.
                new CompanyList().execute();
            }
        }
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        terminal = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        Applyfont();
        // This replaces the shared back icon's listener; going back discards unsaved edits.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterCompany masterCompany = new MasterCompany();
                ((MainActivity) getActivity()).changeFragment(masterCompany);
            }
        });
        getStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field text is read on each tap, so user edits override the prefilled
                // values. The text is not trimmed, so whitespace alone passes the empty checks.
                name = et1.getText().toString();
                shortCode = et2.getText().toString();
                if (name.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Company Name.", Toast.LENGTH_SHORT).show();
                } else if (shortCode.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter Short Code.", Toast.LENGTH_SHORT).show();
                }else if(!AppConstant.isNetworkAvailable(getActivity())){
                    AppConstant.showNetworkError(getActivity());
                } else {
                    try {
                        CompanyTrans();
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
     * Sends one create-or-update request using the fields filled by the click handler. It reads
     * the user id and access token stored by the login screen.
     */
    public void CompanyTrans() throws JSONException, UnsupportedEncodingException {
        dialog.show();
        // id is "0" on create and the company's id on update, so the same endpoint handles both.
        JSONStringer companyJson = new JSONStringer()
                .object()
                .key("id").value(comid)
                .key("name").value(name)
                .key("shortCode").value(shortCode)
                .key("loginUserId").value(db.getString("useridLogin"))
                .key("terminal").value(terminal)
                .endObject();
        AsyncHttpClient client = new AsyncHttpClient();
        StringEntity entity = new StringEntity(companyJson.toString(), "UTF-8");
        client.addHeader("Authorization", "Bearer "+db.getString("accessToken"));
        client.post(getActivity(), VivekTexTileServer.BASE_URL1 + "CompanyTrans", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("CompanyTrans API",response.toString());
                try {
                    // The value is read before the key is checked, so the server's message is
                    // toasted on both success and refusal. A missing value goes to the catch, with
                    // no navigation.
                    String value = response.getString("value");
                    Toast.makeText(getActivity(),value,Toast.LENGTH_SHORT).show();
                    if(response.has("key") && response.getString("key").equalsIgnoreCase("true")){
                        dialog.dismiss();
                        MasterCompany fragment=new MasterCompany();
                        ((MainActivity)getActivity()).changeFragment(fragment);
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // The dialog is dismissed on every path through onSuccess, whether or not the
                // screen changed.
                dialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Log.e("CompanyTrans API", ""+responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });
    }
    /**
     * Prefills the form for update mode. sendGetReq's result holds the HTTP status text at index 0
     * and the body at index 1.
     */
    private class CompanyList extends AsyncTask<Void,Void,Void> {
        /**
         * This stays 0 if the request throws before assignment, so onPostExecute then leaves the
         * form untouched.
         */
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
                // The body is parsed before the status is checked, so a non-JSON error body throws
                // and goes to the catch.
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray=jsonObject.getJSONArray("value");
                    // Only the row whose id equals comid fills the form.
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        if(jsonObject1.getString("id").equalsIgnoreCase(comid)){
                            // These fields are written on the background thread. AsyncTask runs
                            // onPostExecute after doInBackground, and onPostExecute reads them on
                            // the main thread.
                            name=jsonObject1.getString("name");
                            shortCode=jsonObject1.getString("shortCode");
                        }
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
                if (responseCode == 200) {
                    et1.setText(name);
                    et2.setText(shortCode);
                }
                dialog.dismiss();
            }catch (Exception e){
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads the font from the app's assets and applies it to the button, both input layouts (their
     * floating hints) and both fields.
     */
    void Applyfont(){
        Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/AmpleSoft Medium.otf");
        getStock.setTypeface(typeFace);
        ipl1.setTypeface(typeFace);
        ipl2.setTypeface(typeFace);
        et1.setTypeface(typeFace);
        et2.setTypeface(typeFace);
    }
}
