/*
 * Shows daily sale records in a list, one row per record with customer name, company, product,
 * cone and total payment. Each row view is inflated once, and its five TextViews are kept in a
 * ViewHolder on the view's tag and given the AmpleSoft Medium font. Every bind then copies the
 * record's five values into them.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.GetDailySalePojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.ArrayList;

public class GetDailySaleAdapter extends BaseAdapter {
    private Context mContext;
    LayoutInflater inflater;
    private ArrayList<GetDailySalePojo> data;
TinyDB db;

    public GetDailySaleAdapter(Context mContext, ArrayList<GetDailySalePojo> objects) {
        this.mContext = mContext;
        data = objects;
        db=new TinyDB(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Each position is its own view type, so a row view is recycled only into the same
        // position; max keeps the count at 1 for an empty list, as a ListView needs at least one
        // type. Example: 4 records give types 0 to 3.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local inflater shadows the one built in the constructor; both come from the same
        // system service.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        ViewHolder holder;
        // Finding views and applying fonts happen only for a newly inflated row; a recycled row
        // gets its holder back from the tag.
        if (null == v) {
            v = inflater.inflate(R.layout.row_getdailysale, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.tv4);
            holder.tv5 = (TextView) v.findViewById(R.id.tv5);
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv4), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv5), "AmpleSoft Medium");
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // All five fields are set on every call, so a recycled row never keeps text from an
        // earlier bind.
        holder.tv1.setText(data.get(position).getCustomerName());
        holder.tv2.setText(data.get(position).getCompanyName());
        holder.tv3.setText(data.get(position).getProductName());
        holder.tv4.setText(data.get(position).getCone());
        holder.tv5.setText(data.get(position).getTotalPayment());

        return v;
    }
public class ViewHolder {

    TextView tv1,tv2,tv3,tv4,tv5;

}

}
