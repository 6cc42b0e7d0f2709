/*
 * Hosts a bottom navigation bar above one fragment container. The toolbar views are static fields
 * set in onCreate, so fragments swapped in by changeFragment can set the title, show or hide the
 * back, share and refresh icons, and attach their own listeners. Each menu id goes through
 * TabMessage to a tab name, which selects one of four fragments. Every selection builds a fresh
 * fragment, so no fragment state survives a tab switch.
 */
package com.jalnenor.vivektextile.Activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnenor.vivektextile.Fragment.BottomBar.Dashboard;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.BottomBar.Shade;
import com.jalnenor.vivektextile.Fragment.BottomBar.Stock;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.TabMessage;

public class MainActivity extends AppCompatActivity {

    // The fragments read these in onActivityCreated, so they are set in onCreate before any
    // fragment is attached.
    public static TextView toolbar_title;
    /**
     * Because these are static, each fragment replaces ivBack's listener with its own, and the
     * last fragment shown decides what Back does.
     */
    public static ImageView ivBack, ivWhatsapp, refresh;
    FrameLayout container;
    BottomNavigationView bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivWhatsapp = (ImageView) findViewById(R.id.ivWhatsapp);
        refresh = (ImageView) findViewById(R.id.refresh);
        container = (FrameLayout) findViewById(R.id.container);
        bottomBar = (BottomNavigationView) findViewById(R.id.bottomBar);

        // The listener is registered before setSelectedItemId below, so that call fires it and the
        // first fragment loads through the same switch as a tap.
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // A name that matches no case leaves the container unchanged, yet returning true
                // still marks the item as selected.
                switch (TabMessage.get(item.getItemId())) {
                    case "tab1":
                        changeFragment(new Dashboard());
                        break;
                    case "tab2":
                        changeFragment(new Stock());
                        break;
                    case "tab3":
                        changeFragment(new Shade());
                        break;
                    case "tab4":
                        changeFragment(new More());
                        break;
                }
                return true;
            }
        });

        // Stock comes first: it loads the signed-in user's details that Profile reads
        bottomBar.setSelectedItemId(R.id.tab_nearby);
    }

    /**
     * Replaces whatever is in the container with the given fragment; no back stack is kept.
     */
    public void changeFragment(Fragment fragment) {
        // commit only schedules the transaction, so the new fragment's views appear later.
        // Committing after the activity has saved its state throws IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
