/*
 * Backs a list of payment summaries, one row per PaymentDetailPojo, with a month-year heading and
 * its subtotal, discount, return total, paid, pending and grand total values. Rows are built once
 * with their text views looked up and fonted, kept through a ViewHolder tag, and refilled from the
 * pojo at the same position on every getView call. The paid cell is drawn on green and the pending
 * cell on red, whatever the amounts.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.PaymentDetailPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.CustomProgressDialog;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.List;

public class PaymentDetailAdap extends BaseAdapter {
    private List<PaymentDetailPojo> paymentDetailPojos;
    private Context mContext;
    TinyDB db;
    CustomProgressDialog dialog;

    public PaymentDetailAdap(Context mContext, List<PaymentDetailPojo> paymentDetailPojos) {
        this.mContext = mContext;
        this.paymentDetailPojos = paymentDetailPojos;
        db=new TinyDB(mContext);
        dialog=new CustomProgressDialog(mContext);

    }

    @Override
    public int getCount() {

        return paymentDetailPojos.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentDetailPojos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {

        // At least one type, so an empty list still reports a legal count; three payments give
        // three types, one per position.
        return Math.max(1, paymentDetailPojos.size());
    }

    @Override
    public int getItemViewType(int position) {

        // Matching getViewTypeCount, each position is its own type, so a recycled view handed to
        // getView is one built for this same position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        View v=convertView;


        // Only a fresh inflation does the lookups and fonts; a recycled view takes its holder from
        // the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.row_paymentdetail, null);
            holder = new ViewHolder();

            holder.head = (TextView)v.findViewById(R.id.head);
            // tv1, tv2 and tv4 to tv7 are kept and fonted, but getView sets no text on them.
            holder.tv1 = (TextView)v.findViewById(R.id.tv1);
            holder.tv2 = (TextView)v.findViewById(R.id.tv2);
            holder.tv4 = (TextView)v.findViewById(R.id.tv4);
            holder.tv5 = (TextView)v.findViewById(R.id.tv5);
            holder.tv6 = (TextView)v.findViewById(R.id.tv6);
            holder.tv7 = (TextView)v.findViewById(R.id.tv7);
            holder.tv11 = (TextView)v.findViewById(R.id.tv11);
            holder.tv12 = (TextView)v.findViewById(R.id.tv12);
            holder.tv14 = (TextView)v.findViewById(R.id.tv14);
            holder.tv15 = (TextView)v.findViewById(R.id.tv15);
            holder.tv16 = (TextView)v.findViewById(R.id.tv16);
            holder.tv17 = (TextView)v.findViewById(R.id.tv17);





            AppConstant.applyFont(mContext, v.findViewById(R.id.head), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv4), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv5), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv6), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv7), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv11), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv12), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv14), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv15), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv16), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv17), "AmpleSoft Medium");


            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Values are set as strings straight from the pojo, with no formatting or arithmetic here.
        holder.head.setText(paymentDetailPojos.get(position).getMonthYear());
        holder.tv11.setText(paymentDetailPojos.get(position).getSubTotal());
        holder.tv12.setText(paymentDetailPojos.get(position).getDiscount());
        holder.tv14.setText(paymentDetailPojos.get(position).getReturnTotal());


        holder.tv15.setText(paymentDetailPojos.get(position).getPaid());
        // The colors are fixed and reset on every bind, so they do not depend on whether the
        // amount is zero.
        holder.tv15.setBackgroundColor(Color.parseColor("#008000"));

        holder.tv16.setText(paymentDetailPojos.get(position).getPending());
        holder.tv16.setBackgroundColor(Color.parseColor("#FF0000"));
        holder.tv17.setText(paymentDetailPojos.get(position).getGrandTotal());

        return v;
    }

    public class ViewHolder {
        TextView tv1, tv2,tv4,tv5,tv6,tv7,tv11,tv12,tv14,tv15,tv16,tv17,head;
    }

}
