/*
 * Feeds a ListView from the given list, one row_orderdetail row per order line. Rows are recycled
 * through a ViewHolder kept in each row's tag, so findViewById and font setup run only when a row
 * is first inflated. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.OrderDetailPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;

import java.util.ArrayList;

/**
 * Read-only lines of one order: company, product and quantity.
 */
public class OrderDetailAdap extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderDetailPojo> data;

    public OrderDetailAdap(Context mContext, ArrayList<OrderDetailPojo> objects) {
        this.mContext = mContext;
        this.data = objects;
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout params on the row's root are ignored.
            v = inflater.inflate(R.layout.row_orderdetail, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            // Fonts are set only on first inflation; recycled rows keep them.
            AppConstant.applyFont(mContext, holder.tv1, "AmpleSoft Medium");
            AppConstant.applyFont(mContext, holder.tv2, "AmpleSoft Medium");
            AppConstant.applyFont(mContext, holder.tv3, "AmpleSoft Medium");
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // All three texts are set on every bind, so a recycled row never shows the previous item's
        // values.
        holder.tv1.setText(data.get(position).getCompanyName());
        holder.tv2.setText(data.get(position).getProductName());
        holder.tv3.setText(data.get(position).getQuantity());
        return v;
    }

    public class ViewHolder {
        TextView tv1, tv2, tv3;
    }
}
