/*
 * Shows the list of feedback entries fetched from the server's GetFeedbackList endpoint.
 * onActivityCreated sets the shared toolbar, writes "false" under the stored "notificationtype"
 * key, binds the views and starts GetFeedbackList when a network is available. That task clears
 * feedbackListPojos and fills it off the main thread from the reply's "value" array. Back on the
 * main thread it either binds the list to FeddbackHistoryAdap or shows the no-record text.
 */
package com.jalnenor.vivektextile.Fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.FeddbackHistoryAdap;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.FeedbackListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackHistory extends Fragment {
    TextView tv1, tv2, tv3, tv4, tv5, txtNoRecord;
    ListView lvReorder;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * Filled by the background task and handed to the adapter only in onPostExecute, after filling
     * ends.
     */
    ArrayList<FeedbackListPojo> feedbackListPojos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedbackhistory, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivity.toolbar_title.setText("Feedback History");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());

        feedbackListPojos = new ArrayList<>();

        // Stores the string "false" under "notificationtype" each time this screen opens.
        db.putString("notificationtype", "false");

        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);

        Applyfont();

        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        // Without a network no request starts, so the list and no-record views stay as the layout
        // defines them.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            GetFeedbackList getFeedbackList = new GetFeedbackList();
            getFeedbackList.execute();
        }
    }

    /**
     * Applies the bundled font to the header labels and the empty-state text.
     */
    void Applyfont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        txtNoRecord.setTypeface(typeFace);
        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        tv3.setTypeface(typeFace);
        tv4.setTypeface(typeFace);
        tv5.setTypeface(typeFace);
    }

    private class GetFeedbackList extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 when the request or parse throws before assignment, so onPostExecute then skips
         * both the list and the empty-state updates.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Cleared before each run so a repeated fetch does not append duplicate entries.
            feedbackListPojos.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "GetFeedbackList";
                Log.e("GetFeedbackList URL", ServiceUrl);

                // Slot 0 is parsed as the HTTP status code and slot 1 as the JSON body.
                String[] json = jsonParser.sendGetReq(ServiceUrl);
                responseCode = Integer.parseInt(json[0]);
                // The body is parsed before the status is checked, so a body that is not JSON
                // throws here and is caught below.
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        FeedbackListPojo feedbackListPojo = new FeedbackListPojo();
                        // getString throws if any of these five keys is missing. That ends the
                        // loop and keeps only the entries already added.
                        feedbackListPojo.setId(jsonObject1.getString("id"));
                        feedbackListPojo.setPersonName(jsonObject1.getString("personName"));
                        feedbackListPojo.setType(jsonObject1.getString("type"));
                        feedbackListPojo.setStatus(jsonObject1.getString("status"));
                        feedbackListPojo.setFeedbackDate(jsonObject1.getString("feedbackDate"));

                        feedbackListPojos.add(feedbackListPojo);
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
                // A status other than 200 changes no views; only the dialog closes.
                if (responseCode == 200) {
                    if (feedbackListPojos.size() > 0) {
                        txtNoRecord.setVisibility(View.GONE);
                        lvReorder.setVisibility(View.VISIBLE);
                        FeddbackHistoryAdap adapter = new FeddbackHistoryAdap(getActivity(), feedbackListPojos);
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

}
