/*
 * A TextView that behaves like a Spinner without using Spinner. It keeps the adapter and listener
 * in fields and rebuilds the pick dialog on every tap, so a changed adapter shows up the next time
 * it opens. A pick runs setSelectedIndex first and then the listener, so the text already shows
 * the new row when the listener runs.
 */
package com.jalnenor.vivektextile.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Spinner-like text view. It shows the selected item's toString(); a tap opens a list dialog of the
 * adapter's rows, and a pick shows that row and tells the listener its position in the adapter.
 * Setting the adapter or the selection from code tells no listener.
 */
public class NiceSpinner extends TextView {
    private ListAdapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setAdapter do nothing.
                if (adapter == null) {
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelectedIndex(which);
                                if (onItemSelectedListener != null) {
                                    // The parent argument is always null, so a listener must not
                                    // use it; the id comes from the adapter's getItemId.
                                    onItemSelectedListener.onItemSelected(null, NiceSpinner.this, which, adapter.getItemId(which));
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /** Shows item 0. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // An empty adapter leaves the earlier text showing.
        if (adapter.getCount() > 0) {
            setSelectedIndex(0);
        }
    }

    /**
     * A later call replaces the earlier listener; this class only ever calls onItemSelected, never
     * onNothingSelected.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setSelectedIndex(int position) {
        // String.valueOf calls the item's toString, which is why the holder classes return their
        // display name there.
        setText(String.valueOf(adapter.getItem(position)));
    }
}
