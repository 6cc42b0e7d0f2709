/*
 * Backs a product list through ArrayAdapter, drawing each row's tv1 background in the product's
 * color and setting the product name in a font loaded from the assets. Views are looked up again
 * on every getView call, with no holder, and a recycled view is refilled in place.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.ProductListPojo;
import com.jalnenor.vivektextile.R;

import java.util.List;

public class ProductAdapImage extends ArrayAdapter<ProductListPojo> {
    private Context mContext;
    private List<ProductListPojo> items;
    private LayoutInflater layoutInflater;


    public ProductAdapImage(Context context, int textViewResourceId, List<ProductListPojo> products) {
        super(context, textViewResourceId, products);
        this.mContext = context;
        this.items = products;

        layoutInflater =
                (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to the one at this position. With equal items at
        // 0 and 3, position 3 gets id 0; with distinct items the id equals the position.
        return items.indexOf(items.get(position));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.row_product, null);


        }
        ProductListPojo product = getItem(position);

        TextView tv1 = (TextView) view.findViewById(R.id.tv1);

        // A color code of "null", ignoring case, paints red; any other text must be a color
        // Color.parseColor accepts, or it throws.
        if (!items.get(position).getColorCode().equalsIgnoreCase("null")) {
            GradientDrawable bgShape = (GradientDrawable) tv1.getBackground();
            String color = items.get(position).getColorCode();
            bgShape.setColor(Color.parseColor(color));

        }else{
            GradientDrawable bgShape = (GradientDrawable) tv1.getBackground();

            bgShape.setColor(Color.RED);
        }
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);

        // The typeface is created from the asset on each bind, and this path must exist under
        // assets or createFromAsset fails.
        Typeface typeFace =Typeface.createFromAsset(getContext().getAssets(),"fonts/AmpleSoft Medium.otf");
        tv2.setTypeface(typeFace);
        tv2.setText(product.getPname());
        return view;
    }

}
