/*
 * Backs a product master list, one row per product showing its color code, name and active label,
 * with the row panel green for an active product and red otherwise. Tapping a row's image stores
 * that product's id in TinyDB under "productid" and asks the hosting MainActivity to show a new
 * ProductRegistartion fragment. For the tap to work, the context passed in must be a MainActivity.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Fragment.ProductRegistartion;
import com.jalnenor.vivektextile.Pojo.ProductListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.List;

public class ProductAdapMaster extends BaseAdapter {
    private List<ProductListPojo> productList;
    private Context mContext;
    TinyDB db;

    public ProductAdapMaster(Context mContext, List<ProductListPojo> productList) {
        this.mContext = mContext;
        this.productList = productList;
        // db is the store that the row click writes the selected product id into.
        db = new TinyDB(mContext);
    }

    @Override
    public int getCount() {

        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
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
        ViewHolder holder;
        View v = convertView;


        // Fresh views get the lookups and fonts; recycled ones take the holder back from the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.row_productmaster, null);
            holder = new ViewHolder();

            holder.tv3 = (TextView) v.findViewById(R.id.tv3);
            holder.tv4 = (TextView) v.findViewById(R.id.tv4);
            holder.tv5 = (TextView) v.findViewById(R.id.tv5);
            holder.isactive=(LinearLayout)v.findViewById(R.id.isactive);
            holder.iv=(ImageView)v.findViewById(R.id.iv) ;


            // Fonts are also applied to tv1, tv2, tv6 and tv7, which the holder does not keep and
            // getView never fills.
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv1), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv3), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv4), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv5), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv6), "AmpleSoft Medium");
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv7), "AmpleSoft Medium");



            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The label "Active" (as MasterProduct stores it), ignoring case, gives green. Any other
        // value gives red.
        if(productList.get(position).getIsActive().equalsIgnoreCase("Active")) {
            holder.isactive.setBackgroundColor(mContext.getResources().getColor(R.color.green));

        }else{
            holder.isactive.setBackgroundColor(mContext.getResources().getColor(R.color.red));

        }

        // tv3 shows the color code as text here, not as a swatch.
        holder.tv3.setText(productList.get(position).getColorCode());
        holder.tv4.setText(productList.get(position).getPname());
        holder.tv5.setText(productList.get(position).getIsActive());
        // A new listener per bind captures this call's position, so the id read on tap is that of
        // the product at that position at tap time.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productid = productList.get(position).getId();
                // The id is stored before the fragment change is requested, so it is already in
                // TinyDB when the new fragment is created.
                db.putString("productid", productid);

                // The cast requires mContext to be the MainActivity; any other context throws
                // ClassCastException on tap.
                ProductRegistartion productRegistartion = new ProductRegistartion();
                ((MainActivity) mContext).changeFragment(productRegistartion);

            }
        });

        return v;
    }


    public class ViewHolder {
        TextView tv3, tv4,tv5;
        LinearLayout isactive;
        ImageView iv;
    }

}
