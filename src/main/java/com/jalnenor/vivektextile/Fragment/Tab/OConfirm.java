/*
 * Loads the order list requested with the path segment "true" and shows it in a list, or shows a
 * no-record message when the server returns no rows. onActivityCreated binds the views, applies
 * the font and, when a network is available, starts GetOrderlist. That task clears orderList,
 * fills it from the response's "value" array in the background, then attaches an OrderListAdap1 on
 * the main thread. The progress dialog and orderList are fragment fields shared with the task.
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

import com.jalnenor.vivektextile.Adapter.OrderListAdap1;
import com.jalnenor.vivektextile.Pojo.OrderListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OConfirm extends Fragment {

    CustomProgressDialog dialog;
    ListView lvReorder;
    TextView txtNoRecord;
    /**
     * Rows parsed by GetOrderlist; the adapter is given this same list.
     */
    List<OrderListPojo> orderList;
    TextView tv1, tv2, tv3, tv4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.oconfirm, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the task starts because onPreExecute clears it.
        orderList = new ArrayList<>();
        dialog = new CustomProgressDialog(getActivity());
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);
        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        // Applyfont styles all five text views, so it must run after the lookups above.
        Applyfont();
        // With no network the task never runs, and the list and message keep the visibility set in
        // the layout.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            new GetOrderlist().execute();
        }
    }

    void Applyfont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        txtNoRecord.setTypeface(typeFace);
        tv1.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        tv3.setTypeface(typeFace);
        tv4.setTypeface(typeFace);
    }

    /**
     * Runs one fetch: clearing and showing the dialog on the main thread, the request and parsing
     * off it, and the view switch back on it.
     */
    private class GetOrderlist extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 if the request or the parse throws first; onPostExecute then skips both branches
         * and only dismisses the dialog.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            orderList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());
            try {
                String[] json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetOrderlist/true");
                Log.e("GetOrderlist url", VivekTexTileServer.BASE_URL1 + "GetOrderlist/true");
                // json[0] is the status as text, for example "200", and json[1] is the body. The
                // body is parsed as a JSON object before the status is checked.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jObj = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jObj.getJSONArray("value");
                    // Each row needs all four keys. A missing key throws, which keeps the rows
                    // read before it and skips the rest.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        OrderListPojo pojo = new OrderListPojo();
                        pojo.setOrderId(obj.getString("orderId"));
                        pojo.setPersonName(obj.getString("personName"));
                        pojo.setCompName(obj.getString("compName"));
                        pojo.setOrderDatetime(obj.getString("orderDatetime"));
                        orderList.add(pojo);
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
                // Only a 200 reply changes the views: rows show the list, and an empty array shows
                // the message instead.
                if (responseCode == 200) {
                    if (orderList.size() > 0) {
                        txtNoRecord.setVisibility(View.GONE);
                        lvReorder.setVisibility(View.VISIBLE);
                        OrderListAdap1 adapter = new OrderListAdap1(getActivity(), orderList);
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
