/*
 * Shows pending stock-view requests as list rows and lets the user reject one. Tapping a row's
 * image opens a confirm dialog. Confirming posts the request id, the literal customer value
 * "null", the logged-in user id and the flag "false" to the server through
 * ApproveStockViewRequest. The click handlers write reqId, pos, custId and isApprove into adapter
 * fields, and the task reads them when it runs, so they must be set before execute(). When the
 * reply's key is "true", the row at pos is removed from the list passed to the constructor and the
 * list view is redrawn.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalnenor.vivektextile.Pojo.CustomerPojo;
import com.jalnenor.vivektextile.Pojo.StockApprovalPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StockApprovalAdapApproval extends BaseAdapter {
    private Context mContext;
    private List<StockApprovalPojo> stockApprovalList;
    CustomProgressDialog dialog;
    ArrayList<CustomerPojo> customerList;
    /**
     * reqId is filled when a row's image is tapped, and custId and isApprove when the dialog is
     * confirmed. The background task reads all three when it builds its URL.
     */
    String custId = "",reqId = "";
    String isApprove = "";
    TinyDB db;
    /**
     * Index of the row whose dialog was opened last. After a successful reply it is the index
     * removed from stockApprovalList.
     */
    int pos;

    public StockApprovalAdapApproval(Context mContext, List<StockApprovalPojo> stockApprovalList) {
        this.mContext = mContext;
        this.stockApprovalList = stockApprovalList;

        db = new TinyDB(mContext);
        dialog = new CustomProgressDialog(mContext);
        customerList = new ArrayList<CustomerPojo>();
    }

    @Override
    public int getCount() {
        return stockApprovalList.size();
    }

    @Override
    public Object getItem(int i) {
        return stockApprovalList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Each row has its own view type (see getItemViewType), so the list only offers a recycled
        // view back to the same position. Math.max keeps the count at one or more, which ListView
        // requires: an empty list gives 1 and three rows give 3.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Inflating, looking up the views and setting fonts happen only for a new view. A recycled
        // view brings its holder back through the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.row_approval1, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) view.findViewById(R.id.tv1);
            holder.tv2 = (TextView) view.findViewById(R.id.tv2);
            holder.tv3 = (TextView) view.findViewById(R.id.tv3);
            holder.tv4 = (TextView) view.findViewById(R.id.tv4);
            holder.iv1 = (ImageView) view.findViewById(R.id.iv1);

            AppConstant.applyFont(mContext,view.findViewById(R.id.tv1),"AmpleSoft Medium");
            AppConstant.applyFont(mContext,view.findViewById(R.id.tv2),"AmpleSoft Medium");
            AppConstant.applyFont(mContext,view.findViewById(R.id.tv3),"AmpleSoft Medium");
            AppConstant.applyFont(mContext,view.findViewById(R.id.tv4),"AmpleSoft Medium");

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv1.setText(stockApprovalList.get(position).getEntDate());
        holder.tv2.setText(stockApprovalList.get(position).getName());
        holder.tv3.setText(stockApprovalList.get(position).getCompanyName());
        holder.tv4.setText(stockApprovalList.get(position).getRemark());

        // A new listener is set on every bind, so the captured position always matches the row now
        // shown.
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Copied into fields because the dialog and the background task use them after this
               // handler returns. Opening another dialog overwrites them.
               pos = position;
               reqId = stockApprovalList.get(position).getReqId();
               AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                dialogBuilder.setTitle("Stock Disapprove");
                // The builder gets null listeners and the real ones are attached in onShow,
                // because getButton returns the buttons only once the dialog is shown.
                dialogBuilder.setPositiveButton("DisApprove", null);
                dialogBuilder.setNegativeButton("Cancel", null);

                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = li.inflate(R.layout.filter_dialog1, null);
                dialogBuilder.setView(dialogView);

               final AlertDialog mAlertDialog = dialogBuilder.create();
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // custId goes into the URL path as the text "null". For example,
                                // reqId 12 and user 5 give
                                // .../ApproveStockViewRequest/12/null/5/false.
                                custId = "null";
                                isApprove = "false";
                                if(!AppConstant.isNetworkAvailable(mContext)) {
                                    AppConstant.showNetworkError(mContext);
                                }
                                else {
                                    new ApproveStockViewRequest().execute();
                                }
                                // The dialog closes whether or not the request was started.
                                mAlertDialog.dismiss();
                            }
                        });

                        Button n = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        n.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                mAlertDialog.dismiss();
                            }
                        });
                    }
                });
                mAlertDialog.show();

            }
        });

        return view;
    }
    public class ViewHolder {
        TextView tv1, tv2,tv3,tv4;
        ImageView iv1;
    }

    private class ApproveStockViewRequest extends AsyncTask<Void, Void, Void> {
        int responseCode;
        String key,value;
        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser(mContext);
            try {
                // json[0] holds the HTTP status as text and json[1] the body. The body is parsed
                // before the status is checked, so a body that is not JSON throws into the catch.
                String[] json = jsonParser.sendPostReq(VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/" + reqId+ "/" + custId+ "/" + db.getString("useridLogin")+ "/" + isApprove);

                Log.e("GetStock Url", VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/" + reqId+ "/" + custId+ "/" + db.getString("useridLogin")+  "/"  + isApprove);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);

                // On any other status, key and value stay null.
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
                // When the call failed or the status was not 200, key is null. equalsIgnoreCase
                // then throws, and the catch only closes the progress dialog, leaving the list as
                // it was.
                if (key.equalsIgnoreCase("true")) {
                    Toast.makeText(mContext,"User request disapprove successfully",Toast.LENGTH_SHORT).show();
                    // remove(int) drops the entry by index, using the pos saved when the dialog
                    // was opened.
                    stockApprovalList.remove(pos);
                    notifyDataSetChanged();
                }

                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }

        }
    }
}
