/*
 * Shows every user the server returns, with two filters, one by first name and one by company
 * name. onActivityCreated binds the views, stores "false" under notificationtype in TinyDB and
 * starts GetUserList. That task fills userDetail and shows it. The two text watchers each build a
 * filtered copy of userDetail into a new adapter. A reply with any status other than 200 closes
 * the activity and opens LoginActivity.
 */
package com.jalnenor.vivektextile.Fragment;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.LoginActivity;
import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.UserDetailAdap;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.UserMasterPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterUser extends Fragment {

    ListView lvReorder;
    TextView txtNoRecord;

    CustomProgressDialog dialog;

    EditText etComName, etUserName;

    TinyDB db;
    /**
     * Holds the full fetched list; the filters read it but never change it.
     */
    List<UserMasterPojo> userDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usermaster, container, false);
        return view;
    }


    TextView tv1, tv2, tv3;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.toolbar_title.setText("User Master");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());
        userDetail = new ArrayList<UserMasterPojo>();

        // Written each time this screen attaches, before any network check.
        db.putString("notificationtype", "false");

        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);

        etUserName = (EditText) getView().findViewById(R.id.etUserName);
        etComName = (EditText) getView().findViewById(R.id.etComName);

        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);

        // Must follow the binding above, since it sets the typeface on the five views it names.
        Applyfont();


        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More fr = new More();
                ((MainActivity) getActivity()).changeFragment(fr);
            }
        });


        // Without a network the list is never fetched, so both filters work on an empty list.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new GetUserList().execute();
        }


        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");

                // Case-insensitive substring test on the first name; empty text matches every
                // user. The two filters are independent, so text in the company field is ignored
                // here and the adapter is simply replaced. With no matches the list becomes empty,
                // and the no-record text is not shown.
                String text = s.toString().toLowerCase();
                List<UserMasterPojo> filteredList = new ArrayList<UserMasterPojo>();
                for (int i = 0; i < userDetail.size(); ++i) {
                    String firstName = userDetail.get(i).getFirstname().toLowerCase();
                    if (firstName.contains(text)) {
                        filteredList.add(userDetail.get(i));
                    }
                }

                // The shared ListView gets a fresh adapter over the filtered copy on every
                // keystroke.
                UserDetailAdap adapter = new UserDetailAdap(getActivity(), filteredList);
                lvReorder.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etComName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");

                // Same matching as the first-name filter, applied to the company name, for example
                // "tex" matches "Tex World".
                String text = s.toString().toLowerCase();
                List<UserMasterPojo> filteredList = new ArrayList<UserMasterPojo>();
                for (int i = 0; i < userDetail.size(); ++i) {
                    String companyName = userDetail.get(i).getCompanyname().toLowerCase();
                    if (companyName.contains(text)) {
                        filteredList.add(userDetail.get(i));
                    }
                }

                UserDetailAdap adapter = new UserDetailAdap(getActivity(), filteredList);
                lvReorder.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Downloads all users into userDetail and either shows them or sends the user to the login
     * screen.
     */
    private class GetUserList extends AsyncTask<Void, Void, Void> {

        /**
         * Starts at 0, and stays 0 if the request or parse throws before the status is read.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing on the UI thread before the background step refills the list keeps a
            // repeated run from duplicating rows.
            userDetail.clear();
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetUserList");

                Log.e("GetUserList no url", VivekTexTileServer.BASE_URL1 + "GetUserList");

                // Index 0 of the reply is the status as text and index 1 the body; parseInt throws
                // on a non-numeric status.
                responseCode = Integer.parseInt(json[0]);

                JSONObject jsonObject = new JSONObject(json[1]);

                JSONArray array = null;

                if (responseCode == 200) {

                    // Every element of "value" must carry each key read below, else getString
                    // throws and ends the loop with the rows parsed so far already added.
                    array = jsonObject.getJSONArray("value");


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        UserMasterPojo userMaster = new UserMasterPojo();
                        userMaster.setFirstname(object.getString("firstname"));
                        userMaster.setLastname(object.getString("lastname"));
                        userMaster.setUserid(object.getString("userid"));
                        userMaster.setProfilePicture(object.getString("profilePicture"));
                        userMaster.setAspUserId(object.getString("aspUserId"));
                        userMaster.setPhoneNo(object.getString("phoneNo"));
                        userMaster.setAdresss(object.getString("adresss"));
                        userMaster.setLandmark(object.getString("landmark"));
                        userMaster.setCity(object.getString("city"));
                        userMaster.setState(object.getString("state"));
                        userMaster.setPincode(object.getString("pincode"));
                        userMaster.setCompanyname(object.getString("companyname"));
                        userMaster.setBirthdate(object.getString("birthdate"));
                        userMaster.setGender(object.getString("gender"));
                        userMaster.setEmail(object.getString("email"));
                        userMaster.setEmail(object.getString("userType"));
                        userMaster.setCompId(object.getString("compId"));


                        userDetail.add(userMaster);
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

                // Any other status, including the default 0 left when the request threw, takes the
                // else branch and leaves for LoginActivity.
                if (responseCode == 200) {

                    // A 200 reply with an empty array hides the list and shows the no-record text.
                    if (userDetail.size() > 0) {
                        lvReorder.setVisibility(View.VISIBLE);
                        txtNoRecord.setVisibility(View.GONE);

                        UserDetailAdap adapter = new UserDetailAdap(getActivity(), userDetail);
                        lvReorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        lvReorder.setVisibility(View.GONE);
                        txtNoRecord.setVisibility(View.VISIBLE);
                    }


                } else {
                    // The hosting activity is finished and LoginActivity started, so this screen
                    // is not returned to with the back key.
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);

                }

                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the font from assets on each call and applies it to the two filter fields and three
     * labels; txtNoRecord keeps its default face.
     */
    void Applyfont() {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/AmpleSoft Medium.otf");


        etUserName.setTypeface(face);
        etComName.setTypeface(face);
        tv1.setTypeface(face);
        tv2.setTypeface(face);
        tv3.setTypeface(face);
    }


}
