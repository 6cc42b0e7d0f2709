/*
 * Shows the day's sales fetched from the server's GetDailySale endpoint, together with the sum of
 * their payments. onActivityCreated sets up the shared toolbar with the refresh icon visible,
 * binds and styles the views, and starts the GetDailysale task when a network is available. The
 * task fills dailysaleList in the background. onPostExecute then computes the total with getTotal
 * and binds the list to GetDailySaleAdapter. Refresh swaps in a new instance of this fragment,
 * which repeats the whole load.
 */
package com.jalnenor.vivektextile.Fragment;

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
import com.jalnenor.vivektextile.Adapter.GetDailySaleAdapter;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.GetDailySalePojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDailySale extends Fragment {
    ListView lvsale;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * A new list is made in each onActivityCreated, and the task appends to it without clearing.
     */
    ArrayList<GetDailySalePojo> dailysaleList;
    JSONObject jsonObject1;
    String total;
    TextView tv_total, tv_total_title;
    TextView tv1, tv2, tv3, tv4, tv5;

    public GetDailySale() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_get_daily_sale, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivity.toolbar_title.setText("Daily Sell");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        // Unlike the other screens, this one shows the refresh icon and gives it a listener below.
        MainActivity.refresh.setVisibility(View.VISIBLE);

        db = new TinyDB(getActivity());
        dialog = new CustomProgressDialog(getActivity());

        lvsale = (ListView) getView().findViewById(R.id.lvsale);
        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);



        tv_total = (TextView) getView().findViewById(R.id.tv_total);
        tv_total_title = (TextView) getView().findViewById(R.id.tv_total_title);

        // Each label gets its font through AppConstant.applyFont by font name instead of from a
        // Typeface built here.
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv1), "AmpleSoft Medium");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv2), "AmpleSoft Medium");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv3), "AmpleSoft Medium");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv4), "AmpleSoft Medium");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv5), "AmpleSoft Medium");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv_total), "AmpleSoft Medium");
        AppConstant.applyFont(getActivity(), getView().findViewById(R.id.tv_total_title), "AmpleSoft Medium");
        dailysaleList = new ArrayList<>();
        // Without a network no fetch starts, so the list stays empty and the total keeps its
        // layout text.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());
        } else {
            GetDailysale getDailysale = new GetDailysale();
            getDailysale.execute();

        }

        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        // Reloading replaces the fragment with a new instance. That reruns onActivityCreated, and
        // with it the fetch, with a fresh list.
        MainActivity.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetDailySale getDailySale = new GetDailySale();
                ((MainActivity) getActivity()).changeFragment(getDailySale);
            }
        });
    }

    private class GetDailysale extends AsyncTask<Void, Void, Void> {
        /**
         * Defaults to 0, so if the request or the parse throws, onPostExecute leaves the list and
         * the total untouched.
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
                String[] jsonStringArray = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetDailySale");
                Log.e("Daily sale list", VivekTexTileServer.BASE_URL1 + "GetDailySale");
                responseCode = Integer.parseInt(jsonStringArray[0]);
                // The body is parsed before the status is checked, so a body that is not JSON
                // throws here and is caught below.
                JSONObject jsonObject = new JSONObject(jsonStringArray[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject1 = jsonArray.getJSONObject(i);
                        GetDailySalePojo getDailySalePojo = new GetDailySalePojo();
                        // getString throws if any of these keys is missing. That stops the loop,
                        // and only the rows already added are kept.
                        getDailySalePojo.setCustomerName(jsonObject1.getString("customerName"));
                        getDailySalePojo.setCompanyName(jsonObject1.getString("companyName"));
                        getDailySalePojo.setProductName(jsonObject1.getString("productName"));
                        getDailySalePojo.setCone(jsonObject1.getString("cone"));
                        getDailySalePojo.setTotalPayment(jsonObject1.getString("totalPayment"));
                        total = jsonObject1.getString("totalPayment");
                        dailysaleList.add(getDailySalePojo);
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
                    // With an empty list no adapter is set and the total text keeps its layout
                    // value.
                    if (dailysaleList.size() > 0) {
                        // The total is computed before the adapter is built. If a totalPayment is
                        // not numeric, parsing throws, the catch below runs and the list is not
                        // shown.
                        getTotal();
                        GetDailySaleAdapter dailySaleAdapter = new GetDailySaleAdapter(getActivity(), dailysaleList);
                        lvsale.setAdapter(dailySaleAdapter);
                        dailySaleAdapter.notifyDataSetChanged();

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
     * Sums every row's totalPayment as a double and writes the sum to tv_total. For example,
     * "120.5" and "79.5" give 200.0, shown as "200.0". It sets view text, so it must run on the
     * main thread, as it does from onPostExecute.
     */
    public double getTotal() {
        // This local shadows the field of the same name, so the field is not changed by this
        // method.
        double total = 0;
        for (int i = 0; i < dailysaleList.size(); i++) {
            total = total + Double.parseDouble(dailysaleList.get(i).getTotalPayment());
        }
        tv_total.setText(String.valueOf(total));
        return total;
    }
}
