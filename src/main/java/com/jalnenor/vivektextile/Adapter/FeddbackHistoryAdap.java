/*
 * Lists feedback entries in rows showing date, person, type and status, and opens a detail dialog
 * when a row's icon is tapped. The click handler saves the row's id in feedbackId and starts
 * GetFeedbackDetail when the network is available. It then builds the dialog and keeps its seven
 * EditText and TextInputLayout views in adapter fields. GetFeedbackDetail fetches the record for
 * that id in the background and keeps the parsed values in the adapter's string fields. On the UI
 * thread it copies those values into the saved EditTexts, while the adapter-wide progress dialog
 * stays up for the whole request.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.FeedbackListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Server.VivekTexTileServer;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.JSONParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeddbackHistoryAdap extends BaseAdapter {
    private Context mContext;
    private List<FeedbackListPojo> data;
    /**
     * Shared between the click handler and GetFeedbackDetail: feedbackId is written before the
     * task starts, the rest are filled by the task's background step and read in onPostExecute.
     */
    String feedbackId,id,email,contactNo,message,personName,companyName,type,entDate;

    /**
     * Point at the views of the most recently opened detail dialog; each tap overwrites them, so a
     * response is written into whichever dialog was built last.
     */
    EditText et1,et2,et3,et4,et5,et6,et7;
    TextInputLayout ipl1,ipl2,ipl3,ipl4,ipl5,ipl6,ipl7;
/**
 * One progress dialog for the whole adapter, shown in GetFeedbackDetail.onPreExecute and dismissed
 * when the task ends.
 */
CustomProgressDialog dialog;
    public FeddbackHistoryAdap(Context mContext, List<FeedbackListPojo> feedbackList) {
        this.mContext = mContext;
        data = feedbackList;
        dialog=new CustomProgressDialog(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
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
        // A row is inflated and wired only when no recycled view is passed in; a recycled view
        // brings its ViewHolder back through the tag, so findViewById and the font calls run once
        // per inflated row.
        if (null == v) {
            v = inflater.inflate(R.layout.row_feedbackhistory, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.tv4);
            holder.iv1 = (ImageView) v.findViewById(R.id.iv1);
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv4), "AmpleSoft Medium");
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Every field is rebound on each call, since a recycled row still shows the text of the
        // item it last held.
        holder.tv1.setText(data.get(position).getFeedbackDate());
        holder.tv2.setText(data.get(position).getPersonName());
        holder.tv3.setText(data.get(position).getType());
        holder.tv4.setText(data.get(position).getStatus());
        // A new listener is set on each bind so the captured position always matches the row
        // currently shown.
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before execute because the background task reads feedbackId from this
                // field rather than taking a parameter.
                feedbackId = data.get(position).getId();
                // With no network the dialog below still opens, but its fields get no values
                // because no request is made.
                if (!AppConstant.isNetworkAvailable(mContext)) {
                    AppConstant.showNetworkError(mContext);
                }
                else {
                    // The task starts before the dialog views below are looked up, yet its
                    // onPostExecute runs on the UI thread only after this handler returns, by
                    // which time et1 to et7 point at this dialog.
                    new GetFeedbackDetail().execute();
                }

                // Inside this handler the name dialog means this builder; the progress dialog
                // field of the same name is what GetFeedbackDetail shows and dismisses.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("Person Detail");
                dialog.setPositiveButton("Close", null);
                LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View alertDialogView = factory.inflate(R.layout.fd_feedbackview, null);
                dialog.setView(alertDialogView);
                et1 = (EditText) alertDialogView.findViewById(R.id.et1);
                et2 = (EditText) alertDialogView.findViewById(R.id.et2);
                et3 = (EditText) alertDialogView.findViewById(R.id.et3);
                et4 = (EditText) alertDialogView.findViewById(R.id.et4);
                et5 = (EditText) alertDialogView.findViewById(R.id.et5);
                et6 = (EditText) alertDialogView.findViewById(R.id.et6);
                et7 = (EditText) alertDialogView.findViewById(R.id.et7);
                ipl1 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl1);
                ipl2 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl2);
                ipl3 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl3);
                ipl4 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl4);
                ipl5 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl5);
                ipl6 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl6);
                ipl7 = (TextInputLayout) alertDialogView.findViewById(R.id.ipl7);
                Applyfont();
                final AlertDialog mAlertDialog = dialog.create();
                // getButton is called from onShow, when the dialog's buttons exist; the Close
                // listener set there simply dismisses the dialog.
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
            }
        });

        return v;
    }
public class ViewHolder {

    TextView tv1,tv2,tv3,tv4;
    ImageView iv1;
}

    /**
     * Fetches one feedback record for feedbackId; if the request or parsing throws before
     * responseCode is set, it stays 0 and onPostExecute leaves the fields untouched.
     */
    private class GetFeedbackDetail extends AsyncTask<Void, Void, Void> {
        private int responseCode;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONParser jsonParser = new JSONParser(mContext);
            try {
                // Example: feedbackId 42 gives BASE_URL1 followed by GetFeedbackDetail/42.
                String ServiceUrl = VivekTexTileServer.BASE_URL1 + "GetFeedbackDetail/" + feedbackId;
                Log.e("CustomerList URL",ServiceUrl);
                // Element 0 of the reply is the HTTP status as text and element 1 is the JSON
                // body, as the two lines below read them.
                String json[] = jsonParser.sendGetReq(ServiceUrl);
                responseCode = Integer.parseInt(json[0]);
                JSONObject jsonObject = new JSONObject(json[1]);
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    // Each element overwrites the same fields, so with several entries the last
                    // one wins, and with an empty array the values from any earlier request
                    // remain.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        id = jsonObject1.getString("id");
                        email = jsonObject1.getString("email");
                        contactNo = jsonObject1.getString("contactNo");
                        message = jsonObject1.getString("message");
                        personName = jsonObject1.getString("personName");
                        companyName = jsonObject1.getString("companyName");
                        type = jsonObject1.getString("type");
                        entDate = jsonObject1.getString("entDate");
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
                // On any other code only the progress dialog is closed and the detail fields keep
                // what they held.
                if(responseCode==200) {
                    et1.setText(email);
                    et2.setText(contactNo);
                    et3.setText(message);
                    et4.setText(personName);
                    et5.setText(companyName);
                    et6.setText(type);
                    et7.setText(entDate);
                }
                dialog.dismiss();

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the font from assets on each call and applies it to all seven fields and their input
     * layouts; it must run after et1 to et7 and ipl1 to ipl7 are looked up, as the click handler
     * does.
     */
    void Applyfont()
    {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/AmpleSoft Medium.otf");
        et1.setTypeface(typeFace);
        et2.setTypeface(typeFace);
        et3.setTypeface(typeFace);
        et4.setTypeface(typeFace);
        et5.setTypeface(typeFace);
        et6.setTypeface(typeFace);
        et7.setTypeface(typeFace);
        ipl1.setTypeface(typeFace);
        ipl2.setTypeface(typeFace);
        ipl3.setTypeface(typeFace);
        ipl4.setTypeface(typeFace);
        ipl5.setTypeface(typeFace);
        ipl6.setTypeface(typeFace);
        ipl7.setTypeface(typeFace);
    }
}
