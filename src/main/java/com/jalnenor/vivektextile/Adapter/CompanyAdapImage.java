/*
 * Binds companies to rows that show the name in the AmpleSoft Medium font and a logo loaded by
 * Picasso, or a placeholder when no logo is set. The list passed in backs the ArrayAdapter and is
 * also kept in items for getItemId.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompanyAdapImage extends ArrayAdapter<CompanyListPojo>
{
    TinyDB db;
    private LayoutInflater layoutInflater;
    private List<CompanyListPojo> items;

    public CompanyAdapImage(Context c, int rowId, List<CompanyListPojo> objects) {
        super(c, rowId, objects);
        this.items = objects;
        this.db = new TinyDB(c);
        this.layoutInflater = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public long getItemId(int position)
    {
        // indexOf finds the first item that equals this one, so the id equals the position unless
        // an earlier item compares equal.
        return this.items.indexOf(this.items.get(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Views are recycled across rows, so every field below is set again on each bind.
            v = this.layoutInflater.inflate(R.layout.row_company, null);
        }
        CompanyListPojo companyListPojo = getItem(position);
        TextView textView = (TextView)v.findViewById(R.id.tv2);
        // The typeface is read from the assets on every bind.
        Typeface typeFace = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/AmpleSoft Medium.otf");
        textView.setTypeface(typeFace);
        textView.setText(companyListPojo.getName());
        ImageView iv = (ImageView)v.findViewById(R.id.iv);
        // An empty logo or the text "null" (in any case) shows the cone drawable; otherwise the
        // logo name is appended to a fixed image base URL.
        if (companyListPojo.getLogo().equalsIgnoreCase("") || companyListPojo.getLogo().equalsIgnoreCase("null")) {
            iv.setImageResource(R.drawable.cone);
        }else
        {
            try {
                Picasso.with(this.getContext()).load("http://res.cloudinary.com/example-store/image/upload/v1490264336/"+companyListPojo.getLogo()).into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }
}
