/*
 * Binds company objects to rows purely through ArrayAdapter's built-in inflation and filtering,
 * adding nothing of its own; the list passed in stays the adapter's backing data.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalnenor.vivektextile.Pojo.CompanyListPojo;

import java.util.List;

/**
 * Text-only company list. Each row is the single TextView of the given layout showing the
 * company's toString() (its name), which is also what the auto-complete filter matches.
 */
public class CompanyAdapText extends ArrayAdapter<CompanyListPojo> {

    public CompanyAdapText(Context context, int resource, List<CompanyListPojo> objects) {
        super(context, resource, objects);
    }
}
