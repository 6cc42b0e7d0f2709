/*
 * Binds each order in the list to a row that shows its date, company and person name, and turns a
 * tap on the row's image into a network fetch of that order's lines. GetOrderdetail fills the
 * shared orderDetailList in the background. On success it opens a dialog that lists those lines
 * and has Confirm and Reject buttons. Either button sets isConfirm and starts OrderConfirm, which
 * sends the choice along with the stored login id and toasts the server's message. Both tasks read
 * orderId, companyName and isConfirm from adapter fields and share one progress dialog, so each
 * field must be set before its task is executed.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class OrderListAdap extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied. Every position passed to the methods below indexes straight
     * into this list.
     */
    private List<OrderListPojo> orderList;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * One list is reused for every detail fetch. It is cleared in GetOrderdetail.onPreExecute,
     * filled in doInBackground and then handed to the detail dialog's adapter.
     */
    ArrayList<OrderDetailPojo> orderDetailList;
    /**
     * The row tap sets orderId and companyName, and the dialog buttons set isConfirm. The tasks
     * read them later rather than receiving them as arguments, so a newer tap or click overwrites
     * what a pending task will send.
     */
    String orderId, companyName, isConfirm;

    public OrderListAdap(Context mContext, List<OrderListPojo> orderList) {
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
        // Gives each row its own view type, with a minimum of 1 so an empty list still reports a
        // valid count. With 5 orders there are 5 types, so a recycled view only ever comes back
        // for the same position.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getViewTypeCount: position 3 is type 3, out of the count returned there.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (v == null) {
            v = inflater.inflate(R.layout.orderlist1, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.iv1 = (ImageView) v.findViewById(R.id.iv1);

            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1),
                    "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2),
                    "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3),
                    "AmpleSoft Medium");
            // The holder is stored as the tag so that a recycled view skips the findViewById and
            // font lookups on the else branch.
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        holder.tv1.setText(orderList.get(position).getOrderDatetime());
        holder.tv2.setText(orderList.get(position).getCompName());
        holder.tv3.setText(orderList.get(position).getPersonName());
        // A fresh listener is set on every bind, so a recycled row never keeps the click target of
        // an earlier position.
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Both values are read when the tap happens, not when the row is bound, and are
              // stored in fields for GetOrderdetail to pick up.
              orderId = orderList.get(position).getOrderId();
              companyName = orderList.get(position).getCompName();

                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                } else {
                    // A new task is created on each tap because an AsyncTask instance can be
                    // executed only once.
                    new GetOrderdetail().execute();
                }


            }
        });

        return v;
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class OrderConfirm extends AsyncTask<Void, Void, Void> {
        /**
         * key and value stay null unless the reply code is 200, and onPostExecute relies on that.
         */
        String key, value;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONParser jsonParser = new JSONParser(mContext);
            String[] json;
            try {
                // The request path is OrderConfirm/{orderId}/{isConfirm}/{login id}, for example
                // OrderConfirm/{orderId}/false/{login id} after Reject.
                json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "OrderConfirm/" +
                        orderId +"/"+isConfirm+"/"+db.getString("useridLogin"));
                Log.e("OrderConfirm Url",VivekTexTileServer.BASE_URL1 + "OrderConfirm/" +
                        orderId +"/"+isConfirm+"/"+db.getString("useridLogin"));

                // Index 0 holds the status code as text and index 1 holds the body. The body is
                // parsed before the code is checked, so a body that is not JSON lands in the catch
                // with key still null.
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    key = jsonObject.getString("key");
                    value = jsonObject.getString("value");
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
                // When key is null, after a non-200 reply or a failure above, the general message
                // shows.
                if ("true".equalsIgnoreCase(key)){
                    Toast.makeText(mContext,value,Toast.LENGTH_SHORT).show();
                } else {
                 Toast.makeText(mContext,"Something Went To Wrong",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    private class GetOrderdetail extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the order lines into the shared orderDetailList. key stays null unless the reply was
         * 200.
         */
        String key;
        int responseCode;

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing before the fetch starts keeps the lines of a previously viewed order out of
            // this order's dialog.
            orderDetailList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONParser jsonParser = new JSONParser(mContext);
            String[] json;
            try {
                // Fetches the lines for the orderId captured by the last row tap.
                json = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetOrderdetail/" + orderId);
                Log.e("GetOrderdetail Url",VivekTexTileServer.BASE_URL1 + "GetOrderdetail/" + orderId);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    // key is set before the array is read. If a later item lacks one of the four
                    // fields, the loop stops there, and the items already added are still shown.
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
                // Only a key equal to "true", in any letter case, opens the dialog. Any other
                // value, or null, falls through to the toast.
                if ("true".equalsIgnoreCase(key)) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                    dialogBuilder.setTitle("Order detail for " + companyName);
                    // The buttons get null listeners here and their real handlers in onShow,
                    // because getButton returns null until the dialog is shown. Since the default
                    // handlers are replaced, the dialog does not close by itself, and each handler
                    // dismisses it explicitly.
                    dialogBuilder.setPositiveButton("Confirm", null);
                    dialogBuilder.setNegativeButton("Reject", null);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.fd_orderdetail, null);
                    dialogBuilder.setView(dialogView);
                    final ListView lvOrderDetail = (ListView) dialogView.findViewById(R.id.lvOrderDetail);
                    TextView txtNoRecord = (TextView) dialogView.findViewById(R.id.txtNoRecord);
                    // With zero lines, the list is hidden and the no-record text is shown instead.
                    if (orderDetailList.size() > 0) {
                        OrderDetailAdap adapter = new OrderDetailAdap(mContext, orderDetailList);
                        lvOrderDetail.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvOrderDetail.setVisibility(View.GONE);
                    }
                    final AlertDialog mAlertDialog = dialogBuilder.create();

                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog){
                            Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View view){
                                    // isConfirm must be set before execute, because OrderConfirm
                                    // reads it when it builds its URL.
                                    isConfirm = "true";
                                    if (!AppConstant.isNetworkAvailable(mContext)) {
                                        AppConstant.showNetworkError(mContext);
                                    } else {
                                        new OrderConfirm().execute();
                                    }
                                    // The dialog closes whether or not the network check passed,
                                    // so a Reject without network still closes it after the error
                                    // is shown.
                                    mAlertDialog.dismiss();
                                 }
                            });

                            Button n = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            n.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View view){
                                    isConfirm = "false";
                                    if (!AppConstant.isNetworkAvailable(mContext)) {
                                        AppConstant.showNetworkError(mContext);
                                    } else {
                                        new OrderConfirm().execute();
                                    }
                                    mAlertDialog.dismiss();
                                }
                            });
                        }
                    });
                    mAlertDialog.show();
                } else {
                    Toast.makeText(mContext, "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is dismissed on both the success and the toast branch.
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }


}
