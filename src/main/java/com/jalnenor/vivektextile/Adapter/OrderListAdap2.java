/*
 * Backs a list of orders, one row per OrderListPojo showing its date-time, company and person, and
 * fetches an order's line items when a row's image is tapped. The tap stores that row's order id
 * and company name in adapter fields, then starts a GetOrderdetail task. The task clears the
 * shared orderDetailList, fills it from a GET request in the background, and on the UI thread
 * shows it in an alert dialog or a toast. The progress dialog opens before the request and is
 * dismissed when the task ends.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Pojo.OrderDetailPojo;
import com.jalnenor.vivektextile.Pojo.OrderListPojo;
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

public class OrderListAdap2 extends BaseAdapter {
    private List<OrderListPojo> orderList;
    private Context mContext;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * Set by the row click listener before GetOrderdetail runs. The task reads them when it builds
     * the URL and the dialog title, so they hold the values of the most recently tapped row.
     */
    String orderId,companyName;
    /**
     * Shared by every GetOrderdetail run: cleared in onPreExecute, filled in doInBackground and
     * handed to OrderDetailAdap in onPostExecute.
     */
    ArrayList<OrderDetailPojo> orderDetailList;


    public OrderListAdap2(Context mContext, List<OrderListPojo> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
        db = new TinyDB(mContext);
        dialog=new CustomProgressDialog(mContext);
        orderDetailList = new ArrayList<>();

    }

    @Override
    public int getCount() {

        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {

        // One view type per row, at least one so an empty list still reports a legal count; with 5
        // orders this returns 5 and getItemViewType gives types 0 to 4.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own type, so a recycled convertView passed to getView is one built
        // for this same position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        View v=convertView;


        // A new row view is inflated, its views are looked up and fonted once, and the holder is
        // kept as the tag; a recycled view reuses that tag.
        if (v == null) {
            v = inflater.inflate(R.layout.orderlist2, null);
            holder = new ViewHolder();

            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.iv1 = (ImageView) v.findViewById(R.id.iv1);

            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3), "AmpleSoft Medium");


            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }



        holder.tv1.setText(orderList.get(position).getOrderDatetime());
        holder.tv2.setText(orderList.get(position).getCompName());
        holder.tv3.setText(orderList.get(position).getPersonName());
        // The listener is replaced on each getView call and captures this call's position, so a
        // tap reads the order at that position at tap time.
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderId = orderList.get(position).getOrderId();
                companyName = orderList.get(position).getCompName();

                // Without a network the error is shown and no task starts, so the progress dialog
                // never opens.
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                } else {
                    new GetOrderdetail().execute();
                }


            }
        });
        return v;
    }


    public class ViewHolder {
        TextView tv1, tv2,tv3;
        ImageView iv1;
    }

    private class GetOrderdetail extends AsyncTask<Void, Void, Void> {
        String key;
        int responseCode;

        @Override
        protected void onPreExecute() {
            // The list is cleared here, on the UI thread, so details from an earlier tap never mix
            // into this result.
            dialog.show();
            orderDetailList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String[] json = null;
            JSONParser jsonParser = new JSONParser(mContext);


            try {

                // The request targets BASE_URL1 plus "GetOrderdetail/" plus the order id. Element
                // 0 of the returned array is read as the status code and element 1 as the JSON
                // body.
                json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetOrderdetail/" + orderId);

                Log.e("GetOrderdetail Url", VivekTexTileServer.BASE_URL1 + "GetOrderdetail/" + orderId);

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                // Only a 200 status is parsed; for any other code key stays null and onPostExecute
                // shows the toast.
                if (responseCode == 200) {

                    // key is set before the entries are read. If a later entry lacks a field, the
                    // exception stops the loop with key already set and the list holding the
                    // entries parsed so far.
                    key = jsonObject.getString("key");
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        OrderDetailPojo orderDetailPojo = new OrderDetailPojo();

                        // Each of the four fields is required: getString throws for a missing
                        // name, which ends the loop in the catch below.
                        orderDetailPojo.setOrderId(jsonObject1.getString("orderId"));
                        orderDetailPojo.setCompanyName(jsonObject1.getString("companyName"));
                        orderDetailPojo.setProductName(jsonObject1.getString("productName"));
                        orderDetailPojo.setQuantity(jsonObject1.getString("quantity"));

                      orderDetailList.add(orderDetailPojo);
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

                // Only a key equal to "true", ignoring case, opens the dialog. A null key, after a
                // failure above, shows the general message.
                if ("true".equalsIgnoreCase(key)) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

                    dialogBuilder.setTitle("Order detail for " + companyName);

                    final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView;
                    dialogView = inflater.inflate(R.layout.fd_orderdetail, null);
                    dialogBuilder.setView(dialogView);
                    ListView lvOrderDetail = (ListView) dialogView.findViewById(R.id.lvOrderDetail);
                    TextView txtNoRecord = (TextView) dialogView.findViewById(R.id.txtNoRecord);
                    // With entries, they fill the dialog's list through OrderDetailAdap; with
                    // none, the list is hidden and the no-record text is shown instead.
                    if (orderDetailList.size() > 0) {

                        OrderDetailAdap adapter = new OrderDetailAdap(mContext, orderDetailList);
                        lvOrderDetail.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {

                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvOrderDetail.setVisibility(View.GONE);
                    }
                    AlertDialog mAlertDialog = dialogBuilder.create();
                    mAlertDialog.show();

                } else {
                    Toast.makeText(mContext, "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
                // Reached on both branches, so the progress dialog closes whether the detail
                // dialog or the toast appeared.
                dialog.dismiss();

            } catch (Exception e) {
                // If building or showing the dialog throws, the progress dialog is still closed
                // and nothing else is shown.
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
