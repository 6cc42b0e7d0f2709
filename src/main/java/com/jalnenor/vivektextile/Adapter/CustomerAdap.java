/*
 * Binds customer objects to rows purely through ArrayAdapter's built-in inflation and filtering,
 * adding nothing of its own; the list passed in stays the adapter's backing data.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalnenor.vivektextile.Pojo.CustomerPojo;

import java.util.ArrayList;

/**
 * Text-only customer list. Each row is the single TextView of the given layout showing the
 * customer's toString() (customerName), which is also what the auto-complete filter matches.
 */
public class CustomerAdap extends ArrayAdapter<CustomerPojo> {

    public CustomerAdap(Context context, int resource, ArrayList<CustomerPojo> objects) {
        super(context, resource, objects);
    }
}
