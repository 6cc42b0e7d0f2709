/*
 * Backs a grid of products, each cell showing a color swatch and the product name. The swatch is
 * the tv1 background, which must be a GradientDrawable. Its fill comes from the product's color
 * code, or is red when that code is the text "null".
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.ProductListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.TinyDB;

import java.util.List;

public class ProductAdapGrid extends BaseAdapter {
    private List<ProductListPojo> productList;
    private Context mContext;
    TinyDB db;
    private LayoutInflater layoutInflater;

    public ProductAdapGrid(Context mContext, List<ProductListPojo> productList) {
        this.mContext = mContext;
        this.productList = productList;
        db = new TinyDB(mContext);

        // The inflater is fetched once here and reused by every getView call.
        layoutInflater =
                (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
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

        // One type per product, at least one for an empty list: 8 products give 8 types.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v=convertView;


        if (v == null) {
            v = layoutInflater.inflate(R.layout.row_productgrid, null);
            holder = new ViewHolder();

            holder.tv1 = (TextView) v.findViewById(R.id.tv1);
            holder.tv2 = (TextView) v.findViewById(R.id.tv2);
            AppConstant.applyFont(mContext, v.findViewById(R.id.tv2), "AmpleSoft Medium");
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The check is on the text "null" in any case, so "NULL" also gives red. Any other string
        // goes to Color.parseColor, which throws IllegalArgumentException for a string it cannot
        // parse, such as one without a leading # that is not a known color name.
        if (!productList.get(position).getColorCode().equalsIgnoreCase("null")) {
            GradientDrawable bgShape = (GradientDrawable) holder.tv1.getBackground();
            String color = productList.get(position).getColorCode();
            bgShape.setColor(Color.parseColor(color));
        }else{
            GradientDrawable bgShape = (GradientDrawable) holder.tv1.getBackground();

            bgShape.setColor(Color.RED);
        }
        holder.tv2.setText(productList.get(position).getPname());


        return v;
    }


    public class ViewHolder {
        TextView tv1, tv2;
    }

}
