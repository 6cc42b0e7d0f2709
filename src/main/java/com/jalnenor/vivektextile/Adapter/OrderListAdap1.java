/*
 * Binds each order to a row from the orderlist2 layout, showing its date, company and person name.
 * A tap on the row's image fetches that order's lines into the shared orderDetailList through
 * GetOrderdetail. On success it shows a dialog titled with the company name that lists the lines,
 * or a no-record message, with no confirm or reject choice. The tap stores orderId and companyName
 * in adapter fields before the task reads them, and every fetch shares one progress dialog.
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

public class OrderListAdap1 extends BaseAdapter {
    private Context mContext;
    private List<OrderListPojo> orderList;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * One list is reused across fetches: it is cleared in onPreExecute, refilled in doInBackground
     * and then passed to the dialog's adapter.
     */
    ArrayList<OrderDetailPojo> orderDetailList;
    /**
     * Set by the last row tap and read later by GetOrderdetail, so a second tap before the first
     * task runs changes which order is fetched.
     */
    String orderId, companyName;

    public OrderListAdap1(Context mContext, List<OrderListPojo> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
        db = new TinyDB(mContext);
        dialog = new CustomProgressDialog(mContext);
        orderDetailList = new ArrayList<OrderDetailPojo>();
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

    public class ViewHolder {
        TextView tv1, tv2, tv3;
        ImageView iv1;
    }

    @Override
    public int getViewTypeCount() {
        // Gives each position its own view type, with at least 1 for an empty list, so a recycled
        // row is only reused for the same position. For example, 4 orders give 4 types.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 is type 2, in line with the count above.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (v == null) {
            v = inflater.inflate(R.layout.orderlist2, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1),
                    "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2),
                    "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3),
                    "AmpleSoft Medium");
            holder.iv1 = (ImageView) v.findViewById(R.id.iv1);


            // The holder is kept as the tag so that a recycled view only rebinds text and the
            // listener.
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        holder.tv1.setText(orderList.get(position).getOrderDatetime());
        holder.tv2.setText(orderList.get(position).getCompName());
        holder.tv3.setText(orderList.get(position).getPersonName());

        // The listener is rebuilt on every bind, so its captured position always matches the
        // current row.
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyName = orderList.get(position).getCompName();
                orderId = orderList.get(position).getOrderId();
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                } else {
                    // A new task is created per tap, since an AsyncTask instance cannot be
                    // executed twice.
                    new GetOrderdetail().execute();
                }


            }
        });

        return v;
    }

    private class GetOrderdetail extends AsyncTask<Void, Void, Void> {
        String key;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing first keeps lines from the previously opened order out of this one.
            orderDetailList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONParser jsonParser = new JSONParser(mContext);
            String[] json;
            try {
                json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetOrderdetail/" + orderId);
                Log.e("GetOrderdetail Url",VivekTexTileServer.BASE_URL1 + "GetOrderdetail/" + orderId);
                // json[0] is the status code as text and json[1] is the body. A body that is not
                // JSON throws into the catch and leaves key null.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    // key is set before the items are read, so an item missing a field ends the
                    // loop but still lets the dialog show the items already added.
                    key = jsonObject.getString("key");
                    JSONArray jsonArray=jsonObject.getJSONArray("value");
                    for(int i=0 ; i<jsonArray.length() ; i++){
                        JSONObject  jsonObject1= jsonArray.getJSONObject(i);
                        OrderDetailPojo orderDetailPojo=new OrderDetailPojo();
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // A null key, after a failure above, shows the general message.
                if ("true".equalsIgnoreCase(key)) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                    dialogBuilder.setTitle("Order detail for " + companyName);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.fd_orderdetail, null);
                    dialogBuilder.setView(dialogView);
                    final ListView lvOrderDetail = (ListView) dialogView.findViewById(R.id.lvOrderDetail);
                    TextView txtNoRecord = (TextView) dialogView.findViewById(R.id.txtNoRecord);


                        // An empty reply shows the no-record text and hides the list.
                        if (orderDetailList.size() > 0) {
                            OrderDetailAdap adapter = new OrderDetailAdap(mContext, orderDetailList);
                            lvOrderDetail.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            txtNoRecord.setVisibility(View.VISIBLE);
                            lvOrderDetail.setVisibility(View.GONE);
                        }
                    final AlertDialog mAlertDialog = dialogBuilder.create();
                    // The dialog has no buttons, so it closes only by the platform's default
                    // means, such as back or an outside touch.
                    mAlertDialog.show();
                } else {
                    Toast.makeText(mContext, "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
                // Dismissed on both branches, after the detail dialog or the toast is shown.
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }


}
