/*
 * Shows the stock view requests that the server returns for the "null" filter of its
 * StockViewRequestList endpoint. onActivityCreated finds the views, applies one typeface to the
 * no-record text and six header labels, and starts StockViewRequestList only when the network
 * check passes. The task clears the shared stockApproval list, fills it in the background from the
 * JSON "value" array, and on the UI thread binds it to lvReorder through StockApprovalAdap or
 * shows txtNoRecord when empty. A non-200 status shows a toast, and a progress dialog covers the
 * request.
 */
package com.jalnenor.vivektextile.Fragment.Tab;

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
import android.widget.Toast;

import com.jalnenor.vivektextile.Adapter.StockApprovalAdap;
import com.jalnenor.vivektextile.Pojo.StockApprovalPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPending extends Fragment {
    /**
     * Shared by the fragment and the task; the task clears it, fills it and then hands it to the
     * adapter.
     */
    List<StockApprovalPojo> stockApproval;
    ListView lvReorder;
    CustomProgressDialog dialog;
    TextView txtNoRecord;

    /**
     * This layout has six header labels, one more than the other tabs, and each one gets the
     * custom font.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.pending_tab, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stockApproval = new ArrayList<StockApprovalPojo>();
        dialog = new CustomProgressDialog(getActivity());

        // getView() returns the layout inflated in onCreateView, which has already run by this
        // point.
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);

        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);
        tv6 = (TextView) getView().findViewById(R.id.tv6);


        // Runs after all the lookups, because it calls setTypeface on every one of these fields.
        Applyfont();

        // Offline, only the network error is shown; no request is made and no toast appears.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new StockViewRequestList().execute();
        }


    }

    /**
     * Creates the typeface from assets on each call and sets it on the no-record text and labels
     * tv1 through tv6.
     */
    void Applyfont()
    {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        txtNoRecord.setTypeface(typeFace);

        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        tv3.setTypeface(typeFace);
        tv4.setTypeface(typeFace);
        tv5.setTypeface(typeFace);
        tv6.setTypeface(typeFace);
    }

    /**
     * Fetches the requests for the "null" filter; the pre and post steps run on the UI thread, the
     * fetch on a worker thread.
     */
    private class StockViewRequestList extends AsyncTask<Void, Void, Void> {

        /**
         * Is 0 until the status is parsed; if the request fails first, it stays 0 and
         * onPostExecute shows the toast.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Empties the list before each fetch, so a repeated run does not duplicate rows.
            stockApproval.clear();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(
                    getActivity());
            try {
                // Index 0 of the result is parsed as the status code and index 1 as the JSON body.
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "StockViewRequestList/null");

                Log.e("StockViewRequest url", VivekTexTileServer.BASE_URL1 + "StockViewRequestList/null");

                responseCode = Integer.parseInt(json[0]);
                // A body that is not JSON throws here, before the status check, and skips the
                // loop.
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {
                    JSONArray jsonarray = jsonObject.getJSONArray("value");

                    // Each element becomes one row; zero elements leave the list empty and lead to
                    // the no-record text.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Get JSON object
                        JSONObject jsonObject1 = jsonarray.getJSONObject(i);

                        StockApprovalPojo stockApprovalPojo = new StockApprovalPojo();

                        stockApprovalPojo.setReqId(jsonObject1.getString("reqId"));
                        stockApprovalPojo.setName(jsonObject1.getString("name"));

                        // A JSON null remark comes back from getString as "null"; it is shown as
                        // "-".
                        if (jsonObject1.getString("remark").equalsIgnoreCase("null")) {
                            stockApprovalPojo.setRemark("-");
                        }else {
                            stockApprovalPojo.setRemark(jsonObject1.getString("remark"));
                        }

                        stockApprovalPojo.setCompanyName(jsonObject1.getString("companyName"));
                        stockApprovalPojo.setEntDate(jsonObject1.getString("entDate"));

                        stockApproval.add(stockApprovalPojo);
                    }

                }
            } catch (Exception e) {
                // Failures are only printed; the task still reaches onPostExecute, where
                // responseCode decides what is shown.
                dialog.dismiss();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // For example, a 500 status or a failed request (responseCode 0) takes the else
                // branch below and shows the toast, unlike the approve and disapprove tabs.
                if (responseCode == 200)
                {
                    if (stockApproval.size() > 0)
                    {
                        txtNoRecord.setVisibility(View.GONE);
                        lvReorder.setVisibility(View.VISIBLE);
                        // Each successful load creates a new adapter over the same list.
                        StockApprovalAdap adapter = new StockApprovalAdap(
                                getActivity(), stockApproval);
                        lvReorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);

                    }

                } else {
                    Toast.makeText(getActivity(), "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every path through this method.
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }

        }
    }
}
