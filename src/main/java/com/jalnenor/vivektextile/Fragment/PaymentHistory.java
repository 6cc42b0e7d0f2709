/*
 * Fetches payment summary rows for the stored company id and lists them, or shows a no-record
 * message when none arrive. onActivityCreated sets up the shared toolbar, binds the views and
 * always starts GetPaymentDetail, with no network check first. The task fills paymentDetailPojos
 * in the background and keeps the status code in responseCode. onPostExecute then shows the list,
 * the empty message, or a toast for any non-200 status. The dialog opened in onPreExecute is
 * dismissed in the background catch or in onPostExecute.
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
import android.widget.Toast;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.PaymentDetailAdap;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Pojo.PaymentDetailPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistory extends Fragment {
    /**
     * The task's background step fills this list and onPostExecute reads it; onPreExecute clears
     * it before each run.
     */
    List<PaymentDetailPojo> paymentDetailPojos;
    CustomProgressDialog dialog;
    TextView txtNoRecord;
    TinyDB db;
    ListView lvReorder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paymenthistory, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the static toolbar shared by every screen; refresh is hidden here.
        MainActivity.toolbar_title.setText("Payment History");

        dialog = new CustomProgressDialog(getActivity());
        db = new TinyDB(getActivity());
        paymentDetailPojos = new ArrayList<>();

        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);

        txtNoRecord = (TextView) getView().findViewById(R.id.txtNoRecord);
        lvReorder = (ListView) getView().findViewById(R.id.lvReorder);

        // On this screen only txtNoRecord gets the custom font.
        Applyfont();

        // Replaces the shared back button's previous handler so it leads to More.
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);

            }
        });
        // Runs even when offline; a failed request leaves responseCode at 0, which ends in the
        // error toast.
        new GetPaymentDetail().execute();
    }

    void Applyfont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmpleSoft Medium.otf");
        txtNoRecord.setTypeface(typeFace);

    }

    //----------------------- Get PaymentDetail JSON -----------------------

    private class GetPaymentDetail extends AsyncTask<Void, Void, Void> {
        /**
         * Keeps its default 0 when the request or the status parse fails before the assignment.
         */
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            paymentDetailPojos.clear();

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(getActivity());

            try {
                // The id is read from the "compId" key in TinyDB and sent as the query parameter;
                // element 0 of the result holds the status code text and element 1 the body.
                String result[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetPaymentDetail/id?id=" + db.getString("compId"));
                Log.e("GetPaymentDetail no url", VivekTexTileServer.BASE_URL1 + "GetPaymentDetail/id?id=" + db.getString("compId"));
                //Response Result n MainJsonObject
                responseCode = Integer.parseInt(result[0]);

                // The body is parsed before the status check, so a non-JSON body throws into the
                // catch with responseCode already set.
                JSONObject MainJsonObject = new JSONObject(result[1]);

                if (responseCode == 200) {
                    JSONArray jsonArray = MainJsonObject.getJSONArray("value");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PaymentDetailPojo paymentDetailPojo = new PaymentDetailPojo();

                        // Every field is read with getString, so one missing key stops the loop.
                        // Rows added before it remain and are shown, because responseCode is
                        // already 200.
                        paymentDetailPojo.setMonthYear(jsonObject.getString("monthYear"));
                        paymentDetailPojo.setSubTotal(jsonObject.getString("subTotal"));
                        paymentDetailPojo.setDiscount(jsonObject.getString("discount"));
                        paymentDetailPojo.setSaleTotal(jsonObject.getString("saleTotal"));
                        paymentDetailPojo.setReturnTotal(jsonObject.getString("returnTotal"));
                        paymentDetailPojo.setGrandTotal(jsonObject.getString("grandTotal"));
                        paymentDetailPojo.setPending(jsonObject.getString("pending"));
                        paymentDetailPojo.setPaid(jsonObject.getString("paid"));

                        paymentDetailPojos.add(paymentDetailPojo);

                    }
                }

            } catch (Exception e) {
                // The dialog is also closed here, since a failure may leave no status for
                // onPostExecute.
                dialog.dismiss();

                e.printStackTrace();
            }

            // Results are passed through the shared list and responseCode, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // For example, status 200 with an empty "value" array shows txtNoRecord, status
                // 200 with two objects shows two rows, and status 500 shows the toast even when
                // its body failed to parse.
                if (responseCode == 200) {

                    if (paymentDetailPojos.size() > 0) {

                        txtNoRecord.setVisibility(View.GONE);
                        lvReorder.setVisibility(View.VISIBLE);

                        PaymentDetailAdap paymentDetailAdap = new PaymentDetailAdap(getActivity(), paymentDetailPojos);
                        lvReorder.setAdapter(paymentDetailAdap);
                        paymentDetailAdap.notifyDataSetChanged();

                    } else {
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);
                    }
                } else {
                    // Also reached when responseCode stayed 0 after an exception in
                    // doInBackground.
                    Toast.makeText(getActivity(), "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            } catch (Exception e) {
                // Closes the dialog when a view update above throws before the normal dismiss is
                // reached.
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
