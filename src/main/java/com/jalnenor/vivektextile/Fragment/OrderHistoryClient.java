/*
 * Loads the logged-in user's order lines from the server and shows them in a list, or a no-record
 * message when the list comes back empty. onActivityCreated sets up the shared toolbar in
 * MainActivity, binds the views and fonts, and starts GetClientOrderlist only when the network
 * check passes. The task fills clientOrderPojoList off the main thread and keeps the status code
 * in responseCode. onPostExecute reads that status to choose between the list and the empty
 * message. The progress dialog opened in onPreExecute is dismissed either in the background catch
 * or in onPostExecute.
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
import com.jalnenor.vivektextile.Adapter.OrderHistoryClientAdap;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.ClientOrderPojo;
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

public class OrderHistoryClient extends Fragment {
    TextView tv1, tv2, tv3, tv4, tv5, tv6, txtNoRecord;
    ListView lvReorder;
    /**
     * The task's background step fills this list and onPostExecute reads it; onPreExecute clears
     * it so each run starts empty.
     */
    List<ClientOrderPojo> clientOrderPojoList;
    CustomProgressDialog dialog;
    TinyDB db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orderhistory, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MainActivity's toolbar views are static and shared by every screen, so each fragment
        // resets the title and button visibility when it opens; refresh is hidden here.
        MainActivity.toolbar_title.setText("Order History");

        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        clientOrderPojoList = new ArrayList<>();
        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());
        // Stores "false" under the "notificationtype" key each time this screen is created.
        db.putString("notificationtype", "false");

        // getView() returns the layout inflated in onCreateView, which has already run by the time
        // onActivityCreated is called.
        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);

        tv1 = (TextView) getView().findViewById(R.id.tv1);
        tv2 = (TextView) getView().findViewById(R.id.tv2);
        tv3 = (TextView) getView().findViewById(R.id.tv3);
        tv4 = (TextView) getView().findViewById(R.id.tv4);
        tv5 = (TextView) getView().findViewById(R.id.tv5);
        tv6 = (TextView) getView().findViewById(R.id.tv6);

        // Must follow the lookups above, since it sets the typeface on each of these TextViews.
        Applyfont();

        // Replaces whatever handler the previous screen put on the shared back button, so back
        // from here always opens More.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        // When offline only the error is shown: no task runs, so the dialog never opens and both
        // views keep their layout visibility.
        if (!AppConstant.isNetworkAvailable(getActivity())) {
            AppConstant.showNetworkError(getActivity());

        } else {
            new GetClientOrderlist().execute();
        }
    }

    void Applyfont() {
        // The font is loaded from the app's assets on every call rather than cached.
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
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * responseCode carries the status between them.
     */
    private class GetClientOrderlist extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 when the request or the status parse fails, and onPostExecute then treats it
         * like any non-200 status.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            clientOrderPojoList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(getActivity());

            try {
                // sendGetReq returns the status code as text in element 0 and the body in element
                // 1; the user id is read from the "useridLogin" key in TinyDB.
                String result[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetClientOrderlist/" + db.getString("useridLogin"));
                Log.e("GetClientOrderlist url", VivekTexTileServer.BASE_URL1 + "GetClientOrderlist/" + db.getString("useridLogin"));
                //Response Result n MainJsonObject
                responseCode = Integer.parseInt(result[0]);

                // The body is parsed before the status is checked, so a non-JSON error body throws
                // into the catch with responseCode already set.
                JSONObject MainJsonObject = new JSONObject(result[1]);

                if (responseCode == 200) {
                    // The rows are expected in a "value" array; if that key is missing, the call
                    // throws and the list stays empty.
                    JSONArray jsonArray = MainJsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ClientOrderPojo clientOrderPojo = new ClientOrderPojo();

                        // getString throws if any of these keys is absent, which ends the loop.
                        // Rows already added stay in the list, and since responseCode is already
                        // 200, onPostExecute shows just those rows.
                        clientOrderPojo.setOrderId(jsonObject.getString("orderId"));
                        clientOrderPojo.setOrderDatetime(jsonObject.getString("orderDatetime"));
                        clientOrderPojo.setCompanyName(jsonObject.getString("companyName"));
                        clientOrderPojo.setProductName(jsonObject.getString("productName"));
                        clientOrderPojo.setQuantity(jsonObject.getString("quantity"));
                        clientOrderPojo.setOrderStatus(jsonObject.getString("orderStatus"));
                        clientOrderPojo.setOrderDetailId(jsonObject.getString("orderDetailId"));
                        clientOrderPojo.setIsDeletebtnActive(jsonObject.getString("isDeletebtnActive"));

                        clientOrderPojoList.add(clientOrderPojo);

                    }
                }

            } catch (Exception e) {
                // The dialog is also closed here, since a failure may leave no status for
                // onPostExecute.
                dialog.dismiss();

                e.printStackTrace();
            }

            // Nothing is returned; results travel through the shared list and responseCode.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Any other status, including 0 after an early failure, changes neither view and
                // only closes the dialog.
                if (responseCode == 200) {

                    if (clientOrderPojoList.size() > 0) {
                        txtNoRecord.setVisibility(View.GONE);
                        lvReorder.setVisibility(View.VISIBLE);

                        // A new adapter is built on each run over the same list instance.
                        OrderHistoryClientAdap orderHistoryClientAdap = new OrderHistoryClientAdap(getActivity(), clientOrderPojoList);
                        lvReorder.setAdapter(orderHistoryClientAdap);
                        orderHistoryClientAdap.notifyDataSetChanged();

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
