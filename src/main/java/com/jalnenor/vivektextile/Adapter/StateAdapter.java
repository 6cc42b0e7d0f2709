/*
 * Shows StatePojo values in a spinner, using one row layout for both the closed view and the
 * drop-down. Each row comes from rowId, and the item's getValue text goes into its tv2, so every
 * layout passed here must contain a TextView with id tv2.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnenor.vivektextile.Pojo.StatePojo;
import com.jalnenor.vivektextile.R;

import java.util.ArrayList;

/**
 * State, city or landmark list. The row layout's root is not a TextView, so rows are inflated here
 * and the value goes into tv2.
 */
public class StateAdapter extends ArrayAdapter<StatePojo> {
    private int rowId;
    private LayoutInflater layoutInflater;

    public StateAdapter(Context context, int rowId, ArrayList<StatePojo> objects) {
        super(context, rowId, objects);
        this.rowId = rowId;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Passing the parent with attachToRoot false keeps the row's layout params, and the
            // spinner adds the row itself.
            v = layoutInflater.inflate(rowId, parent, false);
        }
        TextView tv2 = (TextView) v.findViewById(R.id.tv2);
        tv2.setText(getItem(position).getValue());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse getView, so they look the same as the selected view.
        return getView(position, convertView, parent);
    }
}
