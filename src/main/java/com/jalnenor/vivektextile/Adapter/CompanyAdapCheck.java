/*
 * Shows companies as checkbox rows with a logo and keeps the ids of the ticked ones in
 * selectedItems. After every change it writes that list to TinyDB under "compList". Rows whose
 * isSelected string is "true" are ticked when first drawn, and their ids are added at that moment,
 * so the stored list fills as rows are drawn rather than all at once. Each position has its own
 * view type, so a recycled row view only comes back for the same position.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jalnenor.vivektextile.Pojo.CompanyListPojo;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.AppConstant;
import com.jalnenor.vivektextile.Util.TinyDB;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanyAdapCheck extends BaseAdapter
{
    private ArrayList<CompanyListPojo> data;
    LayoutInflater inflater;
    private Context mContext;
    /**
     * Ids of ticked companies; the contains check before each add keeps every id in the list at
     * most once.
     */
    private ArrayList<String> selectedItems;
    TinyDB db;

    public CompanyAdapCheck(Context c, ArrayList<CompanyListPojo> companyListPojos)
    {
        this.mContext = c;
        this.data = companyListPojos;
        this.db = new TinyDB(this.mContext);
        // Starts empty for each adapter and is stored at once, so a "compList" list stored
        // earlier is replaced and the stored list matches the ticks shown.
        this.selectedItems = new ArrayList();
        this.db.putList("compList", this.selectedItems);
        this.inflater = ((LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public int getCount()
    {
        return this.data.size();
    }

    public Object getItem(int position)
    {
        return this.data.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public int getItemViewType(int position)
    {
        // Returning the position makes each row its own view type, paired with getViewTypeCount
        // below.
        return position;
    }

    public View getView(final int position, View v, ViewGroup parent)
    {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null)
        {
            v = inflater.inflate(R.layout.spinner_rowcheck, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = ((ImageView)v.findViewById(R.id.iv));
            viewHolder.chk = ((CheckBox)v.findViewById(R.id.chk));

            // The font is set only when a row is inflated, since a reused view keeps it.
            AppConstant.applyFont(this.mContext, v.findViewById(R.id.chk), "AmpleSoft Medium");
            v.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)v.getTag();
        }
        viewHolder.chk.setText(this.data.get(position).getName().toString());
        viewHolder.chk.setTextColor(this.mContext.getResources().getColor(R.color.black));
        // A logo of "" or the text "null" (in any case) gets the cone placeholder; anything else
        // is appended to a fixed image base URL and loaded by Picasso.
        if (!this.data.get(position).getLogo().equalsIgnoreCase("") && !this.data.get(position).getLogo().equalsIgnoreCase("null")) {
            try
            {
                Picasso.with(this.mContext).load("http://res.cloudinary.com/example-store/image/upload/v1490264336/"+data.get(position).getLogo())
                        .into(viewHolder.iv);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }else {
            viewHolder.iv.setImageResource(R.drawable.cone);
        }
        // Only "true" ticks the box; other values leave the box as it was, which for a recycled
        // view is the state this same position had.
        if (this.data.get(position).getIsSelected().equalsIgnoreCase("true"))
        {
            viewHolder.chk.setChecked(true);
            if (!this.selectedItems.contains(data.get(position).getId()))
            {
                this.selectedItems.add(data.get(position).getId());
                this.db.putList("compList", this.selectedItems);
            }
        }
        // A new listener is attached on each bind, after the setChecked above, so that first tick
        // is not routed through it; each tap then adds or removes this row's id and stores the
        // list.
        viewHolder.chk.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean checked)
            {
                if (checked)
                {
                    if (!selectedItems.contains(data.get(position).getId())) {
                        selectedItems.add(data.get(position).getId());
                    }
                }
                else if (selectedItems.contains(data.get(position).getId())) {
                    selectedItems.remove(data.get(position).getId());
                }
                // Both branches store the list; removing the last id stores an empty list, e.g.
                // ticking A and then unticking A leaves "compList" empty.
                if (selectedItems.size() <= 0)
                {
                    selectedItems = new ArrayList();
                    db.putList("compList", selectedItems);
                }
                else
                {
                    db.putList("compList", selectedItems);
                }
            }
        });
        return v;
    }

    public int getViewTypeCount()
    {
        // Reports at least one type even with no items, since an adapter must report one or more;
        // 0 items give 1, 5 items give 5.
        return Math.max(1, getCount());
    }

    public class ViewHolder
    {
        CheckBox chk;

        ImageView iv;

        public ViewHolder() {}
    }
}
