/*
 * Lists companies by name and short code, with one row layout per position. Tapping a row's image
 * writes that company's id to TinyDB under "comid". It then asks the hosting MainActivity to show
 * a new CompanyRegistration fragment. The id is stored first, so it is already saved when the
 * fragment switch starts.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.CompanyRegistration;
import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.List;

public class CompanyAdapMaster extends BaseAdapter
{
    TinyDB db;
    private Context mContext;
    private List<CompanyListPojo> companyList;

    public CompanyAdapMaster(Context c, List<CompanyListPojo> companyList) {
        this.mContext = c;
        this.companyList = companyList;
        this.db = new TinyDB(this.mContext);
    }

    public int getCount()
    {
        return this.companyList.size();
    }

    public Object getItem(int position) {
        return this.companyList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public int getItemViewType(int position)
    {
        // Each position is its own view type, together with getViewTypeCount, so a recycled view
        // only returns to the position it was built for.
        return position;
    }

    public View getView(final int position, View v, ViewGroup parent)
    {
        ViewHolder viewHolder;
        LayoutInflater lf = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null)
        {
            v = lf.inflate(R.layout.row_companymaster, null);
            viewHolder = new ViewHolder();
            viewHolder.tv3 = ((TextView)v.findViewById(R.id.tv3));
            viewHolder.tv4 = ((TextView)v.findViewById(R.id.tv4));
            viewHolder.tv5 = ((TextView)v.findViewById(R.id.tv5));

            viewHolder.ll_purchase = ((LinearLayout)v.findViewById(R.id.ll_purchase));
            viewHolder.iv = ((ImageView)v.findViewById(R.id.iv));

            // Fonts go on all seven labels once per inflated row, including tv1, tv2, tv6 and tv7,
            // which the holder does not keep.
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv3), "AmpleSoft Medium");

            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv4), "AmpleSoft Medium");
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv5), "AmpleSoft Medium");
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv6), "AmpleSoft Medium");
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.tv7), "AmpleSoft Medium");

            v.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)v.getTag();
        }
        // The name and short code are reset on every bind, since a recycled view still holds the
        // old text.
        viewHolder.tv4.setText(this.companyList.get(position).getName());
        viewHolder.tv5.setText(this.companyList.get(position).getShortCode());


        // The listener captures the final position, so the tap acts on the company this row was
        // bound for.
        viewHolder.iv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String comid = companyList.get(position).getId();
                db.putString("comid", comid);

                // The cast below requires mContext to be a MainActivity; any other context throws
                // ClassCastException on tap.
                CompanyRegistration companyRegistration = new CompanyRegistration();
                ((MainActivity)mContext).changeFragment(companyRegistration);
            }
        });

        return v;
    }

    public int getViewTypeCount()
    {
        // Reports at least one type so an empty list still has a valid count; 3 companies give 3
        // types.
        return Math.max(1, getCount());
    }

    public class ViewHolder
    {
        EditText et1;
        ImageView iv;
        LinearLayout ll_purchase;

        TextView tv3;
        TextView tv4;
        TextView tv5;

        public ViewHolder() {}
    }
}
