/*
 * Lists a client's orders with date, company, product, quantity and a status icon, and lets a
 * row's cancel icon ask the server to cancel that order. Tapping the icon saves the order detail
 * id in a field and starts CancelOrder when the network is available. It also stores the row index
 * in TinyDB under "position". CancelOrder shows the shared progress dialog and sends a GET to the
 * CancelOrder endpoint. On the UI thread it removes the row at the saved index and refreshes the
 * list when the server answers with key true.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Pojo.ClientOrderPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.List;

import org.json.JSONObject;

public class OrderHistoryClientAdap extends BaseAdapter {
    private Context mContext;
    private List<ClientOrderPojo> clientOrderList;
    TinyDB db;
    CustomProgressDialog dialog;
    /**
     * Shared with CancelOrder: orderDetailId is set by the click handler before the task starts,
     * and key and value are written by the task from a 200 reply.
     */
    String key,value,orderDetailId;
    public OrderHistoryClientAdap(Context mContext, List<ClientOrderPojo> clientOrderList) {
        this.mContext = mContext;
        this.clientOrderList = clientOrderList;
        db=new TinyDB(mContext);
        dialog= new CustomProgressDialog(mContext);
    }

    @Override
    public int getCount() {
        return clientOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return clientOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each position is its own view type, so row views are recycled only into the same
        // position; max keeps the count at 1 when the list is empty. Example: 3 orders give types
        // 0 to 2.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        ViewHolder holder;
        // Views are looked up and fonts applied only for a newly inflated row; a recycled row
        // brings its holder back through the tag.
        if (null == v) {
            v = inflater.inflate(R.layout.row_orderhistory, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.tv4);
            holder.iv = (ImageView) v.findViewById(R.id.iv);
            holder.iv1 = (ImageView) v.findViewById(R.id.iv1);
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv4), "AmpleSoft Medium");
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tv1.setText(clientOrderList.get(position).getOrderDatetime());
        holder.tv2.setText(clientOrderList.get(position).getCompanyName());
        holder.tv3.setText(clientOrderList.get(position).getProductName());
        holder.tv4.setText(clientOrderList.get(position).getQuantity());

        // The icon is chosen by a case-insensitive match on status: Confirmed gets confirm,
        // Pending gets warning, and any other text gets error. A null status would throw here.
        if (clientOrderList.get(position).getOrderStatus().equalsIgnoreCase("Confirmed")) {
            holder.iv1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.confirm));
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(25, 25);
            lParams.gravity = Gravity.CENTER;
        } else if (clientOrderList.get(position).getOrderStatus().equalsIgnoreCase("Pending")) {
            holder.iv1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.warning));
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(25, 25);
            lParams.gravity = Gravity.CENTER;
        } else {
            holder.iv1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.error));
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(25, 25);
            lParams.gravity = Gravity.CENTER;
        }

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CancelOrder reads this field rather than a parameter, so it must be set before
                // execute.
                orderDetailId=clientOrderList.get(position).getOrderDetailId();
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                }
                else {
                    // The putString below runs after execute, yet the removal still sees it,
                    // because onPostExecute runs on the UI thread only after this handler returns.
                    new CancelOrder().execute();
                }
                // Stores the index as a string under "position" in TinyDB; CancelOrder removes
                // that row once the server has cancelled the order.
                db.putString("position",position+"");
            }
        });
        return v;
    }
public class ViewHolder {

    TextView tv1,tv2,tv3,tv4;
    ImageView iv,iv1;
}
    /**
     * Sends one cancel request for orderDetailId; if the request throws before responseCode is
     * set, it stays 0 and onPostExecute shows the general message.
     */
    private class CancelOrder extends AsyncTask< Void,Void,Void> {
        int responseCode;
        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(mContext);
            try {
                // Example: orderDetailId 17 requests BASE_URL1 followed by CancelOrder/17; element
                // 0 of the reply is the status code as text and element 1 the JSON body.
                String json[] = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "CancelOrder/" + orderDetailId);
                Log.e("Cancel Order Url", VivekTexTileServer.BASE_URL1 + "CancelOrder/" + orderDetailId);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // key is read only from this call's 200 reply. A refusal shows the server's text,
                // a failed call a general message, and the row stays.
                if (responseCode == 200 && key.equalsIgnoreCase("true")) {
                    // The index is parsed back from the string TinyDB holds. Example: tapping row
                    // 2 stores "2", element 2 is removed, and the rows below it shift up one place
                    // before notifyDataSetChanged redraws the list.
                    clientOrderList.remove(Integer.parseInt(db.getString("position")));
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, responseCode == 200 ? value : "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }
// Dismissed after either branch; the catch below also closes the dialog if removing the row or
// showing the message throws.
dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
