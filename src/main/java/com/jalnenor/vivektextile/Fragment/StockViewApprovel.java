/*
 * A screen with three tabs, pending, approve and disapprove, shown in a ViewPager, and a back
 * button that returns to the More screen. Each time it opens it sets the shared toolbar and stores
 * "false" under "notificationtype" in TinyDB.
 */
package com.jalnenor.vivektextile.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnenor.vivektextile.Activity.MainActivity;
import com.jalnenor.vivektextile.Adapter.PagerAdapTabLayout;
import com.jalnenor.vivektextile.Fragment.BottomBar.More;
import com.jalnenor.vivektextile.Fragment.Tab.SApprove;
import com.jalnenor.vivektextile.Fragment.Tab.SDisApprove;
import com.jalnenor.vivektextile.Fragment.Tab.SPending;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.TinyDB;

public class StockViewApprovel extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPagertab;
    TinyDB db;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stockviewapprovel, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.toolbar_title.setText("Stockview Approval");
        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        MainActivity.refresh.setVisibility(View.GONE);
        db=new TinyDB(getActivity());
        // Written on every open of this screen, whether it was reached from a notification or not.
        db.putString("notificationtype","false");
        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more=new More();
                ((MainActivity) getActivity()).changeFragment(more);
            }
        });

        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        viewPagertab = (ViewPager) getView().findViewById(R.id.pager);
        setupViewPager(viewPagertab);
        // Called after the adapter is set so the tabs take their titles and count from it.
        tabLayout.setupWithViewPager(viewPagertab);

    }
    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the tab fragments live inside this fragment, and
        // the order of addFragment calls sets the tab order.
        PagerAdapTabLayout adapter = new PagerAdapTabLayout(getChildFragmentManager());
        adapter.addFragment(new SPending(), "PENDING");
        adapter.addFragment(new SApprove(), "APPROVE");
        adapter.addFragment(new SDisApprove(), "DISAPPROVE");
        viewPager.setAdapter(adapter);
    }
}
