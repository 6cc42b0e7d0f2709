/*
 * Lists customers by name, each row with four icons: place a call, open an SMS, open a WhatsApp
 * chat, and show payment history. The history icon copies the customer's id and name into adapter
 * fields and starts GetPaymentDetail. That task shows the shared progress dialog and fetches the
 * history in the background into the shared paymentDetailPojos list. Back on the UI thread, it
 * builds an AlertDialog that lists those rows through PaymentDetailAdap or shows a no-record text.
 * CompId, CustName, the list and the progress dialog are shared by all rows, so each run reads
 * whatever the latest tap stored.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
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

import com.jalnenor.vivektextile.Pojo.CustomerPojo;
import com.jalnenor.vivektextile.Pojo.PaymentDetailPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerAdapMaster extends BaseAdapter {
    private List<CustomerPojo> data;
    private Context mContext;
    /**
     * One progress dialog for the adapter, shown before each fetch and dismissed once its result
     * has been handled or an error is caught.
     */
    CustomProgressDialog dialog;
    ListView lvReorder;
    String CustName;
    /**
     * Set from the tapped customer's getCustId and sent as the id query value.
     */
    String CompId;
    /**
     * Cleared before each fetch, filled in the background, then handed to PaymentDetailAdap.
     */
    List<PaymentDetailPojo> paymentDetailPojos;

    TextView txtNoRecord;

    public CustomerAdapMaster(Context c, List<CustomerPojo> customerPojos) {
        this.mContext = c;
        this.data = customerPojos;

        this.dialog = new CustomProgressDialog(c);

        paymentDetailPojos = new ArrayList<PaymentDetailPojo>();

    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return position;
    }

    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater lf = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = lf.inflate(R.layout.row_customerlist, null);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = ((TextView) v.findViewById(R.id.tv1));
            viewHolder.iv1 = ((ImageView) v.findViewById(R.id.iv1));
            viewHolder.iv2 = ((ImageView) v.findViewById(R.id.iv2));
            viewHolder.iv3 = ((ImageView) v.findViewById(R.id.iv3));
            viewHolder.iv4 = ((ImageView) v.findViewById(R.id.iv4));

            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        viewHolder.tv1.setText(this.data.get(position).getCustomerName());

        viewHolder.iv1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The number gets a "+91" prefix after "tel: ", e.g. contact 12345 gives "tel:
                // +9112345"; ACTION_CALL dials at once and needs the CALL_PHONE permission,
                // without which startActivity throws a SecurityException.
                String str = "tel: +91" + data.get(position).getContactNo();
                Intent dialer = new Intent(Intent.ACTION_CALL);
                dialer.setData(Uri.parse(str));
                mContext.startActivity(dialer);
            }
        });

        viewHolder.iv2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW on an sms: URI opens a messaging app addressed to the contact.
                sendIntent.setData(Uri.parse("sms:" + data.get(position).getContactNo()));
                mContext.startActivity(sendIntent);
            }
        });

        // WhatsApp chat; falls back to the Play Store when WhatsApp is missing
        viewHolder.iv3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PackageManager pm = mContext.getPackageManager();
                try
                {
                    // An smsto: URI, together with the WhatsApp package and the chat extra,
                    // targets a chat with this number.
                    Uri uri = Uri.parse("smsto:" + data.get(position).getContactNo());
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.setPackage("com.whatsapp");
                    i.putExtra("chat", true);
                    // getPackageInfo throws NameNotFoundException when WhatsApp is absent, so this
                    // check must come before startActivity; the catch then opens its store page
                    // instead.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    mContext.startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(mContext, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // If no app can open the store link, ActivityNotFoundException is caught
                        // and only a message shows.
                        mContext.startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        viewHolder.iv4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The customer id and name are copied into fields before the task starts, because
                // the task reads them from there.
                CompId = data.get(position).getCustId();
                CustName = data.get(position).getCustomerName();

                // Without a network the task is not started and a network error is shown.
                if (AppConstant.isNetworkAvailable(mContext)) {
                    new GetPaymentDetail().execute();
                } else
                    AppConstant.showNetworkError(mContext);
            }
        });

        return v;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public class ViewHolder {
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        TextView tv1;

        public ViewHolder() {

        }
    }

    private class GetPaymentDetail extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 if the request fails before its status is parsed, which sends onPostExecute to
         * the error message.
         */
        int responseCode;
        /**
         * The "key" value of the reply; only "true" (in any case) lets rows be shown.
         */
        String key;


        @Override
        protected void onPreExecute() {
            dialog.show();
            // Runs on the UI thread before the fetch; clearing here drops the previous customer's
            // rows before new ones are added.
            paymentDetailPojos.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            JSONParser jsonParser = new JSONParser(mContext);
            try {
                // Slot 0 of the result is parsed as the status code and slot 1 as the JSON body.
                String[] resp1 = jsonParser.sendGetReq(VivekTexTileServer.BASE_URL1 + "GetPaymentDetail/id?id=" + CompId);
                Log.e("GetPaymentDetail no url", VivekTexTileServer.BASE_URL1 + "GetPaymentDetail/id?id=" + CompId);
                responseCode = Integer.parseInt(resp1[0]);
                // The body is parsed before the status is checked, so a non-JSON body throws into
                // the catch below even after the status was stored.
                JSONObject jsonObject = new JSONObject(resp1[1]);

                if (responseCode == 200) {
                    key = jsonObject.getString("key");
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    // Each entry of "value" becomes one PaymentDetailPojo with eight string
                    // fields; a missing field makes getString throw and stops the loop, keeping
                    // the rows added so far.
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        PaymentDetailPojo paymentDetailPojo = new PaymentDetailPojo();
                        paymentDetailPojo.setMonthYear(jsonObject1.getString("monthYear"));
                        paymentDetailPojo.setSubTotal(jsonObject1.getString("subTotal"));
                        paymentDetailPojo.setDiscount(jsonObject1.getString("discount"));
                        paymentDetailPojo.setSaleTotal(jsonObject1.getString("saleTotal"));
                        paymentDetailPojo.setReturnTotal(jsonObject1.getString("returnTotal"));
                        paymentDetailPojo.setGrandTotal(jsonObject1.getString("grandTotal"));
                        paymentDetailPojo.setPending(jsonObject1.getString("pending"));
                        paymentDetailPojo.setPaid(jsonObject1.getString("paid"));
                        paymentDetailPojos.add(paymentDetailPojo);
                    }
                }

            }catch (Exception ex) {
                dialog.dismiss();
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {


                // On any status other than 200 no dialog is built; a general message shows and the
                // progress dialog is dismissed.
                if (responseCode == 200) {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                    dialogBuilder.setTitle("Payment History");
                    // The Close button gets no listener here; the onShow listener below gives it
                    // one that dismisses the dialog.
                    dialogBuilder.setPositiveButton("Close",null);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.fd_payment, null);
                    dialogBuilder.setView(dialogView);


                    lvReorder = (ListView) dialogView.findViewById(R.id.lvReorder);
                    txtNoRecord = (TextView) dialogView.findViewById(R.id.txtNoRecord);

                    TextView name = (TextView) dialogView.findViewById(R.id.name);
                    name.setText(CustName);
                    Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/AmpleSoft Medium.otf");
                    name.setTypeface(typeFace);


                    // The dialog is created first because its positive button can only be looked
                    // up once it is shown, in onShow.
                    final AlertDialog mAlertDialog = dialogBuilder.create();
                    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAlertDialog.dismiss();
                                }
                            });
                        }
                    });
                    mAlertDialog.show();


                    // With key "true" and at least one row, the list replaces the no-record text;
                    // with key "true" and no rows, neither view is changed; any other key shows
                    // the no-record text.
                    if (key.equalsIgnoreCase("true")) {
                        if (paymentDetailPojos.size() > 0) {
                            txtNoRecord.setVisibility(View.GONE);
                            lvReorder.setVisibility(View.VISIBLE);

                            PaymentDetailAdap adapter = new PaymentDetailAdap(mContext, paymentDetailPojos);
                            // A new adapter over the shared list is attached each time the dialog
                            // is built.
                            lvReorder.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        txtNoRecord.setVisibility(View.VISIBLE);
                        lvReorder.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(mContext, "Something Went To Wrong", Toast.LENGTH_SHORT).show();
                }

                // The progress dialog is dismissed after either branch, whether or not the history
                // dialog was shown.
                dialog.dismiss();

            } catch (Exception ex) {
                dialog.dismiss();
                ex.printStackTrace();
            }
        }
    }

}
