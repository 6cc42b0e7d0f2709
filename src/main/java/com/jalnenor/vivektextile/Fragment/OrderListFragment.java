/*
 * Shows orders split across three swipeable tabs in a ViewPager, with a TabLayout above it.
 * onActivityCreated sets up the shared toolbar from MainActivity and wires the back and refresh
 * buttons. setupViewPager then registers the pending, confirm and reject tab fragments in that
 * order, and the TabLayout is attached once the pager has its adapter.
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
import com.jalnenor.vivektextile.Fragment.Tab.OConfirm;
import com.jalnenor.vivektextile.Fragment.Tab.OPending;
import com.jalnenor.vivektextile.Fragment.Tab.OReject;
import com.jalnenor.vivektextile.R;
import com.jalnenor.vivektextile.Util.TinyDB;

public class OrderListFragment extends Fragment{
    TinyDB db;

    private TabLayout tabLayout;
    private ViewPager viewPagertab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orderlistfrag, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.toolbar_title.setText("Order List");

        MainActivity.ivBack.setVisibility(View.VISIBLE);
        MainActivity.ivWhatsapp.setVisibility(View.GONE);
        // Unlike the history screens, this one keeps the refresh button visible.
        MainActivity.refresh.setVisibility(View.VISIBLE);

        db = new TinyDB(getActivity());
        db.putString("notificationtype","false");

        MainActivity.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                More more = new More();
                ((MainActivity) getActivity()).changeFragment(more);

            }
        });

        // Refresh swaps in a new instance of this fragment, so the pager and all three tab
        // fragments are created again.
        MainActivity.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListFragment orderListFragment = new OrderListFragment();
                ((MainActivity) getActivity()).changeFragment(orderListFragment);
            }
        });

        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        viewPagertab = (ViewPager) getView().findViewById(R.id.pager);

        setupViewPager(viewPagertab);
        // Creates one tab per page of the adapter set in setupViewPager, so it comes after that
        // call.
        tabLayout.setupWithViewPager(viewPagertab);


    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the tab pages are nested inside this fragment
        // rather than hosted directly by the activity.
        PagerAdapTabLayout adapter = new PagerAdapTabLayout(getChildFragmentManager());

        // Insertion order sets page order: position 0 is PENDING, 1 is CONFIRM, 2 is REJECT.
        adapter.addFragment(new OPending(), "PENDING");
        adapter.addFragment(new OConfirm(), "CONFIRM");
        adapter.addFragment(new OReject(), "REJECT");


        viewPager.setAdapter(adapter);


    }

}
