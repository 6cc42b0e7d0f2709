/*
 * Shows pending stock-view requests and lets the user approve one for a chosen customer. Tapping a
 * row's image starts CustomerList to load customers from the server and opens a dialog. The
 * dialog's AutoCompleteTextView is filled with the customers once loading finishes, and picking
 * one stores its id in custId. Confirming posts the request id, customer id, logged-in user id and
 * "true" through ApproveStockViewRequest. When the reply's key is "true", the row at pos is
 * removed and the list is redrawn. reqId, custId, pos and spCustomer are fields written by the
 * click handlers and read later by the two tasks, so each new dialog replaces the previous values.
 */
package com.jalnenor.vivektextile.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class StockApprovalAdapDisApproval extends BaseAdapter {
    private Context mContext;
    private List<StockApprovalPojo> stockApprovalList;
    CustomProgressDialog dialog;
    /**
     * Cleared and refilled by every CustomerList run. The same list object is then handed to the
     * drop-down's adapter.
     */
    ArrayList<CustomerPojo> customerList;
    TinyDB db;
    /**
     * custId is "" when a dialog opens and stays so until a customer is picked from the drop-down.
     * The confirm button does not proceed while it is "".
     */
    String custId = "",reqId = "";
    /**
     * Points to the picker of the most recently opened dialog. CustomerList fills whichever picker
     * this holds when it finishes.
     */
    AutoCompleteTextView spCustomer;
    /**
     * Index of the row whose dialog was opened last. ApproveStockViewRequest removes this index on
     * success.
     */
    int pos;

    public StockApprovalAdapDisApproval(Context mContext, List<StockApprovalPojo> stockApprovalList) {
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
        // Each row gets its own view type, with at least one for an empty list, so a recycled view
        // only comes back to its own position.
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
        if (view == null) {
            view = inflater.inflate(R.layout.row_approval2, null);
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

        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                reqId = stockApprovalList.get(position).getReqId();
                // Reset for each new dialog so that a customer picked in an earlier dialog is not
                // sent with this request.
                custId = "";

                if(!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                }
                else {
                    // The load starts before spCustomer is assigned below. This works because
                    // onPostExecute runs on the main thread only after this click handler has
                    // returned. Without network the picker stays empty, no customer can be picked,
                    // and confirming only shows the prompt.
                    new CustomerList().execute();
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                dialogBuilder.setTitle("Stock SApprove");
                dialogBuilder.setPositiveButton("SApprove", null);
                dialogBuilder.setNegativeButton("Cancel", null);

                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = li.inflate(R.layout.filter_dialog, null);
                dialogBuilder.setView(dialogView);
                TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
                TextView tv4 = (TextView) dialogView.findViewById(R.id.tv4);
                spCustomer = (AutoCompleteTextView) dialogView.findViewById(R.id.spCustomer);

                tv2.setText(stockApprovalList.get(position).getName());
                tv4.setText(stockApprovalList.get(position).getCompanyName());

                // Calling showDropDown on every touch lists the loaded customers without any
                // typing. Returning false lets the field still take focus and place the cursor.
                spCustomer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        spCustomer.showDropDown();
                        return false;
                    }
                });
                spCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The customer is read from the picker's own adapter at the tapped
                        // position, so the id belongs to the row that was tapped.
                        CustomerPojo selected = (CustomerPojo) parent.getAdapter().getItem(position);
                        custId = selected.getCustId().toString();
                        // This casts mContext, so the adapter must be built with an Activity or
                        // the cast throws ClassCastException.
                        hideSoftKeyboard((Activity) mContext);
                    }
                });

                final AlertDialog mAlertDialog = dialogBuilder.create();
                // The buttons are wired here because getButton returns them only after the dialog
                // is shown. A listener set through the builder would close the dialog on every
                // click, even with no customer chosen.
                mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Typing a name without tapping a suggestion leaves custId empty,
                                // so the prompt appears and the dialog stays open for another try.
                                if(custId.equalsIgnoreCase("")) {
                                    Toast.makeText(mContext,"Please Select Customer Name",Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    if (!AppConstant.isNetworkAvailable(mContext)) {
                                        AppConstant.showNetworkError(mContext);
                                    } else {
                                        new ApproveStockViewRequest().execute();
                                    }
                                    // Once a customer is set, the dialog closes even if no network
                                    // call was started.
                                    mAlertDialog.dismiss();
                                }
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

    /**
     * Uses the activity window's token: the picker lives in a dialog, so the activity may have no
     * focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private class CustomerList extends AsyncTask<Void, Void, Void> {
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Runs on the main thread before the background fill, so each run starts from an empty
            // list instead of adding to the previous one.
            customerList.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONParser jsonParser = new JSONParser(mContext);
            try {
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "CustomerList";
                Log.e("CustomerList URL", ServiceUrl);
                // json[0] holds the HTTP status as text and json[1] the body.
                String[] json = jsonParser.sendGetReq(ServiceUrl);

                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    // The reply must hold a "value" array whose entries each have custId,
                    // customerName, personName and contactNo. A missing field throws and ends the
                    // loop, and the customers added before it stay in the list.
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        CustomerPojo customerPojo = new CustomerPojo();
                        customerPojo.setCustId(jsonObject1.getString("custId"));
                        customerPojo.setCustomerName(jsonObject1.getString("customerName"));
                        customerPojo.setPersonName(jsonObject1.getString("personName"));
                        customerPojo.setContactNo(jsonObject1.getString("contactNo"));
                        customerList.add(customerPojo);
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
                // The progress dialog is closed here for any status. An exception in
                // doInBackground closes it there as well.
                if (responseCode == 200) {
                    // With no customers, the picker keeps whatever adapter it had, which for a
                    // newly opened dialog is none.
                    if(customerList.size()>0) {
                        CustomerAdap customreAdap = new CustomerAdap(mContext, R.layout.spinner_row, customerList);
                        // With threshold 1, suggestions follow the first typed character. The
                        // touch listener covers the case of no typing at all.
                        spCustomer.setThreshold(1);
                        spCustomer.setAdapter(customreAdap);
                        customreAdap.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }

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
                // The last path segment here is always "true". For example, reqId 12, customer 7
                // and user 5 give .../ApproveStockViewRequest/12/7/5/true.
                String[] json = jsonParser.sendPostReq(VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/" + reqId+ "/" + custId+ "/" + db.getString("useridLogin")+ "/" + "true");

                Log.e("GetStock Url", VivekTexTileServer.BASE_URL1 + "ApproveStockViewRequest/" + reqId+ "/" + custId+ "/" + db.getString("useridLogin")+  "/" + "true");
                responseCode = Integer.parseInt(json[0]);
                // The body is parsed before the status is checked, so a body that is not JSON
                // throws into the catch.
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
                // When the call failed or the status was not 200, key is null. The comparison then
                // throws, and the catch only closes the progress dialog, leaving the list
                // unchanged.
                if (key.equalsIgnoreCase("true")) {
                    Toast.makeText(mContext,"User request approved successfully",Toast.LENGTH_SHORT).show();
                    // The row removed is the one saved in pos when the last dialog was opened.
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
