/*
 * Binds role objects to rows purely through ArrayAdapter's built-in inflation, adding nothing of
 * its own; the list passed in stays the adapter's backing data.
 */
package com.jalnenor.vivektextile.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalnenor.vivektextile.Pojo.UserTypePojo;

import java.util.ArrayList;

/**
 * Text-only role list. Each row is the single TextView of the given layout showing the role's
 * toString() (role).
 */
public class UserTypeAdap extends ArrayAdapter<UserTypePojo> {

    public UserTypeAdap(Context context, int resource, ArrayList<UserTypePojo> objects) {
        super(context, resource, objects);
    }
}
