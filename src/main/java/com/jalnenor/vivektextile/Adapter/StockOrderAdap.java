/*
 * Lists stock order lines, showing company, product and quantity, and deletes a line when its
 * row's image is tapped. Deletion edits the very list object passed to the constructor, so the
 * caller's list changes too. notifyDataSetChanged then redraws the rows.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.StockOrderPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;

import java.util.List;

public class StockOrderAdap extends BaseAdapter {
    private Context mContext;
    private List<StockOrderPojo> stockOrderList;

    public StockOrderAdap(Context mContext, List<StockOrderPojo> stockOrderList) {
        this.mContext = mContext;
        this.stockOrderList = stockOrderList;
    }

    @Override
    public int getCount() {
        return stockOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        return stockOrderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Each row is its own view type, with at least one for an empty list, so views are only
        // recycled for the same position.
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
            view = inflater.inflate(R.layout.stockorderrow, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) view.findViewById(R.id.tv1);
            holder.tv2 = (TextView) view.findViewById(R.id.tv2);
            holder.tv3 = (TextView) view.findViewById(R.id.tv3);
            holder.iv1 = (ImageView) view.findViewById(R.id.iv1);

            AppConstant.applyFont(mContext,view.findViewById(R.id.tv1),"AmpleSoft Medium");
            AppConstant.applyFont(mContext,view.findViewById(R.id.tv2),"AmpleSoft Medium");
            AppConstant.applyFont(mContext,view.findViewById(R.id.tv3),"AmpleSoft Medium");

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv1.setText(stockOrderList.get(position).getCompany());
        holder.tv2.setText(stockOrderList.get(position).getProduct());
        // Concatenating with "" produces a String, so the text overload of setText is used. A bare
        // int would select setText(int), which treats the value as a resource id.
        holder.tv3.setText(""+stockOrderList.get(position).getQuantity());

        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index was captured when this row was last bound. notifyDataSetChanged
                // rebinds the visible rows with fresh indexes: deleting row 1 of 3 makes the old
                // row 2 bind again as position 1.
                stockOrderList.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }
    public class ViewHolder {
        TextView tv1, tv2,tv3;
        ImageView iv1;

    }
}
