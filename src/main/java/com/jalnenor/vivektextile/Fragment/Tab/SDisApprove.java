/*
 * Shows the stock view requests that the server returns for the "false" filter of its
 * StockViewRequestList endpoint. onCreateView inflates the disapprove tab layout.
 * onActivityCreated creates the list and dialog, starts StockViewRequestList if the network check
 * passes, and then finds the remaining views and applies the font. The task clears the shared
 * list, fills it in the background from the JSON "value" array, and on the UI thread binds it to
 * lvReorder through StockApprovalAdapDisApproval or shows txtNoRecord when it is empty.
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

import com.jalnenor.vivektextile.Adapter.StockApprovalAdapDisApproval;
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

public class SDisApprove extends Fragment {
    /**
     * Cleared by onPreExecute, filled on the worker thread by doInBackground, and read by the
     * adapter in onPostExecute.
     */
    List<StockApprovalPojo> stockApproval;
    ListView lvReorder;
    CustomProgressDialog dialog;
    TextView txtNoRecord;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returns the view unattached; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.disapprove_tab, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stockApproval = new ArrayList<StockApprovalPojo>();
        // The dialog must exist before execute() below, because onPreExecute shows it
        // synchronously inside that call.
        dialog = new CustomProgressDialog(getActivity());

        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);

        // When offline, only the error is shown and no request is made; the views are still looked
        // up and styled below.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            // The task starts before txtNoRecord and the labels are found, but onPostExecute is
            // posted to the UI thread and cannot run until this method returns, so those fields
            // are set by then.
            new StockViewRequestList().execute();
        }


        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);

        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);

        // Applyfont dereferences every field found just above, so it must stay after those
        // lookups.
        Applyfont();
    }

    /**
     * Loads the typeface from assets and sets it on the no-record text and the five header labels.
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
    }

    /**
     * Fetches the disapproved requests off the UI thread and shows them when done.
     */
    private class StockViewRequestList extends AsyncTask<Void, Void, Void> {

        /**
         * Defaults to 0; it remains 0 when the request or status parse throws, which skips the
         * view update.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing here keeps rows from an earlier run out of the new result.
            stockApproval.clear();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(
                    getActivity());
            try {
                // The result array holds the status code as text at index 0 and the body at index
                // 1.
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "StockViewRequestList/false");

                Log.e("StockViewRequest url", VivekTexTileServer.BASE_URL1 + "StockViewRequestList/false");

                responseCode = Integer.parseInt(json[0]);
                // The body must be valid JSON even for an error status, otherwise control goes to
                // the catch.
                JSONObject jsonObject = new JSONObject(json[1]);

                if (responseCode == 200) {
                    JSONArray jsonarray = jsonObject.getJSONArray("value");

                    // For example, a "value" array of 3 objects adds 3 rows in server order; an
                    // empty array adds none.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Get JSON object
                        JSONObject jsonObject1 = jsonarray.getJSONObject(i);

                        StockApprovalPojo stockApprovalPojo = new StockApprovalPojo();

                        // A missing key makes getString throw, so the loop stops and keeps only
                        // the rows built before it.
                        stockApprovalPojo.setReqId(jsonObject1.getString("reqId"));
                        stockApprovalPojo.setName(jsonObject1.getString("name"));

                        // A JSON null remark comes back from getString as "null" and is replaced
                        // by "-" for display.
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
                // The exception is only printed; doInBackground still returns, so onPostExecute
                // runs with whatever was collected.
                dialog.dismiss();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Only a 200 status changes visibility; any other status leaves both views as they
                // were.
                if (responseCode == 200)
                {
                    if (stockApproval.size() > 0)
                    {
                        txtNoRecord.setVisibility(View.GONE);
                        lvReorder.setVisibility(View.VISIBLE);
                        // A fresh adapter is created on every successful load and wraps the shared
                        // list.
                        StockApprovalAdapDisApproval adapter = new StockApprovalAdapDisApproval(
                                getActivity(), stockApproval);
                        lvReorder.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // A 200 response with no rows shows the no-record text in place of the
                        // list.
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);

                    }

                }
                // The dialog is dismissed whether or not the update above threw.
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }

        }
    }
}
